/*
 * Sign-up screen for a doctor account. It fetches a degree list from the server into a spinner,
 * lets the user collect several degrees and a gender, checks the form, and posts it as JSON.
 * onCreate binds the widgets, wires the listeners and calls loadDegrees, and the register button
 * runs validation, which calls registration only when every check passes. The spinner listener,
 * the radio listener and registration share state through the fields gender, selectedDegree,
 * isDegreeSelected and myDegreeList. A successful post moves to OTP verification with the phone
 * number, and connection or timeout failures from either request open netErrorBottomSheet.
 */
package com.dorlafen.doctorapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlafen.doctorapp.AppUrl.AllUrl;
import com.dorlafen.doctorapp.CustomSpinner.MySpinnerAdapter;
import com.dorlafen.doctorapp.CustomSpinner.SpinnerItems;
import com.dorlafen.doctorapp.HelperClasses.DegreeList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state between callbacks; Volley delivers both request results on the main thread,
 * so the fields are read and written from one thread.
 */
public class RegistrationActivity extends AppCompatActivity {

    private EditText regPassword , regConPass , regName , regNumber , regMail ;
    /**
     * Raw list of SpinnerItems backing the spinner adapter; loadDegrees puts the placeholder at
     * position 0 and the fetched degrees after it.
     */
    private ArrayList degreeList;
    private LinearLayout regbutton;
    private TextView degreeView,termsView;
    private DatePickerDialog.OnDateSetListener mStartDateSetListener;
    private RadioGroup genderGroup;

    private EditText bankBranch , accountNo;

    /**
     * Sent as-is in the request body; stays "male" until the radio selection changes, after which
     * it holds the checked button's label text.
     */
    private String gender = "male";
    /**
     * Used only as a found flag in the duplicate-degree scan: reset to 0 before each scan and
     * raised to 1 when the picked id is already stored.
     */
    private int count =0;


    private Spinner degreeSpinner;
    private MySpinnerAdapter degreeSpinnerAdapter;

    private DegreeList myDegreeList = new DegreeList();
    /**
     * Display text for the chosen degrees, built by appending "name , " for each new pick, e.g.
     * picking A then B gives "A , B , ".
     */
    private String selectedDegree = "";

    /**
     * Becomes true after the first non-placeholder pick; validation stops registration while it is
     * false.
     */
    private boolean isDegreeSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide(); //it will hide  top bar
        setContentView(R.layout.activity_registration);

        //declaring widgets
        termsView = findViewById(R.id.regTremsViewId);

        bankBranch = findViewById(R.id.reg_branch_edit_id);
        accountNo = findViewById(R.id.reg_account_no_edit_id);

        regMail = findViewById(R.id.reg_mail_edittext_id);
        regName = findViewById(R.id.reg_name_edit_text_id);
        regNumber = findViewById(R.id.reg_number_edit_text_id);
        regPassword = findViewById(R.id.reg_password_edit_text_id);
        regConPass = findViewById(R.id.reg_con_pass_edit_text_id);
        degreeView = findViewById(R.id.reg_no_degree_view);
        degreeSpinner = findViewById(R.id.reg_degree_spinner);
        genderGroup = findViewById(R.id.reg_gender_radio_group_id);
        regbutton = findViewById(R.id.reg_btn_card_id);

        //initializing degreeList
        degreeList = new ArrayList();

        degreeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter only holds SpinnerItems from loadDegrees, so this cast matches what
                // was added.
                SpinnerItems spinnerItems = (SpinnerItems) parent.getItemAtPosition(position);
                // Resets the spinner to the placeholder so it shows "Choose Degree" again and the
                // same item can be picked again. If this fires the listener for position 0, the id
                // "-1" check below makes that call do nothing.
                degreeSpinner.setSelection(0);

