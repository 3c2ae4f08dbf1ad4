/*
 * Holds the one text view of a recent-appointment row, looked up once when the holder is made so
 * every later bind reuses it.
 */
package com.dorlafen.doctorapp.PatientRecentAppointRecycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.R;

public class RecentViewHolder extends RecyclerView.ViewHolder {

    public TextView appointView;

    public RecentViewHolder(@NonNull View itemView) {
        super(itemView);

        // findViewById returns null if the inflated layout lacks this id.
        appointView = itemView.findViewById(R.id.recent_appointment_view_id);
    }
}
