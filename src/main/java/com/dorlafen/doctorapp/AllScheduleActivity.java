/*
 * Loads the schedule list from the server and shows it in a RecyclerView. Only one of a shimmer
 * preloader, an empty-state layout or a no-connection layout shows with the list at a time.
 * onCreate sets up the views and the shared scheduleLists, then starts the first load. A
 * swipe-to-refresh runs loadSchedule again. loadSchedule empties the list, shows only the
 * preloader and queues an authorized Volley GET. Its response listener parses the "data" array
 * into ScheduleItems and installs a new ScheduleAdapter, or shows the empty layout. Error replies
 * swap in the no-connection layout and show toasts that depend on the status.
 */
package com.dorlafen.doctorapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.dorlafen.doctorapp.AppUrl.AllUrl;
import com.dorlafen.doctorapp.HelperClasses.DeleteHelperInterFace;
import com.dorlafen.doctorapp.HelperClasses.GetClass;
import com.dorlafen.doctorapp.Preference.TokenPreference;
import com.dorlafen.doctorapp.ScheduleRecyclerView.ScheduleAdapter;
import com.dorlafen.doctorapp.ScheduleRecyclerView.ScheduleItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllScheduleActivity extends AppCompatActivity  implements DeleteHelperInterFace {

    private ShimmerFrameLayout schedulePreloader;
    private LinearLayout noConnLayout,noScheduleLayout;
    private RecyclerView scheduleRecyclerView;
    private SwipeRefreshLayout scheduleSwipeLayout;
    /**
     * One list instance is reused by every load and handed to each new adapter. loadSchedule
     * clears it first, so rows from an earlier load never carry over.
     */
    private List<ScheduleItems> scheduleLists;
    private TokenPreference tokenPreference;
    private GetClass getClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_all_schedule);
        setTitle(getResources().getString(R.string.all_schedule_title));

        tokenPreference = new TokenPreference(this);

        schedulePreloader = findViewById(R.id.schedule_preloader_id);
        scheduleSwipeLayout = findViewById(R.id.home_swipe_id);
        noScheduleLayout = findViewById(R.id.no_schedule_layout);
        noConnLayout = findViewById(R.id.schedule_connection_layout);
        scheduleRecyclerView = findViewById(R.id.schedule_recyclerview_id);

        scheduleSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped right after the request is queued; from then on the
                // shimmer preloader shows progress.
                loadSchedule();
                scheduleSwipeLayout.setRefreshing(false);
            }
        });

        scheduleRecyclerView.setNestedScrollingEnabled(true);
        scheduleRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Must be created before the first loadSchedule call, because that call begins by clearing
        // this list.
        scheduleLists = new ArrayList<>();

        loadSchedule();

    }

    public void loadSchedule() {

        // The previous adapter still holds this same list, but the RecyclerView is hidden until a
        // new adapter is set.
        scheduleLists.clear();
        noConnLayout.setVisibility(View.GONE);
        noScheduleLayout.setVisibility(View.GONE);
        schedulePreloader.setVisibility(View.VISIBLE);
        scheduleRecyclerView.setVisibility(View.GONE);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, AllUrl.scheduleListUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-array "data" key throws here and goes to the catch
                            // below.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A missing key in any one item throws and abandons the whole
                                    // list rather than skipping that item, so no adapter is set.
                                    scheduleLists.add(ScheduleItems.fromJson(jsonArray.getJSONObject(i)));
                                }
                                // A new adapter is built on every successful load. Each one gets a
                                // new, unshown progress dialog from myProgressDialog.
                                ScheduleAdapter scheduleAdapter = new ScheduleAdapter(getApplicationContext(), scheduleLists, myProgressDialog());
                                scheduleRecyclerView.setAdapter(scheduleAdapter);

                                schedulePreloader.setVisibility(View.GONE);
                                scheduleRecyclerView.setVisibility(View.VISIBLE);

                            } else {

                                // An empty "data" array shows the empty-state layout rather than
                                // the no-connection one.
                                schedulePreloader.setVisibility(View.GONE);
                                scheduleRecyclerView.setVisibility(View.GONE);
                                noScheduleLayout.setVisibility(View.VISIBLE);

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // As for an error reply, the no-connection layout takes the preloader's place.
                            schedulePreloader.setVisibility(View.GONE);
                            noConnLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(AllScheduleActivity.this, getResources().getString(R.string.something_is_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // For connection failures and timeouts, every other layout is hidden and only the
                // no-connection layout shows, with no toast.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    schedulePreloader.setVisibility(View.GONE);
                    scheduleRecyclerView.setVisibility(View.GONE);
                    noConnLayout.setVisibility(View.VISIBLE);
                    noScheduleLayout.setVisibility(View.GONE);
                } else {
                    if (networkResponse == null) {
                        // e.g. a response that could not be parsed
                        Toast.makeText(AllScheduleActivity.this, getResources().getString(R.string.server_problem),
                                Toast.LENGTH_SHORT).show();
                    } else if (networkResponse.statusCode == 422) {
                        // something was wrong

                        Toast.makeText(AllScheduleActivity.this, getResources().getString(R.string.something_is_wrong),
                                Toast.LENGTH_SHORT).show();
                    } else if (networkResponse.statusCode == 401) {

                        // For status 401, the login screen opens over this activity, which stays
                        // open.
                        Toast.makeText(AllScheduleActivity.this, getResources().getString(R.string.login_first_string),
                                Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(AllScheduleActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {
                        Toast.makeText(AllScheduleActivity.this, getResources().getString(R.string.server_problem),
                                Toast.LENGTH_SHORT).show();
                    }
                    // For every other error, the status-specific toast above is followed by the
                    // no-connection layout and a second, general toast. noScheduleLayout is
                    // already hidden from the start of loadSchedule.
                    schedulePreloader.setVisibility(View.GONE);
                    scheduleRecyclerView.setVisibility(View.GONE);
                    noConnLayout.setVisibility(View.VISIBLE);

                    Toast.makeText(AllScheduleActivity.this, getResources().getString(R.string.something_is_wrong),
                            Toast.LENGTH_SHORT).show();

                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // The token is read each time headers are built, so a retry after logging in sends
                // the newly stored token.
                headers.put("Authorization", "Bearer " + tokenPreference.onTokenGet());
                return headers;
            }
        };


        // A new queue per load, and caching is off, so each refresh requests the list from the
        // server.
        RequestQueue queue = Volley.newRequestQueue(this);
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Only builds the dialog; it is not shown here. It is not cancelable, so once shown it stays
     * until code dismisses it.
     */
    private ProgressDialog myProgressDialog(){
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.changing));
        dialog.setCancelable(false);
        return dialog;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar is handled like the system back action.
        if (item.getItemId()==android.R.id.home) {
            onBackPressed();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDeleteClick(String id) {

    }
}