                // "-1" is the "Choose Degree" placeholder item
                if(!spinnerItems.getId().equals("-1")){
                    isDegreeSelected = true;

                    count = 0;
                    // Linear scan of the stored ids that stops at the first match. For example,
                    // stored ["3","7"] and a pick of "7" leave count at 1 and show the toast,
                    // while a pick of "5" leaves it at 0.
                    for(int i = 0; i< myDegreeList.getDegreeArray().length() ; i++){
                        JSONArray arr = myDegreeList.getDegreeArray();
                        try {
                            if(spinnerItems.getId().equals(arr.getString(i))){
                                count++;
                                break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if(count!=0){
                        Toast.makeText(RegistrationActivity.this, "Already Selected!", Toast.LENGTH_SHORT).show();
                    }else {
                        // Only new ids get here, so the display text and the stored id array each
                        // grow by one entry per distinct degree.
                        selectedDegree = selectedDegree + spinnerItems.getName() + " , " ;
                        degreeView.setText(selectedDegree);
                        myDegreeList.setDegreeArray(spinnerItems.getId());
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the id of the newly checked RadioButton, so its label becomes the
                // gender value that is sent.
                RadioButton button = findViewById(checkedId);
                gender = button.getText().toString();
            }
        });

        regbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });


        // Starts the asynchronous fetch; the spinner has no adapter until the response arrives, so
        // degrees can only be picked after that.
        loadDegrees();

