/*
 * Lets a doctor edit their profile: it fills a form from the intent's extras, loads degree choices
 * from the server into a spinner, and posts the edited profile as JSON. onCreate binds the views,
 * pre-fills them, attaches listeners, and then calls loadDegrees, which fills the spinner adapter
 * once the GET reply arrives. Each picked degree is added to the visible text and to myDegreeList,
 * and the radio group keeps the gender field current. The update button runs validation, and only
 * a full pass calls updateProfile. updateProfile sends every field with a bearer token and handles
 * the reply by HTTP status, using netErrorBottomSheet for connection failures.
 */
package com.dorlafen.doctorapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlafen.doctorapp.AppUrl.AllUrl;
import com.dorlafen.doctorapp.CustomSpinner.MySpinnerAdapter;
import com.dorlafen.doctorapp.CustomSpinner.SpinnerItems;
import com.dorlafen.doctorapp.HelperClasses.DegreeList;
import com.dorlafen.doctorapp.Preference.TokenPreference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileActivity extends AppCompatActivity
{
    /**
     * Editable fields. They are pre-filled from the extras, and their trimmed text goes into the
     * update body.
     */
    private EditText updateName,updateMail,updateBranch,updateAccount;

    /**
     * Raw intent extras, read once in onCreate. Only getGender is also used for the radio
     * pre-check, and it seeds the gender field.
     */
    private String getName,getMail,getGender,getBranch,getAccount;
    private RadioButton maleBtn,femaleBtn,otherBtn;
    private TextView degreeView;
    private ImageView backBtn;

    private TokenPreference tokenPreference;
    private LinearLayout updateProBtn;

    private Spinner degreeSpinner;
    private MySpinnerAdapter degreeSpinnerAdapter;
    /**
     * Raw list of SpinnerItems. loadDegrees fills it with the placeholder at index 0 and then one
     * item per server degree.
     */
    private ArrayList degreeList;
    private RadioGroup genderGroup;
    /**
     * Starts as the gender passed in, and follows the radio group once the user changes it.
     */
    private String gender = "male";
    /**
     * Holds the ids of the degrees picked so far. Its array is both the duplicate check in the
     * spinner listener and the "degrees" value sent by updateProfile.
     */
    private DegreeList myDegreeList = new DegreeList();
    /**
     * Display-only text of the chosen degree names, each followed by " , ". Choosing MBBS and then
     * FCPS gives "MBBS , FCPS , ".
     */
    private String selectedDegree = "";
    /**
     * Set by the first real degree pick and never cleared; validation refuses to submit while it
     * is false.
     */
    private boolean isDegreeSelected = false;

    /**
     * Match flag for the duplicate check. Because the loop breaks on the first match, it only ever
     * holds 0 or 1.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_update_profile);


        Intent intent = getIntent();
        getName = intent.getStringExtra("nameKey");
        getMail = intent.getStringExtra("mailKey");
        getGender = intent.getStringExtra("genderKey");
        gender = getGender;
        getBranch = intent.getStringExtra("branchKey");
        getAccount = intent.getStringExtra("accountKey");

        tokenPreference = new TokenPreference(this);

        updateBranch = findViewById(R.id.update_pro_branch_edit_id);
        updateAccount = findViewById(R.id.update_pro_account_no_edit_id);
        updateMail = findViewById(R.id.update_pro_mail_edittext_id);
        updateName = findViewById(R.id.update_pro_name_edit_text_id);
        degreeView = findViewById(R.id.update_pro_no_degree_view);
        backBtn = findViewById(R.id.update_pro_info_back_btn);
        maleBtn = findViewById(R.id.update_pro_radio_male);
        femaleBtn = findViewById(R.id.update_pro_radio_female);
        otherBtn = findViewById(R.id.update_pro_radio_other);

        updateBranch.setText(getBranch);
        // An extra holding the literal text "null" leaves the mail field empty, so that word is
        // not shown as an address.
        if (!getMail.equals("null")) updateMail.setText(getMail);
        updateName.setText(getName);
        updateAccount.setText(getAccount);
        // These setChecked calls run before the group listener is attached, so they do not
        // overwrite gender. It was already copied from the extra above. A gender other than male,
        // female or others leaves every button unchecked.
        if (getGender.equals("male"))
        {
            maleBtn.setChecked(true);
        }
        else if (getGender.equals("female"))
        {
            femaleBtn.setChecked(true);
        }
        else if (getGender.equals("others"))
        {
            otherBtn.setChecked(true);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        degreeSpinner = findViewById(R.id.update_pro_degree_spinner);
        genderGroup = findViewById(R.id.update_pro_gender_radio_group_id);
        updateProBtn = findViewById(R.id.update_pro_btn);

        // Must exist before loadDegrees runs, because the response handler appends to it.
        degreeList = new ArrayList();

        degreeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Items are SpinnerItems with a name and an id. The placeholder added in
                // loadDegrees has id "-1".
                SpinnerItems tempItem = (SpinnerItems) parent.getItemAtPosition(position);

                // Reset to the placeholder so further degrees can be picked
                degreeSpinner.setSelection(0);
                // The reset above leads to another callback for position 0, and the placeholder's
                // "-1" id makes that callback do nothing. Only real degrees reach the body.
                if ( !tempItem.getId().equals("-1") )
                {
                    isDegreeSelected = true;
                    count = 0;

                    // Looks up the picked id among the ids already stored. With stored ids
                    // ["3","7"], picking id "7" sets count to 1 and shows "Already Selected!".
                    // Picking "5" leaves count at 0, so the name is appended and the id is stored.
                    for (int i=0; i<myDegreeList.getDegreeArray().length(); i++)
                    {
                        JSONArray jsonArray = myDegreeList.getDegreeArray();
                        try
                        {
                            if (tempItem.getId().equals(jsonArray.getString(i)))
                            {
                                count++;
                                break;
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (count != 0)
                    {
                        Toast.makeText(UpdateProfileActivity.this, "Already Selected!", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Only the display string grows here. The id sent to the server goes into
                        // myDegreeList on the next line.
                        selectedDegree = selectedDegree + "" + tempItem.getName() + " , ";
                        degreeView.setText(selectedDegree);
                        myDegreeList.setDegreeArray(tempItem.getId());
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
                // The checked button's own label becomes the gender sent to the server. Whatever
                // text the layout gives the buttons is what gets posted.
                RadioButton selectedRadioBtn = findViewById(checkedId);
                gender = selectedRadioBtn.getText().toString();
            }
        });

        updateProBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });

        // Called last, so the selection listener and the list are ready before the adapter is set
        // in the response.
        loadDegrees();

    }

    /**
     * Checks name, then degree, then branch, then account, and shows a toast only for the first
     * one that fails. Email is never checked, and updateProfile runs only when all four pass.
     */
    private void validation()
    {
        if ( updateName.getText().toString().isEmpty() )
        {
            Toast.makeText(this, getResources().getString(R.string.reg_name_required), Toast.LENGTH_SHORT).show();
        }
        else if (!isDegreeSelected)
        {
            Toast.makeText(this, getResources().getString(R.string.reg_select_degree_required), Toast.LENGTH_SHORT).show();
        }
        else if ( updateBranch.getText().toString().isEmpty() )
        {
            Toast.makeText(this, getResources().getString(R.string.reg_branch_required), Toast.LENGTH_SHORT).show();
        }
        else if ( updateAccount.getText().toString().isEmpty() )
        {
            Toast.makeText(this, getResources().getString(R.string.reg_account_required), Toast.LENGTH_SHORT).show();
        }
        else
        {
            updateProfile();
        }
    }

    /**
     * Shows a non-cancelable progress dialog and GETs the degree list. Both the success path and
     * the error path dismiss the dialog before doing anything else. The spinner gets its adapter
     * only if the JSON parses.
     */
    private void loadDegrees()
    {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.fetching));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String URL = AllUrl.getDegreesUrl();
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        try
                        {
                            // Expects an object with a "data" array of objects that each have
                            // "name" and "id". A missing key raises JSONException, which leaves
                            // the spinner without an adapter and shows the generic error toast.
                            JSONObject obj = new JSONObject(response);
                            JSONArray array = obj.getJSONArray("data");
                            // The placeholder goes first so that position 0, the selection the
                            // listener resets to, is always the "-1" item.
                            degreeList.add(new SpinnerItems("Choose Degree", "-1", "-1"));
                            for (int i=0; i<array.length(); i++)
                            {
                                JSONObject degreeObj = array.getJSONObject(i);
                                SpinnerItems degreeItems = new SpinnerItems(
                                        degreeObj.getString("name"),
                                        degreeObj.getString("id"),
                                        "-1"
                                );
                                degreeList.add(degreeItems);
                            }

                            degreeSpinnerAdapter = new MySpinnerAdapter(getApplicationContext(), degreeList);
                            degreeSpinner.setAdapter(degreeSpinnerAdapter);

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(UpdateProfileActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        NetworkResponse response = error.networkResponse;

                        // Connection and timeout failures get the dismissible bottom sheet, and
                        // any other failure only a toast. The degree list is not fetched again.
                        if ( error instanceof NoConnectionError || error instanceof TimeoutError)
                        {
                            netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                        }
                        else
                        {
                            Toast.makeText(UpdateProfileActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
        );

        RequestQueue queue = Volley.newRequestQueue(this);
        // Volley will neither store nor reuse a cached reply, so each fetch asks the server
        // afresh.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Builds the JSON body from the current form state and POSTs it with JSON and bearer-token
     * headers. A reply with "success" equal to "true" opens ProfileActivity and closes this
     * screen; any other reply shows the server's "message".
     */
    private void updateProfile()
    {

        JSONObject regObject = new JSONObject();
        try {
            // Every request marks the account class as "doctor". A 400 reply is reported below
            // with the invalid_class string.
            regObject.put("class", "doctor");
            regObject.put("email", updateMail.getText().toString().trim());
            regObject.put("name", updateName.getText().toString().trim());
            regObject.put("gender", gender);
            // Sends the id array collected by the spinner listener, not the display text in
            // selectedDegree.
            regObject.put("degrees", myDegreeList.getDegreeArray());
            regObject.put("bank_branch", updateBranch.getText().toString().trim());
            regObject.put("bank_acc_no", updateAccount.getText().toString().trim());

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.updating));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The body argument is null because getBody below sends regObject itself. regObject is
        // captured by the anonymous subclass.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                AllUrl.updateProUrl(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try
                        {
                            String success = response.getString("success");
                            if (success.equals("true"))
                            {
                                Toast.makeText(UpdateProfileActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(UpdateProfileActivity.this, ProfileActivity.class);
                                startActivity(i);
                                // Finishing here means Back from the profile screen does not
                                // return to this form.
                                finish();
                            }
                            else
                            {
                                Toast.makeText(UpdateProfileActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // The dialog was already dismissed at the top of onResponse, so this
                            // call repeats it.
                            progressDialog.dismiss();
                            Toast.makeText(UpdateProfileActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        NetworkResponse response = error.networkResponse;

                        // Only NoConnectionError and TimeoutError get the retry sheet. An error with
                        // no response gets the generic message; every other error is sorted by HTTP
                        // status below.
                        if ( error instanceof NoConnectionError || error instanceof TimeoutError)
                        {
                            netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                        }
                        else if (response == null)
                        {
                            Toast.makeText(UpdateProfileActivity.this, getResources().getString(R.string.something_is_wrong) , Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Known statuses get their own messages: 500 is a server problem, 401
                            // sends the user to log in, 422 is field validation, and 400 is the
                            // invalid-class case. Anything else falls through to the generic
                            // toast.
                            if (response.statusCode == 500)
                            {
                                Toast.makeText(UpdateProfileActivity.this, getResources().getString(R.string.server_problem), Toast.LENGTH_SHORT).show();
                            }
                            else if (response.statusCode == 401)
                            {
                                Toast.makeText(UpdateProfileActivity.this, getResources().getString(R.string.login_first_string), Toast.LENGTH_SHORT).show();

                                // The login screen is started in a new task, and this activity
                                // stays open behind it because finish is not called.
                                Intent intent = new Intent(UpdateProfileActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            else if (response.statusCode == 422)
                            {
                                try {
                                    // Reads the raw body as text with the platform's default
                                    // charset and expects an "errors" object whose keys map to
                                    // arrays of messages.
                                    byte[] htmlBodyBytes = response.data;
                                    JSONObject errorObj = new JSONObject(new String(htmlBodyBytes));
                                    JSONObject jsonError = errorObj.getJSONObject("errors");
                                    try
                                    {
                                        // Shows the first "phone" message. If that key is absent
                                        // it tries "email", and if that also fails the generic
                                        // toast is shown. A body that is not JSON or lacks
                                        // "errors" only prints the stack trace and shows no toast.
                                        JSONArray jsonArray = jsonError.getJSONArray("phone");
                                        Toast.makeText(UpdateProfileActivity.this, jsonArray.getString(0), Toast.LENGTH_SHORT).show();
                                    }
                                    catch (Exception e)
                                    {
                                        try
                                        {
                                            JSONArray jsonArray = jsonError.getJSONArray("email");
                                            Toast.makeText(UpdateProfileActivity.this, jsonArray.getString(0), Toast.LENGTH_SHORT).show();
                                        }
                                        catch (Exception exception)
                                        {
                                            Toast.makeText(UpdateProfileActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                    }


                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else if (response.statusCode == 400)
                            {
                                Toast.makeText(UpdateProfileActivity.this, getResources().getString(R.string.invalid_class) , Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(UpdateProfileActivity.this, getResources().getString(R.string.something_is_wrong) , Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below is
                    // not expected to run. The body matches the charset declared in Content-Type.
                    return regObject.toString().getBytes("utf-8");
                }
                catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // Reads the token when the request is sent, not when it was built.
                headers.put("Authorization", "Bearer " + tokenPreference.onTokenGet());
                return headers;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        // Turns off Volley's response cache, so a reply from an earlier update is never reused.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }

    /**
     * Shows a bottom sheet with the given text. A tap outside it or on its dismiss view closes it.
     * Callers pass the network error string, and nothing retries the request.
     */
    private void netErrorBottomSheet(String text)
    {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.network_error_bottom_sheet);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        TextView dismissBtn = bottomSheetDialog.findViewById(R.id.bottom_sheet_dismiss_btn);
        TextView errorBottomText = bottomSheetDialog.findViewById(R.id.bottom_sheet_text_id);
        // The layout must contain both ids. findViewById on the dialog returns null otherwise, and
        // these calls would then throw.
        errorBottomText.setText(text);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();
    }
}
