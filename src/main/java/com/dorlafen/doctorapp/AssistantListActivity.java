/*
 * Shows the signed-in doctor's assistants, fetched with a tokenized GET, and switches between a
 * progress bar, an empty-state layout and the list. The activity passes itself to the adapter as
 * DeleteHelperInterFace, so a delete tap comes back to onDeleteClick. onDeleteClick posts the
 * delete and, on success, runs loadAssistants again to rebuild the whole list from the server.
 * Both requests share onRequestError, which turns a Volley failure into a bottom sheet, a toast or
 * a move to the login screen. assistantLists is a single list that every load clears and refills
 * in place.
 */
package com.dorlafen.doctorapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.dorlafen.doctorapp.AssistantRecyclerView.AssistantAdapter;
import com.dorlafen.doctorapp.AssistantRecyclerView.AssistantItems;
import com.dorlafen.doctorapp.HelperClasses.DeleteHelperInterFace;
import com.dorlafen.doctorapp.Preference.TokenPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the doctor's assistants. It is the adapter's delete callback and reloads the list after a
 * delete.
 */
public class AssistantListActivity extends AppCompatActivity implements DeleteHelperInterFace {

    private RecyclerView assistantRecyclerView;
    private ProgressBar assistantProgressBar;
    private LinearLayout noAssistantLayout, addAssistantBtn;
    /**
     * Owned by this activity and handed to each new adapter; every load clears it and then appends
     * the server's rows.
     */
    private List<AssistantItems> assistantLists;
    /**
     * Supplies the bearer token, read each time a request builds its headers.
     */
    private TokenPreference tokenPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow in the action bar; a tap on it reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_assistant_list);
        setTitle(getResources().getString(R.string.assistant_list_title));

        tokenPreference = new TokenPreference(this);

        assistantProgressBar = findViewById(R.id.assistant_list_progressbar);
        noAssistantLayout = findViewById(R.id.no_assistant_layout);
        addAssistantBtn = findViewById(R.id.assistant_list_add_btn);
        assistantRecyclerView = findViewById(R.id.assistant_recyclerview_id);
        assistantRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        assistantLists = new ArrayList<>();

        addAssistantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so Back from the add screen returns here.
                startActivity(new Intent(AssistantListActivity.this, AddAssistantActivity.class));
            }
        });

        // First fetch; the only other call comes from onDeleteClick after a successful delete.
        loadAssistants();
    }

    /**
     * Decides which of three views shows: the progress bar while waiting, the list when data holds
     * at least one row, or the empty layout when it holds none.
     */
    private void loadAssistants() {

        // Cleared first so that a reload replaces the earlier rows.
        assistantLists.clear();
        // List and empty layout both stay hidden until the reply picks one; an older adapter may
        // still hold the list just cleared, so hiding the recycler keeps it from drawing a stale
        // state.
        assistantProgressBar.setVisibility(View.VISIBLE);
        noAssistantLayout.setVisibility(View.GONE);
        assistantRecyclerView.setVisibility(View.GONE);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, AllUrl.assistantListUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing so it goes away whether parsing succeeds or
                        // throws.
                        assistantProgressBar.setVisibility(View.GONE);
                        try {
                            // A reply without a data array throws JSONException and reaches the
                            // catch, where only a toast appears and both list and empty layout
                            // stay hidden.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            // An empty array, as in {"data": []}, shows the empty layout instead
                            // of the list.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // The list carries no password.
                                    AssistantItems items = new AssistantItems(
                                            object.getString("id"),
                                            object.getString("name"),
                                            object.getString("email"),
                                            object.getString("phone"),
                                            ""
                                    );
                                    assistantLists.add(items);
                                }
                                // A fresh adapter over the same list is set on every load with at
                                // least one row, together with the progress bar and this activity
                                // as its delete callback.
                                AssistantAdapter assistantAdapter = new AssistantAdapter(assistantLists,
                                        getApplicationContext(), assistantProgressBar, AssistantListActivity.this);
                                assistantRecyclerView.setAdapter(assistantAdapter);
                                assistantRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                noAssistantLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AssistantListActivity.this, getResources().getString(R.string.something_is_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path hides the bar too but leaves both list and empty layout hidden.
                assistantProgressBar.setVisibility(View.GONE);
                onRequestError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for headers when it sends the request, so the token is read at send
                // time rather than when the request object is built.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("Authorization", "Bearer " + tokenPreference.onTokenGet());
                return headers;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        // Stops Volley from storing or reusing a cached reply, so a reload after a delete asks the
        // server again instead of showing the earlier list.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Called by the adapter's delete button with the assistant's id.
     */
    @Override
    public void onDeleteClick(String assistantId) {

        // Not cancelable, so Back cannot close it; it closes only in the success or the error
        // listener below.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.deleting));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The id travels in the URL; the POST carries no body of its own.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllUrl.deleteAssistantUrl(assistantId),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // getString turns a JSON boolean true into the text "true", so the
                            // check holds whether the server sends true or "true"; any other value
                            // skips the reload.
                            if (responseObject.getString("success").equals("true")) {
                                // The list is rebuilt from the server rather than by removing the
                                // row locally.
                                loadAssistants();
                            }
                            // The server's message is shown on success and on refusal alike; if
                            // message is missing, the catch shows the generic toast, after any
                            // reload has already started.
                            Toast.makeText(AssistantListActivity.this, responseObject.getString("message"),
                                    Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AssistantListActivity.this, getResources().getString(R.string.something_is_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                onRequestError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("Authorization", "Bearer " + tokenPreference.onTokenGet());
                return headers;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Checks a failure in this order: no connection or timeout opens the bottom sheet, a failure
     * with no HTTP response shows the server-problem toast, status 401 goes to login, and any
     * other status shows the generic toast; a 404 reply, for example, reaches the last branch.
     */
    private void onRequestError(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        // Tested before the null check, so a connection failure or timeout never falls into the
        // server-problem toast below.
        if (error instanceof NoConnectionError || error instanceof TimeoutError) {
            netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
        } else if (networkResponse == null) {
            Toast.makeText(AssistantListActivity.this, getResources().getString(R.string.server_problem),
                    Toast.LENGTH_SHORT).show();
        } else if (networkResponse.statusCode == 401) {
            Toast.makeText(AssistantListActivity.this, getResources().getString(R.string.login_first_string),
                    Toast.LENGTH_SHORT).show();
            // This activity is not finished, so it stays below the login screen.
            Intent intent = new Intent(AssistantListActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(AssistantListActivity.this, getResources().getString(R.string.something_is_wrong),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a sheet showing the given text; it closes on its button or on a touch outside.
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
        // The action-bar up arrow behaves like the system Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
