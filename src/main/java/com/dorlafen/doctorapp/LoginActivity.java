/*
 * Signs the doctor in: the button checks that phone and password are filled, then posts them as
 * JSON to the login URL. When the reply's success flag is true, the returned token goes into
 * TokenPreference, which the other screens read for their bearer header, and Home replaces this
 * screen. Otherwise the server's message or an error toast is shown. A link opens registration.
 */
package com.dorlafen.doctorapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlafen.doctorapp.AppUrl.AllUrl;
import com.dorlafen.doctorapp.Preference.TokenPreference;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: posts phone and password, stores the returned token and opens Home. It also
 * leads to registration.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText loginNumber, loginPassword;
    private LinearLayout loginBtn;
    private TextView regView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);

        loginNumber = findViewById(R.id.login_number_edit_text_id);
        loginPassword = findViewById(R.id.login_password_edit_text_id);
        loginBtn = findViewById(R.id.login_btn_id);
        regView = findViewById(R.id.login_reg_view_id);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });

        regView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });
    }

    /**
     * Checks stop at the first empty field, so at most one toast shows; they test the untrimmed
     * text, so input of only spaces passes here and is trimmed to empty in login().
     */
    private void validation() {
        if (loginNumber.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.reg_number_required), Toast.LENGTH_SHORT).show();
        } else if (loginPassword.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.reg_pass_required), Toast.LENGTH_SHORT).show();
        } else {
            login();
        }
    }

    private void login() {
        // The body is built once here, before the request, and captured by getBody below.
        JSONObject object = new JSONObject();
        try {
            object.put("phone", loginNumber.getText().toString().trim());
            object.put("password", loginPassword.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Not cancelable; each listener dismisses it before anything else.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.logging_in));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // With a null request object JsonObjectRequest has no body of its own; getBody supplies
        // the JSON, sent under the JSON content type that the class declares.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AllUrl.loginUrl(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // getString reads a JSON boolean or string true alike; a success reply
                            // without token throws and shows the generic toast.
                            if (response.getString("success").equals("true")) {
                                // Stored before Home starts, because Home's first requests read it
                                // for their Authorization header.
                                new TokenPreference(LoginActivity.this).onTokenSet(response.getString("token"));
                                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                // Finished so Back from Home does not return to the login form.
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Connection failures and timeouts get the bottom sheet; among other failures only
                // a 500 reply gets the server-problem toast, and the rest, such as a 401 or a
                // failure with no response, get the generic one.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 500) {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.server_problem), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // Encodes the body captured above as UTF-8 bytes.
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only Accept is set; this request sends no Authorization header.
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Not cached, so a repeated attempt always reaches the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Builds a sheet showing the given text; it closes on its button or on a touch outside.
     */
    private void netErrorBottomSheet(String text) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.network_error_bottom_sheet);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        TextView dismiss = bottomSheetDialog.findViewById(R.id.bottom_sheet_dismiss_btn);
        TextView bottomText = bottomSheetDialog.findViewById(R.id.bottom_sheet_text_id);
        bottomText.setText(text);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
    }
}
