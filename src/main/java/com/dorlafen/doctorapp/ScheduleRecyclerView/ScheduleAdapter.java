/*
 * Shows each ScheduleItems as a row of schedule_child with hospital name, limit, available days
 * joined by dashes, off days, a 12-hour time range and an on or off toggle icon. Tapping either
 * toggle icon posts a toggle request through Volley with the saved bearer token and shows the
 * progress dialog meanwhile. On a "true" success it swaps the icons and flips the item's status.
 * Tapping the row opens UpdateScheduleActivity with the schedule's fields as extras. The caller
 * supplies the progress dialog, and every row shares it.
 */
package com.dorlafen.doctorapp.ScheduleRecyclerView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.dorlafen.doctorapp.AppUrl.AllUrl;
import com.dorlafen.doctorapp.Preference.TokenPreference;
import com.dorlafen.doctorapp.R;
import com.dorlafen.doctorapp.UpdateScheduleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleViewHolder> {

    /**
     * Used to inflate rows, load resources, show toasts, start the edit screen and build request
     * queues.
     */
    private Context context;

    /**
     * Replaced on every bind and read when a request's headers are built.
     */
    private TokenPreference tokenPreference;
    private List<ScheduleItems> scheduleList;
    private ProgressDialog progressDialog;

    public ScheduleAdapter(Context context, List<ScheduleItems> scheduleList, ProgressDialog progressDialog) {
        this.context = context;
        this.scheduleList = scheduleList;
        this.progressDialog = progressDialog;
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.schedule_child,parent,false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {

        // A fresh instance per bind; all of them read the same "tokenData" file, so whichever one
        // the field holds gives the same token.
        tokenPreference = new TokenPreference(context);

        final ScheduleItems scheduleItems = this.scheduleList.get(position);
        // Copies the day names into a String[] for the edit screen's extra. A value that getString
        // rejects is logged and skipped, so the array can be shorter than the JSON one.
        List<String> tempDayList = new ArrayList<>();
        for(int i = 0; i<scheduleItems.getDayArray().length();i++){
            try {
                tempDayList.add(scheduleItems.getDayArray().getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String[] availableDay = tempDayList.toArray(new String[tempDayList.size()]);

        holder.scheduleHospitalName.setText(scheduleItems.getHospitalName());
        holder.scheduleLimit.setText("Limit: "+scheduleItems.getScheduleLimit());
        // Joined by getAvailableDay, so ["Sat","Mon"] shows "Sat-Mon".
        holder.scheduleDay.setText(getAvailableDay(scheduleItems.getDayArray()));
        // Already joined with dashes by ScheduleItems.fromJson.
        holder.offDayView.setText(scheduleItems.getOffDay());

        String scheduleTime = scheduleItems.getScheduleTime();
        // The time must be "HH:MM - HH:MM", with one dash and a colon on each side. A missing dash
        // or colon throws ArrayIndexOutOfBoundsException and a non-numeric hour throws
        // NumberFormatException, both during bind.
        String[] scheduleTimeArray = scheduleTime.split("-");

        String[] scheduleTimeArrayOne = scheduleTimeArray[0].trim().split(":");
        String[] scheduleTimeArrayTwo = scheduleTimeArray[1].trim().split(":");

        // Hours below 12 keep their text and get AM, except 00 that shows 12; others get PM, and
        // hours after 12 lose 12, so "09:30 - 14:00" shows "Time: 09:30AM-2:00PM", "12:15" shows
        // "12:15PM" and "00:15" shows "12:15AM".
        if(Integer.valueOf(scheduleTimeArrayOne[0].trim()) < 12){
            scheduleTimeArrayOne[0] = (Integer.valueOf(scheduleTimeArrayOne[0].trim()) == 0 ? "12" : scheduleTimeArrayOne[0])+":"+scheduleTimeArrayOne[1]+"AM";
        } else {
            // Maps hours 12 to 23 onto 12, 1, ..., 11: 14 gives (14+11)%12+1 = 2, and 12 gives
            // 23%12+1 = 12.
            int convertTime = (Integer.valueOf(scheduleTimeArrayOne[0]) + 11) % 12 + 1;
            scheduleTimeArrayOne[0] = String.valueOf(convertTime)+":"+scheduleTimeArrayOne[1]+"PM";
        }

        // Same conversion for the end time, so "18:45" becomes "6:45PM".
        if(Integer.valueOf(scheduleTimeArrayTwo[0].trim()) < 12){
            scheduleTimeArrayTwo[0] = (Integer.valueOf(scheduleTimeArrayTwo[0].trim()) == 0 ? "12" : scheduleTimeArrayTwo[0]) +":"+scheduleTimeArrayTwo[1]+"AM";
        } else {
            int convertTimeTwo = (Integer.valueOf(scheduleTimeArrayTwo[0]) + 11) % 12 + 1;
            scheduleTimeArrayTwo[0] = String.valueOf(convertTimeTwo)+":"+scheduleTimeArrayTwo[1]+"PM";
        }

        // Only the exact string "false" shows the off icon; any other status shows the on icon.
        // The other icon is hidden because rows are reused.
        if(scheduleItems.getStatus().equals("false")){
            holder.toggleOff.setVisibility(View.VISIBLE);
            holder.toggleON.setVisibility(View.GONE);
        } else {
            holder.toggleON.setVisibility(View.VISIBLE);
            holder.toggleOff.setVisibility(View.GONE);
        }

        holder.scheduleTime.setText("Time: "+scheduleTimeArrayOne[0]+"-"+scheduleTimeArrayTwo[0]);

        // The request carries only the schedule id, so both icons send the same request and the
        // server decides the new state.
        holder.toggleON.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                swapStatus(scheduleItems.getScheduleId(),holder,scheduleItems);
            }
        });
        holder.toggleOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapStatus(scheduleItems.getScheduleId(),holder,scheduleItems);
            }
        });
        // A tap on the row opens the edit screen; the context is the application one, so NEW_TASK.
        holder.scheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The day names go as a String[] under "dayKey"; the time goes as the raw 24-hour
                // string, not the converted text shown in the row.
                Intent intent = new Intent(context, UpdateScheduleActivity.class);
                intent.putExtra("hospitalKey", scheduleItems.getHospitalName());
                intent.putExtra("limitKey", scheduleItems.getScheduleLimit());
                intent.putExtra("timeKey", scheduleItems.getScheduleTime());
                intent.putExtra("dayKey", availableDay);
                intent.putExtra("schdeuleKey", scheduleItems.getScheduleId());
                intent.putExtra("hospitalIdKey", scheduleItems.getHospitalId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.scheduleList.size();
    }

    /**
     * Joins the day names with "-" and no trailing dash, so ["Sat","Mon"] gives "Sat-Mon". An
     * empty array gives "", and if reading a value throws, the names gathered so far are returned.
     */
    private String getAvailableDay(JSONArray dayArray){
        String dayName = "";
        try{
            for(int i = 0; i<dayArray.length();i++){
                if(i == 0){
                    dayName+= dayArray.getString(i);
                } else{
                    dayName += "-"+dayArray.getString(i);
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return  dayName;
    }


    /**
     * Posts the toggle for one schedule, showing the dialog until a reply or an error arrives. On
     * success the item's status flips too, so a later bind of the row shows the new state.
     */
    private void swapStatus(final String schedule, final ScheduleViewHolder holder, final ScheduleItems scheduleItems){
        // Shown before queueing and dismissed in both listeners, so every finished request closes
        // it, whether or not it succeeded.
        progressDialog.show();
        // Volley delivers both listeners on the main thread, so they can change views and show
        // toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllUrl.toggleAction(schedule), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString coerces, so a JSON boolean true also matches "true". A missing
                    // "success" or "message" key throws and lands in the catch below.
                    if(jsonObject.getString("success").equals("true")){

                        // Each icon's visibility is inverted on its own, so a row showing one icon
                        // ends up showing the other.
                        if(holder.toggleON.getVisibility() == View.VISIBLE){
                            holder.toggleON.setVisibility(View.GONE);
                        } else {
                            holder.toggleON.setVisibility(View.VISIBLE);
                        }

                        if(holder.toggleOff.getVisibility() == View.VISIBLE){
                            holder.toggleOff.setVisibility(View.GONE);
                        } else {
                            holder.toggleOff.setVisibility(View.VISIBLE);
                        }
                        // "false" becomes "true" and anything else becomes "false". This matches
                        // how onBindViewHolder picks the icon, so a rebind after the reply keeps
                        // the new state.
                        scheduleItems.setStatus(scheduleItems.getStatus().equals("false") ? "true" : "false");

                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // networkResponse is null when no HTTP reply arrived, so it is checked before its
                // status code is read.
                NetworkResponse response = error.networkResponse;
                // Order matters: connection and timeout errors are checked first, then a missing
                // reply or 422, then 500. Any other status falls to the generic message.
                if(error instanceof NoConnectionError || error instanceof TimeoutError){
                    Toast.makeText(context,context.getResources().getString(R.string.net_error_bottom_text),Toast.LENGTH_SHORT).show();
                } else if(response == null || response.statusCode == 422 ){
                    Toast.makeText(context, context.getResources().getString(R.string.something_is_wrong),Toast.LENGTH_SHORT).show();
                } else if(response.statusCode == 500){
                    Toast.makeText(context, context.getResources().getString(R.string.server_problem),Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.something_is_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it performs the request, so the token is read at
                // send time rather than at tap time.
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json; charset=UTF-8");
                params.put("Authorization","Bearer "+tokenPreference.onTokenGet());
                return params;
            }
        };

        // A new request queue is built on each tap. setShouldCache(false) keeps the reply out of
        // Volley's cache.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }
}