        // The clickable range is 42 to 62. The text up to and including the space after "the" is
        // 42 characters, index 42 is the newline, and "Terms and Condition" fills 43 to 61, ending
        // at the string length 62. Changing this text means recomputing both indices.
        SpannableString ss = new SpannableString("By creating an account , you agree to the \nTerms and Condition");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                // The extras tell WebViewActivity which page scope to load and which title to
                // show.
                Intent intent = new Intent(RegistrationActivity.this,WebViewActivity.class);
                intent.putExtra("scopeKey","terms");
                intent.putExtra("titleKey",getResources().getString(R.string.terms_title));
                startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in red with no underline instead of the default link style.
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, 42,62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsView.setText(ss);
        // Without LinkMovementMethod the span is drawn but taps never reach its onClick.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first failure only.
     * registration runs only when all checks pass. The email field is not checked here.
     */
    private void validation() {
        if(regName.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.reg_name_required), Toast.LENGTH_SHORT).show();
        }else if(regNumber.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.reg_number_required), Toast.LENGTH_SHORT).show();
        }else if(regNumber.getText().toString().length() != 11){
            Toast.makeText(this, getResources().getString(R.string.reg_eleven_no_required), Toast.LENGTH_SHORT).show();
        }else if (!regNumber.getText().toString().matches("(^([+]{1}[8]{2}|0088)?(01){1}[3-9]{1}\\d{8})$")){
            Toast.makeText(this, getResources().getString(R.string.reg_valid_number_required), Toast.LENGTH_SHORT).show();
        }else if(!isDegreeSelected){
            Toast.makeText(this, getResources().getString(R.string.reg_select_degree_required), Toast.LENGTH_SHORT).show();
        }else if(bankBranch.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.reg_branch_required), Toast.LENGTH_SHORT).show();
        }else if(accountNo.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.reg_account_required), Toast.LENGTH_SHORT).show();
        }else if(regPassword.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.reg_pass_required), Toast.LENGTH_SHORT).show();
        }else if(regConPass.getText().toString().isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.reg_con_pass_required), Toast.LENGTH_SHORT).show();
        }else if(!regPassword.getText().toString().equals(regConPass.getText().toString())){
            Toast.makeText(this, getResources().getString(R.string.reg_pass_match_required), Toast.LENGTH_SHORT).show();

        }else {
            registration();
        }
    }

    /**
     * Fetches degrees with a GET and fills degreeList. A non-cancelable progress dialog blocks
     * input until one of the callbacks dismisses it.
     */
    private void loadDegrees() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.fetching));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String dataUrl = AllUrl.getDegreesUrl();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, dataUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects a body like {"data":[{"id":..,"name":..}]}. A missing key or wrong
                    // type goes to the catch below, which leaves the spinner without an adapter.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // Added first so position 0 is "Choose Degree" with id "-1", which the
                    // selection listener ignores and resets back to.
                    degreeList.add(new SpinnerItems("Choose Degree","-1","-1"));

                    for(int i = 0 ; i<jsonArray.length() ; i++){
                        JSONObject getObj = jsonArray.getJSONObject(i);
                        // The name is the spinner label and the id is what gets compared and sent
                        // in degrees; the third value is always "-1" here.
                        SpinnerItems items = new SpinnerItems(getObj.getString("name"),getObj.getString("id"),"-1");
                        degreeList.add(items);
                    }

                    degreeSpinnerAdapter = new MySpinnerAdapter(getApplicationContext() , degreeList);
                    degreeSpinner.setAdapter(degreeSpinnerAdapter);



                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;

                // Connection and timeout errors open the bottom sheet; any other failure,
                // including HTTP error codes, gets a generic toast.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                }else {
                    Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A new queue is created on each call, and turning off the cache makes every load go to
        // the server.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);

    }

    // Normal Registration Work

    private void registration() {
        // Read once so the number that is posted and the number passed to the OTP screen are the
        // same untrimmed string.
        String number = regNumber.getText().toString();

        JSONObject object = new JSONObject();
        try {
            // The account type is fixed for this screen. Phone and gender are sent as they are,
            // the text fields are trimmed, and degrees is the JSON array of picked ids.
            object.put("class" , "doctor");
            object.put("phone" , number);
            object.put("email" , regMail.getText().toString().trim());
            object.put("name" , regName.getText().toString().trim());
            object.put("gender" , gender);
            object.put("degrees" , myDegreeList.getDegreeArray());
            object.put("bank_branch" , bankBranch.getText().toString().trim());
            object.put("bank_acc_no" , accountNo.getText().toString().trim());
            object.put("password", regPassword.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.signing_up));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The JSON argument is null because getBody below supplies the bytes from the object built
        // above.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AllUrl.registrationUrl(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // getString coerces values, so both a JSON boolean true and the string
                            // "true" take the success branch.
                            String success = response.getString("success");
                            if (success.equals("true")) {
                                Toast.makeText(RegistrationActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RegistrationActivity.this, OtpVerificationActivity.class);
                                intent.putExtra("numberKey", number);
                                startActivity(intent);
                                // finish closes this screen, so going back from OTP verification
                                // does not return to the filled form.
                                finish();

                            } else {
                                // On a non-true success flag, the server's own message is shown
                                // and the form stays filled for another try.
                                Toast.makeText(RegistrationActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A network failure shows the same bottom sheet as the degree fetch; everything
                // else is split by HTTP status below.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse == null) {
                        Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                    } else if (networkResponse.statusCode == 500) {
                        Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.server_problem), Toast.LENGTH_SHORT).show();
                    } else if (networkResponse.statusCode == 422) {

                        // A 422 body is read as {"errors":{"phone":[...]}} or with "email". The
                        // first phone message is shown when present, then the first email message,
                        // then a generic toast. If the body is not JSON or has no errors object,
                        // the outer catch only logs and no message appears.
                        try {
                            String getErrorData = new String(networkResponse.data);
                            JSONObject jsonObject = new JSONObject(getErrorData);
                            JSONObject errorsObject = jsonObject.getJSONObject("errors");
                            try {

                                // Phone number has been taken
                                JSONArray phoneErrors = errorsObject.getJSONArray("phone");
                                Toast.makeText(RegistrationActivity.this, phoneErrors.getString(0), Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {

                                // Email has been taken
                                try{
                                    JSONArray emailErrors = errorsObject.getJSONArray("email");
                                    Toast.makeText(RegistrationActivity.this, emailErrors.getString(0), Toast.LENGTH_SHORT).show();
                                }catch (Exception err){
                                    Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (networkResponse.statusCode == 400) {
                        // Status 400 is shown as the invalid-class message, which ties to the
                        // fixed "class" value in the body.
                        Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.invalid_class), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // Encodes the JSON body as UTF-8. Every Java runtime supports UTF-8, so the
                    // catch below does not fire in practice.
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only Accept is set here; the JSON content type comes from JsonObjectRequest's
                // own body content type.
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        request.setShouldCache(false);
        requestQueue.add(request);

    }

    /**
     * Shows the network error sheet with the given text. It closes from its dismiss button or from
     * a tap outside the sheet.
     */
    private void netErrorBottomSheet(String text) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.network_error_bottom_sheet);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // Both views belong to the inflated sheet layout, so they are looked up on the dialog
        // rather than on the activity.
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
