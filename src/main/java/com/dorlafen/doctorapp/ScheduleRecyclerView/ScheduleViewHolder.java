/*
 * Looks up and keeps the views of one schedule row: five text fields, the on and off toggle icons,
 * and three layouts. ScheduleAdapter makes scheduleLayout the whole-row tap target. The lookups
 * run once per inflated row, and the adapter overwrites the contents on every bind.
 */
package com.dorlafen.doctorapp.ScheduleRecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.R;

public class ScheduleViewHolder extends RecyclerView.ViewHolder {

    public TextView scheduleHospitalName,scheduleTime,scheduleLimit,
            scheduleDay,offDayView;
    /**
     * After each bind exactly one of these is visible, and a successful toggle swaps them.
     */
    public ImageView toggleON,toggleOff;
    public LinearLayout scheduleLayout,scheduleExpandLayout,expandLayoutTwo;

    public ScheduleViewHolder(@NonNull View itemView) {
        super(itemView);

        scheduleHospitalName = itemView.findViewById(R.id.schedule_hospital_name_id);
        scheduleTime = itemView.findViewById(R.id.schedule_time_id);
        scheduleLimit = itemView.findViewById(R.id.schedule_limit_id);
        scheduleDay = itemView.findViewById(R.id.schedule_week_id);
        expandLayoutTwo = itemView.findViewById(R.id.expand_btn_2);
        offDayView = itemView.findViewById(R.id.schedule_off_day_id);


        // The adapter sets the row's tap listener on scheduleLayout, which opens the edit screen.
        scheduleLayout = itemView.findViewById(R.id.schedule_layout_id);
        scheduleExpandLayout = itemView.findViewById(R.id.schedule_expand_btn);

        toggleON = itemView.findViewById(R.id.toggle_on);
        toggleOff = itemView.findViewById(R.id.toggle_off);
    }
}
