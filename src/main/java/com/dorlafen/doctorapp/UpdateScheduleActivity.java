/*
 * Edits one existing schedule. onCreate fills the limit, the start and end time labels and the
 * weekday checkboxes from intent extras, then loadHospital fetches the hospital list into the
 * spinner with the schedule's current hospital first. Tapping a time row opens a 24-hour picker
 * that writes into that row's label. The update button runs validation, which calls updateSchedule
 * only when every check passes. updateSchedule reads the widgets' current state into a JSON body
 * and POSTs it with a bearer token; success moves to HomeActivity, network failures show a bottom
 * sheet and a 401 opens LoginActivity.
 */
package com.dorlafen.doctorapp;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.dorlafen.doctorapp.Preference.TokenPreference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateScheduleActivity extends AppCompatActivity {

    private ImageView backBtn;
    private Spinner hospitalSpinner;
    private MySpinnerAdapter hospitalSpinnerAdapter;
    private ArrayList<SpinnerItems>hospitalList;
    private LinearLayout startTimeLayout, endTimeLayout, addScheduleBtn;
    private TextView startTimeview,endTimeView;
    private EditText scheduleLimit;
    /**
     * choosedHospitalId starts as "-1", which validation treats as no hospital chosen, and only
     * the spinner listener overwrites it. The other get* fields hold the extras read once in
     * onCreate.
     */
    private String choosedHospitalId = "-1",getHospitalName, getLimit, getTime, getScheduleId,getHospitalId;
    /**
     * Holds the two-letter day codes from the intent and is read only in onCreate; the local
     * JSONArray in updateSchedule has the same name and hides this field there.
     */
    private String [] dayArray;
    private String spinnerDefault = "Not_Found";
    private TokenPreference tokenPreference;
    /**
     * One checkbox per weekday. Their checked states are the only source of the days that
     * validation checks and updateSchedule sends.
     */
    private CheckBox sa,su,mo,tu,we,th,fr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_update_schedule);

        Intent getIntent = getIntent();
        getHospitalName = getIntent.getStringExtra("hospitalKey");
        getLimit = getIntent.getStringExtra("limitKey");
        getTime = getIntent.getStringExtra("timeKey");
        // "dayKey" is read as a String array, and each entry is expected to be a code such as
        // "MO".
        dayArray = getIntent.getStringArrayExtra("dayKey");
        getScheduleId = getIntent.getStringExtra("schdeuleKey");
        getHospitalId = getIntent.getStringExtra("hospitalIdKey");

        tokenPreference = new TokenPreference(this);
        sa = findViewById(R.id.update_sa_checkbox);
        su =findViewById(R.id.update_su_checkbox);
        mo =findViewById(R.id.update_mo_checkbox);
        tu =findViewById(R.id.update_tu_checkbox);
        we =findViewById(R.id.update_we_checkbox );
        th =findViewById(R.id.update_th_checkbox);
        fr =findViewById(R.id.update_fr_checkbox);

        backBtn = findViewById(R.id.update_schedule_back_btn);
        hospitalSpinner = findViewById(R.id.update_schedule_spinner_id);
        scheduleLimit = findViewById(R.id.update_schedule_limit_id);
        startTimeLayout=findViewById(R.id.update_schedule_start_time_id);
        endTimeLayout=findViewById(R.id.update_schedule_end_time_id);
        addScheduleBtn = findViewById(R.id.update_schedule_btn);
        startTimeview=findViewById(R.id.updateStartTimeViewId);
        endTimeView=findViewById(R.id.updateEndTimeViewId);



        // The time extra holds start and end joined by a hyphen, so "10:00-13:30" splits into
        // "10:00" and "13:30", which fill the two labels.
        String [] spliteTime = getTime.split("-");
        scheduleLimit.setText(getLimit);
        startTimeview.setText(spliteTime[0]);
        endTimeView.setText(spliteTime[1]);

        // Each known code checks its matching box. Codes outside the seven cases are ignored, and
        // a duplicate code checks the same box again with no further effect.
        for (int i=0; i<dayArray.length;i++){

            String value = dayArray[i];
            switch (value){
                case "SU":
                    su.setChecked(true);
                    break;
                case "MO":
                    mo.setChecked(true);
                    break;
                case "TU":
                    tu.setChecked(true);
                    break;
                case "WE":
                    we.setChecked(true);
                    break;
                case "TH":
                    th.setChecked(true);
                    break;
                case "FR":
                    fr.setChecked(true);
                    break;
                case "SA":
                    sa.setChecked(true);
                    break;
            }
        }


        scheduleLimit.requestFocus();

        // The list must exist before loadHospital runs, because its response callback appends to
        // it.
        hospitalList = new ArrayList<>();
        // The spinner is filled asynchronously, so choosedHospitalId stays "-1" until the list
        // arrives and an item is selected.
        loadHospital();

        hospitalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the adapter selects position 0, the schedule's current hospital, so
                // choosedHospitalId takes that hospital's id without the user touching the
                // spinner.
                SpinnerItems hospitalItem = (SpinnerItems) parent.getItemAtPosition(position);
                choosedHospitalId = hospitalItem.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addScheduleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All checks and the network request start from validation; the button does
                // nothing else.
                validation();


            }
        });

        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both rows share timePicker, and the TextView passed in decides which label
                // receives the picked time.
                timePicker(startTimeview);

            }
        });

        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timePicker(endTimeView);
            }
        });

    }

    /**
     * Checks run in a fixed order and only the first failing one shows a toast, so a missing
     * hospital is reported before a missing limit.
     */
    private void validation() {


            // "-1" means no hospital was chosen, e.g. because the hospital list failed to load.
            if (choosedHospitalId.equals("-1")) {
                Toast.makeText(this, getResources().getString(R.string.add_schedule_choose_hospital_toast), Toast.LENGTH_SHORT).show();
            }
            else if (scheduleLimit.getText().toString().isEmpty()){

                Toast.makeText(this, getResources().getString(R.string.add_schedule_limit_required), Toast.LENGTH_SHORT).show();
            }
            else if (startTimeview.getText().toString().equals(getResources().getString(R.string.add_schedule_start_time))){
                Toast.makeText(this, getResources().getString(R.string.add_schedule_start_time_required), Toast.LENGTH_SHORT).show();
            }
            else if (endTimeView.getText().toString().equals(getResources().getString(R.string.add_schedule_end_time))){
                Toast.makeText(this, getResources().getString(R.string.add_schedule_end_time_required), Toast.LENGTH_SHORT).show();
            }
            else if (!sa.isChecked() && !su.isChecked() && !mo.isChecked() && !tu.isChecked()&& !we.isChecked()
                    && !th.isChecked()&& !fr.isChecked()  ){
                Toast.makeText(this, getResources().getString(R.string.add_schedule_available_day_required), Toast.LENGTH_SHORT).show();
            }


            else {

                updateSchedule();
            }


    }

    /**
     * Shows a non-cancelable dialog while the hospital list is fetched. On success it builds the
     * spinner items; on failure it shows a message and leaves the spinner without an adapter.
     */
    private void loadHospital() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.adding));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = AllUrl.allHospitalUrl();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {

                    JSONObject mainObject = new JSONObject(response);

                    JSONArray dataArray = mainObject.getJSONArray("data");
                    // The first item is built from the intent extras, so the spinner opens on the
                    // schedule's current hospital. That hospital can appear again among the
                    // fetched entries.
                    SpinnerItems itemFirst = new SpinnerItems(getHospitalName,getHospitalId,"-1");
                    hospitalList.add(itemFirst);

                    for (int i =0; i<dataArray.length(); i++){

                        JSONObject dataObject = dataArray.getJSONObject(i);

                        // Each entry needs "name" and "id". A missing key throws JSONException,
                        // which skips the adapter setup, so the spinner stays empty and
                        // choosedHospitalId stays "-1".
                        SpinnerItems hospitalItems = new SpinnerItems(dataObject.getString("name"), dataObject.getString("id"),"-1");
                        hospitalList.add(hospitalItems);

                    }

                    // The adapter is created only after every entry has been added, so the spinner
                    // receives the complete list at once.
                    hospitalSpinnerAdapter = new MySpinnerAdapter(getApplicationContext(), hospitalList);
                    hospitalSpinner.setAdapter(hospitalSpinnerAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UpdateScheduleActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                NetworkResponse response = error.networkResponse;
                // No connection and timeouts get the bottom sheet; every other failure gets the
                // generic toast.
                if (error instanceof NoConnectionError || error instanceof TimeoutError){
                    netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                }else {
                    Toast.makeText(UpdateScheduleActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Each call creates its own queue, and caching is turned off so every load asks the server
        // again.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);

    }

    /**
     * Builds the update body from the current widget values and POSTs it. The result decides
     * between going home, showing the server's message, showing the network sheet, or opening
     * login on a 401.
     */
    private void updateSchedule() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.updating));
        progressDialog.setCancelable(false);
        progressDialog.show();

        final JSONObject updateObject = new JSONObject();
        JSONArray dayArray = new JSONArray();

        // Day codes: "0" = Sunday ... "6" = Saturday
        if (sa.isChecked()){
            dayArray.put("6");
        }
        if (su.isChecked()){
            dayArray.put("0");
        }
        if (mo.isChecked()){
            dayArray.put("1");
        }
        if (tu.isChecked()){
            dayArray.put("2");
        }
        if (we.isChecked()){
            dayArray.put("3");
        }
        if(th.isChecked()){
            dayArray.put("4");
        }
        if (fr.isChecked()){
            dayArray.put("5");
        }



        try {

            // The schedule id from the intent tells the server which schedule to change, and
            // hospital_id is the spinner's current choice.
            updateObject.put("id", getScheduleId);
            updateObject.put("hospital_id",choosedHospitalId);
            updateObject.put("limit",scheduleLimit.getText().toString());
            // The appended ":00" adds seconds, so a label reading "14:30" is sent as "14:30:00".
            updateObject.put("visit_start",startTimeview.getText().toString().trim() +":00");
            updateObject.put("visit_end",endTimeView.getText().toString().trim()+":00");
            updateObject.put("available_days",dayArray);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = AllUrl.updateScheduleUrl();

        // The request body argument is null because the getBody override below supplies the JSON.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();

                try {
                    String success = response.getString("success");
                    // getString returns the value of "success" as text, so a JSON true compares
                    // equal to "true". Any other value shows the server's "message" field.
                    if (success.equals("true")){
                        Toast.makeText(UpdateScheduleActivity.this, getResources().getString(R.string.update_schedule_successful), Toast.LENGTH_SHORT).show();

                        // HomeActivity is started and this screen is finished, so pressing back
                        // does not return to the form.
                        Intent startHome = new Intent(UpdateScheduleActivity.this, HomeActivity.class);
                        startActivity(startHome);
                        finish();
                    }else
                        Toast.makeText(UpdateScheduleActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UpdateScheduleActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                 if (error instanceof NoConnectionError || error instanceof TimeoutError){
                     netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                }else {

                     NetworkResponse response = error.networkResponse;

                     // 422 and 401 are told apart from other status codes; an error with no
                     // response gets the 422 message. Only 401 sends the user to log in.
                     if (response == null || response.statusCode == 422){

                         Toast.makeText(UpdateScheduleActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();

                     }
                     else if (response.statusCode == 401){

                         Toast.makeText(UpdateScheduleActivity.this, getResources().getString(R.string.login_first_string), Toast.LENGTH_SHORT).show();
                         Intent startLogin = new Intent(UpdateScheduleActivity.this, LoginActivity.class);
                         // The login screen is started in front of this one, which stays open
                         // behind it.
                         startLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(startLogin);


                     }

                     else
                         Toast.makeText(UpdateScheduleActivity.this, getResources().getString(R.string.server_problem), Toast.LENGTH_SHORT).show();

                }

            }
        }){
            // Sends updateObject as UTF-8 bytes. It returns null only if that encoding is
            // unsupported.
            @Override
            public byte[] getBody() {


                try {
                    return updateObject.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Every update carries the token stored in TokenPreference; when the server rejects
            // it, the 401 branch above opens login.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                Map<String, String> params = new HashMap<>();

                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json; charset=UTF-8");
                params.put("Authorization", "Bearer " + tokenPreference.onTokenGet());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        objectRequest.setShouldCache(false);
        requestQueue.add(objectRequest);

    }

    /**
     * Opens a picker that starts at the current hour and minute. The last argument, true, sets
     * 24-hour mode, so hourOfDay ranges from 0 to 23.
     */
    private void timePicker(TextView textView){

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);


        TimePickerDialog timePickerDialog = new TimePickerDialog(UpdateScheduleActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // For example, 14 and 30 give "14:30". validation checks this text and updateSchedule
            // sends it.
            textView.setText(hourOfDay + ":"+ minute);

            }
        }, hour,minute,true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();



    }

    /**
     * Shows msg in a bottom sheet that closes from its dismiss button or from a tap outside it.
     */
    private void netErrorBottomSheet(String msg){

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.network_error_bottom_sheet);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        TextView dismiss_btn = bottomSheetDialog.findViewById(R.id.bottom_sheet_dismiss_btn);
        TextView text = bottomSheetDialog.findViewById(R.id.bottom_sheet_text_id);
        text.setText(msg);


        dismiss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();



    }
}
