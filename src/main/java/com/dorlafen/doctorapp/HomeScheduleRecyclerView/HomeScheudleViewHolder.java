/*
 * Looks up and keeps the views of one home_schedule_child row once per inflation. These are the
 * hospital image, the name, time and available-days texts, and the clickable layout.
 * HomeScheduleAdapter's binds then only set values on these public fields.
 */
package com.dorlafen.doctorapp.HomeScheduleRecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.R;

public class HomeScheudleViewHolder extends RecyclerView.ViewHolder {
    public ImageView hospitalImage;
    public TextView hospitalName, scheduleTiming, scheduleAvailableDay;
    public LinearLayout homeSchedulelayout;


    /**
     * A view id missing from the layout leaves its field null, and the adapter's first use of that
     * field would throw.
     */
    public HomeScheudleViewHolder(@NonNull View itemView) {
        super(itemView);
        hospitalImage = itemView.findViewById(R.id.home_scheudle_hospital_image_id);
        homeSchedulelayout = itemView.findViewById(R.id.home_schedule_layout);
        hospitalName = itemView.findViewById(R.id.home_schedule_hospital_name_id);
        scheduleTiming = itemView.findViewById(R.id.home_schedule_time_id);
        scheduleAvailableDay = itemView.findViewById(R.id.home_scheule_available_id);

    }
}
