/*
 * Binds ScheduleItems into home_schedule_child rows shown inside a dialog. Each bind sets the
 * hospital name and avatar, turns the "HH:mm - HH:mm" schedule time into a 12-hour "Time: ..."
 * label, and joins the day array with hyphens. Tapping a row does three things in order: it hands
 * the schedule id, hospital name, label and avatar to the HomeScheduleItemClick callback, saves
 * the same values through HospitalIdPreference, and dismisses the dialog given to the constructor.
 * The adapter keeps the passed list itself, so its count and binds follow that list's current
 * contents.
 */
package com.dorlafen.doctorapp.HomeScheduleRecyclerView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dorlafen.doctorapp.HelperClasses.HomeScheduleItemClick;
import com.dorlafen.doctorapp.Preference.HospitalIdPreference;
import com.dorlafen.doctorapp.R;
import com.dorlafen.doctorapp.ScheduleRecyclerView.ScheduleItems;

import java.util.List;

import org.json.JSONArray;

public class HomeScheduleAdapter extends RecyclerView.Adapter<HomeScheudleViewHolder> {
    private Context context;
    private List<ScheduleItems> homeScheduleItems;
    private Dialog homeScheduleDialog;
    private HomeScheduleItemClick homeScheduleItemClick;
    private HospitalIdPreference hospitalIdPreference;

    public HomeScheduleAdapter(List<ScheduleItems> homeScheduleItems, Context context, Dialog homeScheduleDialog, HomeScheduleItemClick homeScheduleItemClick) {
        this.homeScheduleItems = homeScheduleItems;
        this.context = context;
        this.homeScheduleDialog = homeScheduleDialog;
        this.homeScheduleItemClick = homeScheduleItemClick;
    }

    @NonNull
    @Override
    public HomeScheudleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_schedule_child, parent, false);
        return new HomeScheudleViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final HomeScheudleViewHolder holder, int position) {
        // A new HospitalIdPreference is made on every bind and stored in the field. The click
        // listener reads the field when tapped, so it uses the instance from the latest bind.
        hospitalIdPreference = new HospitalIdPreference(context);
        final ScheduleItems scheduleItems = homeScheduleItems.get(position);
        holder.hospitalName.setText(scheduleItems.getHospitalName());
        // Expects "HH:mm - HH:mm". For example, "08:00 - 13:30" becomes "Time: 08:00AM-1:30PM",
        // "10:15 - 12:45" becomes "Time: 10:15AM-12:45PM", and "18:00 - 00:00" becomes
        // "Time: 6:00PM-12:00AM".
        String splitd[] = scheduleItems.getScheduleTime().split("-");
        String startime[] = splitd[0].trim().split(":");
        String endTime[] = splitd[1].trim().split(":");
        // Hours from 12 to 23 go through (h + 11) % 12 + 1, so 12 gives 12 and 13 gives 1. A start
        // hour under 12 keeps its text, including any leading zero.
        if (Integer.valueOf(startime[0].trim()) < 12)
            startime[0] = (Integer.valueOf(startime[0].trim()) == 0 ? "12" : startime[0]) + ":" + startime[1] + "AM";
        else
            startime[0] = String.valueOf((Integer.valueOf(startime[0]) + 11) % 12 + 1) + ":" + startime[1] + "PM";

        if (Integer.valueOf(endTime[0].trim()) < 12)
            endTime[0] = (Integer.valueOf(endTime[0].trim()) == 0 ? "12" : endTime[0]) + ":" + endTime[1] + "AM";
        else
            endTime[0] = String.valueOf((Integer.valueOf(endTime[0]) + 11) % 12 + 1) + ":" + endTime[1] + "PM";

        // Final so the listener can capture it; the label shown in the row is the same string sent
        // on click and saved to the preference.
        final String sendTime = "Time: " + startime[0] + "-" + endTime[0];
        // Picasso shows the hospital drawable while the avatar loads, and keeps it if the load
        // fails.
        Picasso.get().load(scheduleItems.getHospitalAvatar()).error(context.getResources().getDrawable(R.drawable.hospital))
                .placeholder(context.getResources().getDrawable(R.drawable.hospital)).into(holder.hospitalImage);
        holder.scheduleTiming.setText(sendTime);
        holder.scheduleAvailableDay.setText(getAvailableDay(scheduleItems.getDayArray()));

        holder.homeSchedulelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the callback before saving and dismissing, so the callback runs while the
                // dialog is still showing.
                homeScheduleItemClick.onHomeDialogScheduleClick(scheduleItems.getScheduleId(), scheduleItems.getHospitalName(),
                        sendTime, scheduleItems.getHospitalAvatar());
                hospitalIdPreference.onScheduleInfoSet(scheduleItems.getScheduleId(), scheduleItems.getHospitalName(),
                        scheduleItems.getHospitalAvatar(), sendTime);
                homeScheduleDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeScheduleItems.size();
    }

    /**
     * Joins the day strings with "-", so ["a","b","c"] gives "a-b-c" and an empty array gives "".
     * A null array or a failing getString is caught, and the text built so far is returned, which
     * is "" for null.
     */
    private String getAvailableDay(JSONArray dayArray) {
        String available_days = "";
        try {
            for (int i = 0; i < dayArray.length(); i++) {
                if (i == 0) {
                    available_days = available_days + dayArray.getString(i);
                } else
                    available_days = available_days + "-" + dayArray.getString(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return available_days;
    }
}
