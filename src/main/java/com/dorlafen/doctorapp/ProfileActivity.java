/*
 * Loads the logged-in doctor's profile with a GET that carries the stored token as a bearer
 * header, then fills seven views from the response's data object. Five of the raw values are kept
 * in fields so the edit button can forward them as extras. They stay null until a response parses,
 * and the button checks the name for that before starting the next screen. The error listener
 * sorts failures into no connection or timeout, no response, a 401 that opens login, and
 * everything else. The action bar's up arrow behaves like back.
 */
package com.dorlafen.doctorapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlafen.doctorapp.AppUrl.AllUrl;
import com.dorlafen.doctorapp.Preference.TokenPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the logged-in doctor's profile and opens UpdateProfileActivity with its values.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Filled only in loadProfile's success listener. Every view except the name view gets a label
     * prefix such as "Phone : ".
     */
    private TextView nameView, phoneView, mailView, genderView, degreeView, branchView, accountView;
    private LinearLayout editProBtn;
    private TokenPreference tokenPreference;
    /**
     * Raw server values, null until the first successful load. Phone and degrees are not kept
     * here, so they are not passed to the edit screen.
     */
    private String getName, getMail, getGender, getBranch, getAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow is handled in onOptionsItemSelected, where it acts as back.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_profile);
        setTitle(getResources().getString(R.string.profile_title));

        // Supplies the token each time loadProfile's request builds its headers.
        tokenPreference = new TokenPreference(this);

        nameView = findViewById(R.id.profile_name_view);
        phoneView = findViewById(R.id.profile_phone_view);
        mailView = findViewById(R.id.profile_mail_view);
        genderView = findViewById(R.id.profile_gender_view);
        degreeView = findViewById(R.id.profile_degree_view);
        branchView = findViewById(R.id.profile_branch_view);
        accountView = findViewById(R.id.profile_account_view);
        editProBtn = findViewById(R.id.profile_edit_btn);

        editProBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UpdateProfileActivity reads every extra, so it opens only once the profile is in.
                if (getName == null) return;
                Intent intent = new Intent(ProfileActivity.this, UpdateProfileActivity.class);
                intent.putExtra("nameKey", getName);
                intent.putExtra("mailKey", getMail);
                intent.putExtra("genderKey", getGender);
                intent.putExtra("branchKey", getBranch);
                intent.putExtra("accountKey", getAccount);
                startActivity(intent);
            }
        });

        // Runs on every onCreate, so a recreated activity fetches the profile again behind a new
        // dialog.
        loadProfile();
    }

    private void loadProfile() {
        // Non-cancelable, so the screen stays blocked until a listener dismisses it; both
        // listeners do that as their first step.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.fetching));
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, AllUrl.profileUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // The body must be an object holding a data object. A missing key or a
                            // different shape goes to the catch, and the views keep their layout
                            // text.
                            JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                            JSONArray degreeArray = dataObject.getJSONArray("degrees");
                            // Degree names are joined with ", ". For example,
                            // [{"name":"MBBS"},{"name":"FCPS"}] gives "MBBS, FCPS", and an empty
                            // array leaves the label as "Degrees : ".
                            String degrees = "";
                            for (int i = 0; i < degreeArray.length(); i++) {
                                degrees = degrees + (i == 0 ? "" : ", ") + degreeArray.getJSONObject(i).getString("name");
                            }
                            // A JSON null email comes back as the text "null", which
                            // UpdateProfileActivity expects.
                            getName = dataObject.getString("name");
                            getMail = dataObject.getString("email");
                            getGender = dataObject.getString("gender");
                            getBranch = dataObject.getString("bank_branch");
                            getAccount = dataObject.getString("bank_acc_no");

                            nameView.setText(getName);
                            // Phone is only displayed, not stored for the edit screen.
                            phoneView.setText("Phone : " + dataObject.getString("phone"));
                            // The view shows a blank email for the "null" text, while getMail
                            // keeps the text for the extra.
                            mailView.setText("Email : " + (getMail.equals("null") ? "" : getMail));
                            genderView.setText("Gender : " + getGender);
                            degreeView.setText("Degrees : " + degrees);
                            branchView.setText("Bank Branch : " + getBranch);
                            accountView.setText("Account No : " + getAccount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ProfileActivity.this, getResources().getString(R.string.something_is_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                // Connection and timeout errors come first, since they have no response to
                // inspect.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                } else if (networkResponse == null) {
                    Toast.makeText(ProfileActivity.this, getResources().getString(R.string.server_problem),
                            Toast.LENGTH_SHORT).show();
                } else if (networkResponse.statusCode == 401) {
                    Toast.makeText(ProfileActivity.this, getResources().getString(R.string.login_first_string),
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Any other status, for example 404 or 500, gets the generic toast.
                    Toast.makeText(ProfileActivity.this, getResources().getString(R.string.something_is_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // The token is read when Volley asks for the headers, not when the request object
                // is created.
                headers.put("Authorization", "Bearer " + tokenPreference.onTokenGet());
                return headers;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        // Responses are kept out of Volley's cache, so each load reads the current profile from
        // the server.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Shows the network-error sheet with the given message. Only its button or a touch outside
     * closes it, and the profile is not fetched again afterwards.
     */
    private void netErrorBottomSheet(String message) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.network_error_bottom_sheet);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        TextView dismissBtn = bottomSheetDialog.findViewById(R.id.bottom_sheet_dismiss_btn);
        TextView bottomSheetText = bottomSheetDialog.findViewById(R.id.bottom_sheet_text_id);
        bottomSheetText.setText(message);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts as back, and other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
