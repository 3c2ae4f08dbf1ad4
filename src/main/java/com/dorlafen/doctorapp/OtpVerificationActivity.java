/*
 * Shows the phone number handed in through the intent and runs two requests for it: checking the
 * typed code and asking for another. Both requests build a small JSON body around the same stored
 * number and pass it to post. post blocks the screen with a progress dialog, sends the body, and
 * dismisses the dialog before the caller's listener or its own error handling runs. Errors are
 * sorted the same way for both actions: a lost connection or timeout opens a bottom sheet, a 500
 * gives a server toast, and anything else gives a generic toast.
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the code sent to the number from the "numberKey" extra, or asks for a new code. A
 * verified doctor goes on to log in.
 */
public class OtpVerificationActivity extends AppCompatActivity {

    /**
     * Read once in onCreate and shared by both requests. If the extra is missing it stays null,
     * the number view is left blank, and org.json drops the phone key from each body.
     */
    private String getNumber;
    private TextView numberView, resendView;
    private EditText otpCode;
    private LinearLayout verifyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_otp_verification);

        getNumber = getIntent().getStringExtra("numberKey");

        numberView = findViewById(R.id.otp_number_view_id);
        otpCode = findViewById(R.id.otp_code_edit_text_id);
        verifyBtn = findViewById(R.id.otp_verify_btn_id);
        resendView = findViewById(R.id.otp_resend_view_id);

        numberView.setText(getNumber);

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty field is stopped here. A field of spaces passes, and
                // verifyOtp then sends it trimmed to an empty string.
                if (otpCode.getText().toString().isEmpty()) {
                    Toast.makeText(OtpVerificationActivity.this, getResources().getString(R.string.otp_required), Toast.LENGTH_SHORT).show();
                } else {
                    verifyOtp();
                }
            }
        });

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
    }

    private void verifyOtp() {
        JSONObject object = new JSONObject();
        try {
            object.put("phone", getNumber);
            // Surrounding spaces are cut off, so " 1234 " is sent as "1234".
            object.put("otp", otpCode.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        post(AllUrl.otpVerifyUrl(), object, R.string.verifying, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server's message is shown before success is checked, so the user sees it
                    // on both outcomes. A missing message or success key lands in the catch and
                    // gives the generic toast instead.
                    Toast.makeText(OtpVerificationActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    // getString turns a JSON boolean into text, so both true and "true" pass. Any
                    // other value leaves the user on this screen to try again.
                    if (response.getString("success").equals("true")) {
                        Intent intent = new Intent(OtpVerificationActivity.this, LoginActivity.class);
                        // The login screen that led to registration is reused instead of stacking
                        // a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from login does not return
                        // to code entry.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OtpVerificationActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void resendOtp() {
        JSONObject object = new JSONObject();
        try {
            object.put("phone", getNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the server's message is shown, and the code field is left as it was.
        post(AllUrl.resendOtpUrl(), object, R.string.sending, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Toast.makeText(OtpVerificationActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OtpVerificationActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the object as JSON behind a progress dialog with the given message; the dialog is
     * dismissed before the listener runs.
     */
    private void post(String url, JSONObject object, int dialogText, Response.Listener<JSONObject> listener) {
        // A fresh dialog is made per call. Because it is non-cancelable, back can't close it, so
        // it stays until the response or error listener dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(dialogText));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // No body object is given to the constructor. getBody below supplies the bytes instead,
        // while the JSON content type still comes from Volley's JsonRequest.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Connection loss and timeouts are checked first, because they carry no server
                // response to inspect.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    // Only status 500 gets its own message. A 422, for example, or a failure with
                    // no response at all, falls to the generic toast.
                    if (networkResponse != null && networkResponse.statusCode == 500) {
                        Toast.makeText(OtpVerificationActivity.this, getResources().getString(R.string.server_problem), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OtpVerificationActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // The body is the JSON text encoded as UTF-8.
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only Accept is set, and no bearer token is attached to these requests.
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Responses are kept out of Volley's cache.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Builds the network-error sheet with the given text. It closes from its dismiss button or a
     * touch outside, and nothing retries the failed request.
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
