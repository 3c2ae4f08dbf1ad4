/*
 * Lets the user enter an assistant's name, phone, email and password, checks them, and sends them
 * to the server as JSON to create the assistant. The add button runs validation, which either
 * shows a toast for the first failed check or calls addAssistant. addAssistant shows a blocking
 * progress dialog, builds the JSON body and queues an authorized Volley POST. The response
 * listener dismisses the dialog and, on success, opens the assistant list and closes this screen.
 * The error listener shows a network bottom sheet, a toast or the login screen, depending on the
 * error type and status code.
 */
package com.dorlafen.doctorapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class AddAssistantActivity extends AppCompatActivity {

    private TokenPreference tokenPreference;
    private EditText assistantName,assistantNumber, assistantPassword,
            assistantConnPass,assistantMail;
    private LinearLayout addAssistantBtn;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden, so the layout's own back image is the visible way back.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_add_assistant);

        assistantName = findViewById(R.id.add_assistant_name_id);
        assistantNumber = findViewById(R.id.add_assistant_number_id);
        assistantPassword = findViewById(R.id.add_assistant_password_id);
        assistantMail = findViewById(R.id.add_assistant_mail_id);
        assistantConnPass = findViewById(R.id.add_assistant_conn_pass_id);
        addAssistantBtn = findViewById(R.id.add_assistant_btn);
        backBtn = findViewById(R.id.add_assistant_back_btn);

        assistantName.requestFocus();

        tokenPreference = new TokenPreference(this);

        addAssistantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is reported. The email field has no
     * check, so an empty email is sent as an empty string. Checks test the untrimmed text, so a
     * field holding only spaces passes here and is sent trimmed to an empty string.
     */
    private void validation(){
        if(assistantName.getText().toString().isEmpty()){
            Toast.makeText(this, getResources()
                    .getString(R.string.assistant_name_required), Toast.LENGTH_SHORT).show();
        }else if(assistantNumber.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.assistant_phone_required),
                    Toast.LENGTH_SHORT).show();
        }else if(assistantPassword.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.assistant_password_required),
                    Toast.LENGTH_SHORT).show();
        }else if(assistantConnPass.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.assistant_confirm_passworde),
                    Toast.LENGTH_SHORT).show();
        }else if(!assistantPassword.getText().toString().equals(assistantConnPass.getText().toString())){
            Toast.makeText(this, getResources().getString(R.string.assistant_pass_not_match),
                    Toast.LENGTH_SHORT).show();
        }else{
            addAssistant();
        }

    }


    private void addAssistant(){

        // The dialog is not cancelable, so the screen stays blocked until one of the two listeners
        // below dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.adding));
        dialog.setCancelable(false);
        dialog.show();

        // Final because the anonymous request's getBody reads it when Volley sends the request.
        final JSONObject assistant =new JSONObject();

        try {

            assistant.put("phone",assistantNumber.getText().toString().trim());
            assistant.put("email",assistantMail.getText().toString().trim());
            assistant.put("name",assistantName.getText().toString().trim());
            assistant.put("password",assistantPassword.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = AllUrl.addAssistantUrl();

        // The null request body is replaced by the getBody override below, which sends the
        // assistant object instead.
        JsonObjectRequest jsObj = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissed before any parsing, so a reply that fails to parse still
                            // closes the dialog.
                            dialog.dismiss();
                            // org.json's getString turns a boolean true into "true", so both a
                            // boolean and a string reply match. A missing key throws and lands in
                            // the catch below.
                            if(response.getString("success").equals("true")){
                                Toast.makeText(AddAssistantActivity.this, getResources()
                                        .getString(R.string.add_assistant_success),
                                        Toast.LENGTH_SHORT).show();
                                // The list screen opens before finish(), so going back from it
                                // does not return to this filled-in form.
                                AddAssistantActivity.this.startActivity(new Intent(AddAssistantActivity.this,AssistantListActivity.class));
                                finish();

                            }else{
                                // On failure the server's own "message" text is shown. If that key
                                // is missing, the catch shows the generic message instead.
                                Toast.makeText(AddAssistantActivity.this, response
                                        .getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddAssistantActivity.this, getResources().getString(R.string.something_is_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Connection failures and timeouts get the bottom sheet instead of a short toast.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse == null) {
                        // e.g. a response that could not be parsed
                        Toast.makeText(AddAssistantActivity.this, getResources().getString(R.string.server_problem),
                                Toast.LENGTH_SHORT).show();
                    } else if (networkResponse.statusCode == 422) {
                        // Status 422 is shown only as a generic message; no server detail is read.
                        Toast.makeText(AddAssistantActivity.this, getResources().getString(R.string.something_is_wrong),
                                Toast.LENGTH_SHORT).show();
                    } else if (networkResponse.statusCode == 401) {
                        // Status 401 sends the user to the login screen. This activity is not
                        // finished, so it stays beneath it.
                        Toast.makeText(AddAssistantActivity.this,
                                getResources().getString(R.string.login_first_string), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(AddAssistantActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {
                        Toast.makeText(AddAssistantActivity.this, getResources().getString(R.string.server_problem),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {

            @Override
            public byte[] getBody() {
                try {
                    // The bytes are UTF-8 to match the charset named in the Content-Type header.
                    return assistant.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Java platforms must support UTF-8, so in practice this line is not reached.
                return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // The token is read each time headers are built, so it is the value stored when
                // the request is sent.
                headers.put("Authorization", "Bearer " + tokenPreference.onTokenGet());
                return headers;
            }
        };


        // A new queue is created for each submission.
        RequestQueue queue = Volley.newRequestQueue(this);
        jsObj.setShouldCache(false);
        queue.add(jsObj);

    }


    /**
     * Builds a fresh sheet each call. It closes from its own button or from a touch outside it.
     */
    private void netErrorBottomSheet(String message) {
        BottomSheetDialog dialog = new BottomSheetDialog(AddAssistantActivity.this);
        dialog.setContentView(R.layout.network_error_bottom_sheet);
        dialog.setCanceledOnTouchOutside(true);
        TextView dismiss = dialog.findViewById(R.id.bottom_sheet_dismiss_btn);
        TextView text = dialog.findViewById(R.id.bottom_sheet_text_id);
        text.setText(message);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps the action bar's Up item to the same back handling as the back button.
        if (item.getItemId()==android.R.id.home) {
            onBackPressed();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
