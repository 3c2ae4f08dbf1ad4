/*
 * Finds and keeps the clickable row layout and the name TextView of one nav_hospital_child view,
 * so NavHospitalAdapter sets text and click handling without looking views up again.
 */
package com.dorlafen.doctorapp.NavHospitalRecyclerView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.R;

public class NavHospitalViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout hospitalLayout;
    public TextView hospitalName;

    public NavHospitalViewHolder(@NonNull View itemView) {
        super(itemView);
        hospitalLayout = itemView.findViewById(R.id.hospital_child_layout);
        hospitalName = itemView.findViewById(R.id.hospital_child_name);
    }
}
