/*
 * Runs the doctor's main screen: on start it fetches the doctor's name and hospitals, and the
 * drawer lists those hospitals. Tapping a hospital fetches its schedules into a dialog whose
 * adapter receives this activity as its HomeScheduleItemClick, and onHomeDialogScheduleClick shows
 * a schedule in the header and empties the appointment list. The date and list buttons work only
 * once a schedule id is stored in HospitalIdPreference; the date button then fetches that
 * schedule's appointments for the chosen day. Every request goes through getRequest, which adds
 * the bearer token and handles errors in one place. The two list fields stay bound to their
 * adapters for the activity's life and are refilled in place.
 */
package com.dorlafen.doctorapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.squareup.picasso.Picasso;
import com.dorlafen.doctorapp.AppUrl.AllUrl;
import com.dorlafen.doctorapp.AppointListRecyclerView.AppointItems;
import com.dorlafen.doctorapp.HelperClasses.HomeAppointHelper;
import com.dorlafen.doctorapp.HelperClasses.HomeScheduleItemClick;
import com.dorlafen.doctorapp.HomeScheduleRecyclerView.HomeScheduleAdapter;
import com.dorlafen.doctorapp.NavHospitalRecyclerView.NavHospitalAdapter;
import com.dorlafen.doctorapp.NavHospitalRecyclerView.NavHospitalItems;
import com.dorlafen.doctorapp.PreDateAppointRecycler.PreDateAppointAdapter;
import com.dorlafen.doctorapp.Preference.HospitalIdPreference;
import com.dorlafen.doctorapp.Preference.TokenPreference;
import com.dorlafen.doctorapp.ScheduleRecyclerView.ScheduleItems;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home: the drawer lists the doctor's hospitals, a hospital's schedules open in a dialog, and the
 * chosen schedule (kept in HospitalIdPreference) heads the screen with its appointments on a
 * picked date. The drawer also leads to the other screens.
 */
public class HomeActivity extends AppCompatActivity implements HomeAppointHelper, HomeScheduleItemClick {

    private DrawerLayout drawerLayout;
    private RecyclerView navHospitalRecyclerView, appointRecyclerView;
    private ImageView menuBtn, hospitalImage;
    private TextView hospitalName, scheduleTime, dateText, doctorName;
    private LinearLayout appointListBtn, dateBtn, noAppointLayout, allScheduleBtn, assistantBtn, profileBtn, aboutBtn, privacyBtn;
    /**
     * Bound once to NavHospitalAdapter; loadHospitals clears and refills it, then notifies the
     * adapter.
     */
    private List<NavHospitalItems> navHospitalList;
    /**
     * Bound once to PreDateAppointAdapter; the date loader refills it and
     * onHomeDialogScheduleClick empties it.
     */
    private List<AppointItems> appointList;
    private TokenPreference tokenPreference;
    private HospitalIdPreference hospitalIdPreference;
    /**
     * Null until the profile reply is parsed; passed on as is to the appointment list screen.
     */
    private String doctorNameString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        tokenPreference = new TokenPreference(this);
        hospitalIdPreference = new HospitalIdPreference(this);

        drawerLayout = findViewById(R.id.home_drawer_layout);
        menuBtn = findViewById(R.id.home_menu_btn);
        hospitalImage = findViewById(R.id.home_hospital_image_id);
        hospitalName = findViewById(R.id.home_hospital_name_id);
        scheduleTime = findViewById(R.id.home_schedule_time_id);
        appointListBtn = findViewById(R.id.home_appoint_list_btn);
        dateBtn = findViewById(R.id.home_date_btn);
        dateText = findViewById(R.id.home_date_text_id);
        noAppointLayout = findViewById(R.id.home_no_appoint_layout);
        appointRecyclerView = findViewById(R.id.home_appoint_recyclerview);
        doctorName = findViewById(R.id.nav_doctor_name_id);
        allScheduleBtn = findViewById(R.id.nav_all_schedule_btn);
        assistantBtn = findViewById(R.id.nav_assistant_btn);
        profileBtn = findViewById(R.id.nav_profile_btn);
        aboutBtn = findViewById(R.id.nav_about_btn);
        privacyBtn = findViewById(R.id.nav_privacy_btn);
        navHospitalRecyclerView = findViewById(R.id.nav_hospital_recyclerview);

        navHospitalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        navHospitalList = new ArrayList<>();
        // Adapters are set over empty lists right away, so later replies only need to fill the
        // lists and notify.
        navHospitalRecyclerView.setAdapter(new NavHospitalAdapter(navHospitalList, this, this, drawerLayout));

        appointRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        appointList = new ArrayList<>();
        appointRecyclerView.setAdapter(new PreDateAppointAdapter(appointList, this));

        // The getters give the string "null" until a schedule has been chosen once.
        if (!hospitalIdPreference.onScheduleIdGet().equals("null")) {
            // Restores the header from the stored schedule without any network call.
            showSchedule(hospitalIdPreference.onHospitalNameGet(), hospitalIdPreference.onScheduleTimeGet(),
                    hospitalIdPreference.onAvatarGet());
        }

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        appointListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops here, with a toast, until a schedule id has been stored; the date button
                // below does the same check.
                if (hospitalIdPreference.onScheduleIdGet().equals("null")) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.choose_schedule_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(HomeActivity.this, AppointmentListActivity.class);
                // doctorNameString is still null here if the profile reply has not arrived or
                // failed to parse.
                intent.putExtra("scheduleKey", hospitalIdPreference.onScheduleIdGet());
                intent.putExtra("hospitalKey", hospitalIdPreference.onHospitalNameGet());
                intent.putExtra("doctorKey", doctorNameString);
                startActivity(intent);
            }
        });

        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hospitalIdPreference.onScheduleIdGet().equals("null")) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.choose_schedule_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(HomeActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months count from 0, hence month + 1; zero padding turns
                        // month index 0 and day 5 into 01 and 05, and Locale.US keeps the digits
                        // ASCII whatever the device language, giving a yyyy-MM-dd string that is
                        // shown and sent unchanged.
                        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                        dateText.setText(date);
                        loadDateAppointments(date);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        allScheduleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, AllScheduleActivity.class));
            }
        });

        assistantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, AssistantListActivity.class));
            }
        });

        profileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
            }
        });

        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                intent.putExtra("scopeKey", "about");
                intent.putExtra("titleKey", getResources().getString(R.string.about_title));
                startActivity(intent);
            }
        });

        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                intent.putExtra("scopeKey", "privacy");
                intent.putExtra("titleKey", getResources().getString(R.string.privacy_title));
                startActivity(intent);
            }
        });

        // Both requests start together and may finish in either order; each fills its own views.
        loadDoctorName();
        loadHospitals();
    }

    /**
     * Picasso shows the hospital drawable while the avatar loads and keeps it if the load fails.
     */
    private void showSchedule(String name, String time, String avatarUrl) {
        hospitalName.setText(name);
        scheduleTime.setText(time);
        Picasso.get().load(avatarUrl).error(getResources().getDrawable(R.drawable.hospital))
                .placeholder(getResources().getDrawable(R.drawable.hospital)).into(hospitalImage);
    }

    /**
     * The name is shown in the drawer and passed on as the doctor of the appointment list.
     */
    private void loadDoctorName() {
        // No progress dialog here: the reply only fills the drawer's name.
        getRequest(AllUrl.profileUrl(), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects data.name; a missing key throws and leaves doctorNameString as it
                    // was.
                    doctorNameString = new JSONObject(response).getJSONObject("data").getString("name");
                    doctorName.setText(doctorNameString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadHospitals() {
        // No progress dialog; the drawer fills in whenever the reply arrives.
        getRequest(AllUrl.getDoctorsParticularHospitalUrl(), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    // Cleared only after the data array is found, so a reply without it keeps the
                    // earlier entries.
                    navHospitalList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        navHospitalList.add(new NavHospitalItems(object.getString("id"), object.getString("name"),
                                object.getString("avatar")));
                    }
                    // The adapter holds this same list and learns of the change only through this
                    // call.
                    navHospitalRecyclerView.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onHospitalItemClicked(String hospitalId, String hospitalName) {
        // A fresh progress dialog covers the fetch, and each tap builds a new schedule list and a
        // new dialog, so nothing carries over between hospitals.
        getRequest(AllUrl.getScheduleOfHospital(hospitalId), myProgressDialog(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    List<ScheduleItems> scheduleList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A malformed entry throws and no dialog is shown at all.
                        scheduleList.add(ScheduleItems.fromJson(jsonArray.getJSONObject(i)));
                    }
                    Dialog homeScheduleDialog = new Dialog(HomeActivity.this);
                    homeScheduleDialog.setContentView(R.layout.home_schedule_dialog);
                    RecyclerView scheduleRecyclerView = homeScheduleDialog.findViewById(R.id.home_schedule_dialog_recyclerview);
                    scheduleRecyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                    // The adapter gets the dialog itself and this activity as the schedule click
                    // callback.
                    scheduleRecyclerView.setAdapter(new HomeScheduleAdapter(scheduleList, HomeActivity.this, homeScheduleDialog, HomeActivity.this));
                    homeScheduleDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onHomeDialogScheduleClick(String scheduleId, String hospitalName, String scheduleTime, String avatarUrl) {
        // Only the header changes; nothing is fetched, so the list stays empty until a date is
        // picked again.
        showSchedule(hospitalName, scheduleTime, avatarUrl);
        // Appointments listed for the earlier schedule no longer apply.
        appointList.clear();
        appointRecyclerView.getAdapter().notifyDataSetChanged();
        // Hidden too, so the empty-state message from the earlier schedule does not stay on
        // screen.
        noAppointLayout.setVisibility(View.GONE);
    }

    private void loadDateAppointments(String date) {
        // The schedule id is read from HospitalIdPreference at call time, not from a field.
        getRequest(AllUrl.getCustomDateAppointUrl(hospitalIdPreference.onScheduleIdGet(), date, "0"), myProgressDialog(),
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so a reply without an appointments array leaves the list
                // empty instead of showing the earlier date's rows.
                appointList.clear();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("appointments");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        appointList.add(AppointItems.fromJson(jsonArray.getJSONObject(i)));
                    }
                    // An empty appointments array shows the no-appointment layout; three entries,
                    // for example, hide it.
                    noAppointLayout.setVisibility(appointList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
                // Outside the try so the adapter hears of the clear even when parsing fails.
                appointRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends a tokenized GET. The dialog, when given, is shown until the reply; errors are handled
     * as the other screens handle them.
     */
    private void getRequest(String url, final ProgressDialog progressDialog, final Response.Listener<String> listener) {
        // The dialog is shown here and dismissed in whichever listener runs, so callers pass a
        // new, unshown one or null.
        if (progressDialog != null) {
            progressDialog.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The caller's listener runs after the dialog is gone, so it may open a dialog of
                // its own.
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse networkResponse = error.networkResponse;
                // Errors map in this order: no connection or timeout opens the bottom sheet, a 401
                // reply opens login, and anything else, including a failure with no HTTP response,
                // shows the server-problem toast.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    netErrorBottomSheet(getResources().getString(R.string.net_error_bottom_text));
                } else if (networkResponse != null && networkResponse.statusCode == 401) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.login_first_string), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.server_problem), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built when Volley sends the request, so the token is read at send time.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("Authorization", "Bearer " + tokenPreference.onTokenGet());
                return headers;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        // Volley's cache is bypassed so each fetch asks the server.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Returns a new, unshown dialog that Back cannot close; getRequest shows and dismisses it.
     */
    private ProgressDialog myProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.fetching));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Builds a sheet showing the given text, closed by its button or by a touch outside.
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
}
