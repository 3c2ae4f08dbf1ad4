/*
 * Shows one schedule's appointment list for today or tomorrow, fetched over HTTP with Volley and a
 * bearer token. onCreate reads the schedule, hospital and doctor from the intent extras, wires the
 * two day toggles and loads today's list. getAppointmentList switches among four view states
 * (preloader, empty, no connection, list) and fills three patient counters. The adapter calls back
 * into statusChangeAction and onAppointChildClick. Marking a patient done or absent posts to the
 * server and, on success, reloads the list for the day held in dayStatus. A row tap fetches that
 * patient's appointment history into a dialog.
 */
package com.dorlafen.doctorapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlafen.doctorapp.AppUrl.AllUrl;
import com.dorlafen.doctorapp.AppointListRecyclerView.AppointAdapter;
import com.dorlafen.doctorapp.AppointListRecyclerView.AppointItems;
import com.dorlafen.doctorapp.HelperClasses.PreAppointInterface;
import com.dorlafen.doctorapp.HelperClasses.StatusChangeInterFace;
import com.dorlafen.doctorapp.PatientRecentAppointRecycler.RecentAppointAdapter;
import com.dorlafen.doctorapp.PatientRecentAppointRecycler.RecentAppointItems;
import com.dorlafen.doctorapp.Preference.TokenPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentListActivity extends AppCompatActivity implements StatusChangeInterFace, PreAppointInterface {

    /**
     * List of appointment rows. It is handed to a new adapter on each load and cleared at the
     * start of every fetch.
     */
    private RecyclerView appointRecyclerview;
    private List<AppointItems> appointList;
    /**
     * Handed to every AppointAdapter. This class never changes its visibility itself.
     */
    private ProgressBar appointListProgressBar;
    /**
     * Shimmer shown while a list fetch is pending. It is hidden again by each response branch that
     * sets a view state.
     */
    private ShimmerFrameLayout appointListPreloader;
    /**
     * noAppointLayout and noConnlayout are two of the four mutually exclusive content states.
     * todayBtn and tomorrowBtn are the tappable day toggles.
     */
    private LinearLayout noAppointLayout, noConnlayout, todayBtn, tomorrowBtn;
    /**
     * Read once from the "scheduleKey" extra and reused for every reload, including the reloads
     * after a status change.
     */
    private String scheduleId;
    private TextView doctorName, hospitalName;
    private ImageView backBtn;
    /**
     * Supplies the bearer token. Each getHeaders calls onTokenGet when the request is sent, not
     * when it is built.
     */
    private TokenPreference tokenPreference;
    /**
     * Visual indicators only. The click handlers check one and uncheck the other, so they act as a
     * radio pair.
     */
    private CheckBox todayBox, tomorrowBox;
    private String hospitalNameString, doctorNameString;
    /**
     * Day code sent to the server: "1" for today, "2" for tomorrow. It persists so that a reload
     * after marking done or absent stays on the chosen day.
     */
    private String dayStatus = "1";
    /**
     * Counter labels, each filled with a string-resource prefix plus the server's count.
     */
    private TextView waitingPatient, runningPatient, totalPatient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden. Backward navigation comes from the layout's backBtn.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_appointment_list);

        // All three extras are read with getStringExtra, so a missing key yields null. The names
        // are then shown as the text "null".
        Intent intent = getIntent();
        scheduleId = intent.getStringExtra("scheduleKey");
        hospitalNameString = intent.getStringExtra("hospitalKey");
        doctorNameString = intent.getStringExtra("doctorKey");
        tokenPreference = new TokenPreference(this);

        appointListProgressBar = findViewById(R.id.appoint_list_progressbar);
        appointListPreloader = findViewById(R.id.appointment_list_preloader);
        noAppointLayout = findViewById(R.id.appointment_list_no_data_layout);
        noConnlayout = findViewById(R.id.appointment_list_conn_layout);
        todayBox = findViewById(R.id.today_check_id);
        tomorrowBox = findViewById(R.id.tomorrow_check_id);
        todayBtn = findViewById(R.id.appointment_list_today_btn);
        tomorrowBtn = findViewById(R.id.appointment_list_tomorrow_btn);
        backBtn = findViewById(R.id.appoint_list_back_btn);
        doctorName = findViewById(R.id.appoint_list_doctor_name_id);
        hospitalName = findViewById(R.id.appoiint_list_hospital_name_id);
        waitingPatient = findViewById(R.id.waiting_view);
        runningPatient = findViewById(R.id.running_view);
        totalPatient = findViewById(R.id.total_view);

        appointRecyclerview = findViewById(R.id.appointment_recyclerview);
        appointRecyclerview.setNestedScrollingEnabled(true);
        appointRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Created before the first fetch because getAppointmentList calls clear on it right away.
        appointList = new ArrayList<>();

        hospitalName.setText(hospitalNameString);
        doctorName.setText("Doctor : " + doctorNameString);


        todayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dayStatus is set before the fetch so that later status-change reloads use the
                // same day.
                dayStatus = "1";
                todayBox.setChecked(true);
                tomorrowBox.setChecked(false);
                getAppointmentList(scheduleId, dayStatus);
            }
        });

        tomorrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the today button, with day code "2".
                dayStatus = "2";
                todayBox.setChecked(false);
                tomorrowBox.setChecked(true);
                getAppointmentList(scheduleId, dayStatus);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first load asks for today, matching the initial value of dayStatus.
        getAppointmentList(scheduleId, "1");

    }

    /**
     * Starts an asynchronous GET for one schedule and day, then shows only the preloader until the
     * response arrives. On success with rows, the rows are appended to appointList and a new
     * adapter is bound. An empty "appointments" array shows the no-data layout. Connection or
     * timeout errors show the no-connection layout plus a bottom sheet. A 401 opens LoginActivity.
     * Any other HTTP error shows the no-connection layout and a toast.
     */
    private void getAppointmentList(String scheduleId, String getDay) {

        // Cleared first so the response does not append onto rows from the previous day or load.
        appointList.clear();
        appointListPreloader.setVisibility(View.VISIBLE);
        noAppointLayout.setVisibility(View.GONE);
        noConnlayout.setVisibility(View.GONE);
        appointRecyclerview.setVisibility(View.GONE);

        // The day travels in the query string. For example, getDay "2" produces
        // getAppointmentUrl(scheduleId) followed by "?day=2".
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AllUrl.getAppointmentUrl(scheduleId)+"?day="+getDay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // Counters are set before the array is read, so they update even when
                            // the list is empty. For example, "waiting": "3" shows the waiting_def
                            // prefix followed by 3.
                            JSONObject counterObject = responseObject.getJSONObject("counter");
                            waitingPatient.setText(getResources().getString(R.string.waiting_def) + counterObject.getString("waiting"));
                            runningPatient.setText(getResources().getString(R.string.running_def) + counterObject.getString("running"));
                            totalPatient.setText(getResources().getString(R.string.total_def) + counterObject.getString("total"));

                            JSONArray jsonArray = responseObject.getJSONArray("appointments");
                            // An empty array shows the no-data layout instead of an empty list.
                            if (jsonArray.length() < 1) {
                                appointListPreloader.setVisibility(View.GONE);
                                noAppointLayout.setVisibility(View.VISIBLE);
                                noConnlayout.setVisibility(View.GONE);
                                appointRecyclerview.setVisibility(View.GONE);

                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    // One missing key in any row throws JSONException. No rows
                                    // are shown and only the toast appears.
                                    appointList.add(AppointItems.fromJson(jsonArray.getJSONObject(i)));

                                }
                                // The view states switch only after every row has parsed, so a
                                // parse failure never shows a half-filled list.
                                appointListPreloader.setVisibility(View.GONE);
                                noAppointLayout.setVisibility(View.GONE);
                                noConnlayout.setVisibility(View.GONE);
                                appointRecyclerview.setVisibility(View.VISIBLE);
                                // A fresh adapter is bound on every load. This activity is passed
                                // for both listener interfaces, so row actions return to
                                // statusChangeAction and onAppointChildClick.
                                AppointAdapter appointAdapter = new AppointAdapter(appointList, getApplicationContext(), appointListProgressBar, AppointmentListActivity.this, AppointmentListActivity.this);
                                appointRecyclerview.setAdapter(appointAdapter);

                            }
                        } catch (JSONException e) {
                            // The view states set before the request stay unchanged here. Only the
                            // toast signals the failure.
                            e.printStackTrace();
                            Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Null when no HTTP response came back, for example on a connection failure. Each
                // later status check guards for that.
                NetworkResponse networkResponse = error.networkResponse;

                // Connection loss and timeout get the same treatment: the no-connection layout
                // plus a dismissible bottom sheet.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    appointListPreloader.setVisibility(View.GONE);
                    noAppointLayout.setVisibility(View.GONE);
                    noConnlayout.setVisibility(View.VISIBLE);
                    appointRecyclerview.setVisibility(View.GONE);

                    netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                } else {
                    // On a 401, the view states are left untouched. LoginActivity starts in a new
                    // task and this activity is not finished, so Back returns here.
                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.login_first_string), Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(AppointmentListActivity.this, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    } else {
                        // Any other failure, including a response without a status we test for,
                        // also uses the no-connection layout, together with a generic toast.
                        appointListPreloader.setVisibility(View.GONE);
                        noAppointLayout.setVisibility(View.GONE);
                        noConnlayout.setVisibility(View.VISIBLE);
                        appointRecyclerview.setVisibility(View.GONE);
                        Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                    }
                }


            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new TreeMap<>();
                params.put("day", getDay);

                return params;
            }

            // Each request sends JSON Accept and Content-Type headers plus "Bearer " followed by
            // the stored token.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("Authorization", "Bearer " + tokenPreference.onTokenGet());

                return headers;
            }
        };

        // Each call creates its own queue through Volley.newRequestQueue, tied to this activity's
        // context.
        RequestQueue queue = Volley.newRequestQueue(this);
        // Caching is off, so a reload after a status change always fetches fresh counters and
        // rows.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);

    }

    /**
     * Shows a bottom sheet carrying the given message. It closes on the dismiss button or on a
     * touch outside.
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the home item is handled here, and it goes back. Every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        // Delegates to the default behavior. backBtn and the home item both route through this
        // method.
        super.onBackPressed();
    }

    /**
     * Adapter callback for a row's action buttons. actionStatus 1 marks the patient done. Any
     * other value marks the patient absent; for example, 0 or 2 both go to statusAbsent.
     */
    @Override
    public void statusChangeAction(String id, TextView okBtn, TextView absentBtn, int actionStatus) {

        if (actionStatus == 1) {
            statusDone(id, okBtn, absentBtn);
        } else {
            statusAbsent(id, okBtn, absentBtn);
        }

    }

    /**
     * Shows a non-cancelable progress dialog and posts to okUrl(id) with no body. On "success" it
     * reloads the list for the current dayStatus, moves the check icon onto okBtn, clears the icon
     * from absentBtn, and toasts the server's message.
     */
    private void statusDone(String id, TextView okBtn, TextView absentBtn) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.adding));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // This local TokenPreference shadows the field. The getHeaders below reads the local one.
        TokenPreference tokenPreference = new TokenPreference(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AllUrl.okUrl(id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing so the dialog closes whatever the response contains.
                progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Android's org.json getString turns a boolean into text, so both true and
                    // "true" pass this check.
                    if (responseObject.getString("success").equals("true")) {
                        // The reload is asynchronous. The icon changes below take effect at once,
                        // before the new list arrives.
                        getAppointmentList(scheduleId, dayStatus);
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_baseline_check_24);
                        okBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        absentBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        Toast.makeText(AppointmentListActivity.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        // A response without "success" equal to "true" still shows the server's
                        // "message". If "message" is missing, the catch shows the generic toast.
                        Toast.makeText(AppointmentListActivity.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;

                // Here connection errors only show a toast, not the bottom sheet used by the list
                // and history loads.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {

                    Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.net_error_bottom_text), Toast.LENGTH_SHORT).show();

                } else {

                    // A 422, no response and any unlisted status give the same generic message.
                    // Only 500 gets the server-problem text.
                    if (networkResponse == null || networkResponse.statusCode == 422) {
                        Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();

                    } else if (networkResponse.statusCode == 500) {
                        Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.server_problem), Toast.LENGTH_SHORT).show();

                    } else if (networkResponse.statusCode == 401) {
                        Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.login_first_string), Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(AppointmentListActivity.this, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);

                    } else {
                        Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> parms = new HashMap<>();
                parms.put("Accept", "application/json");
                parms.put("Content-Type", "application/json; charset=UTF-8");
                parms.put("Authorization", "Bearer " + tokenPreference.onTokenGet());

                return parms;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);

    }

    /**
     * Mirrors statusDone but posts to absentUrl(id). On success it puts the check icon on
     * absentBtn, clears okBtn, and shows a fixed "Patient Absent" toast instead of the server's
     * message.
     */
    private void statusAbsent(String id, TextView okBtn, TextView absentBtn) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.adding));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // This local token source shadows the field, exactly as in statusDone.
        TokenPreference tokenPreference = new TokenPreference(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AllUrl.absentUrl(id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // The same text comparison as in statusDone, so either a boolean or a string
                    // true passes.
                    if (responseObject.getString("success").equals("true")) {
                        getAppointmentList(scheduleId, dayStatus);
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_baseline_check_24);
                        absentBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        okBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        Toast.makeText(AppointmentListActivity.this, "Patient Absent", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AppointmentListActivity.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;

                // Connection loss and timeout show only a toast.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {

                    Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.net_error_bottom_text), Toast.LENGTH_SHORT).show();

                } else {

                    // Here a 401 has no branch of its own and falls through to the final else with
                    // the generic message.
                    if (networkResponse == null || networkResponse.statusCode == 422) {
                        Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();

                    } else if (networkResponse.statusCode == 500) {
                        Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.server_problem), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> parms = new HashMap<>();
                parms.put("Accept", "application/json");
                parms.put("Content-Type", "application/json; charset=UTF-8");
                parms.put("Authorization", "Bearer " + tokenPreference.onTokenGet());

                return parms;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);

    }

    /**
     * Loads the tapped patient's recent appointments and shows them in a dialog.
     */
    @Override
    public void onAppointChildClick(String patientId) {

        // The dialog is non-cancelable, so the user waits until a response or error handler
        // dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.fetching));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // GET for the tapped patient's history, built from the patientId the adapter passes in.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AllUrl.getPatientAppointHistory(patientId), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // Each "data" entry must hold a "doctor" object with "name" and a "date". One
                    // missing key sends the whole result to the catch block, so no dialog appears.
                    JSONArray dataArray = new JSONObject(response).getJSONArray("data");
                    List<RecentAppointItems> recentList = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = dataArray.getJSONObject(i);
                        recentList.add(new RecentAppointItems(dataObject.getJSONObject("doctor").getString("name"),
                                dataObject.getString("date")));
                    }
                    // The dialog is built only after every entry parses. An empty "data" array
                    // still opens it, with no rows.
                    Dialog recentDialog = new Dialog(AppointmentListActivity.this);
                    recentDialog.setContentView(R.layout.recent_appoint_dialog);
                    RecyclerView recentRecyclerView = recentDialog.findViewById(R.id.recent_appoint_recyclerview_id);
                    recentRecyclerView.setLayoutManager(new LinearLayoutManager(AppointmentListActivity.this));
                    recentRecyclerView.setAdapter(new RecentAppointAdapter(recentList, AppointmentListActivity.this));
                    recentDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;

                // Unlike statusDone and statusAbsent, connection errors here reuse the bottom
                // sheet. A 401 opens login, and everything else shows the generic toast.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                } else if (networkResponse != null && networkResponse.statusCode == 401) {
                    Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.login_first_string), Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(AppointmentListActivity.this, LoginActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                } else {
                    Toast.makeText(AppointmentListActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // These are the same headers as the other requests, read from the field
            // tokenPreference because this method declares no local copy.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("Authorization", "Bearer " + tokenPreference.onTokenGet());

                return headers;
            }
        };
        // As elsewhere, this request gets its own queue and skips the cache, so the history is
        // always fetched fresh.
        RequestQueue queue = Volley.newRequestQueue(this);
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);

    }
}
