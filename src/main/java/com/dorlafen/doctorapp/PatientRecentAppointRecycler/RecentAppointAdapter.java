/*
 * Feeds a RecyclerView with one row per recent appointment. Each row is inflated from
 * recent_appoint_child and wrapped in a RecentViewHolder, then filled with the doctor's name
 * followed by the date in parentheses. The list is kept by reference, so getItemCount reads its
 * current size each time.
 */
package com.dorlafen.doctorapp.PatientRecentAppointRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.R;

import java.util.List;

public class RecentAppointAdapter extends RecyclerView.Adapter<RecentViewHolder> {

    private List<RecentAppointItems> recentList;
    private Context context;

    public RecentAppointAdapter(List<RecentAppointItems> recentList, Context context) {
        this.recentList = recentList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.recent_appoint_child,parent,false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, int position) {
        RecentAppointItems recentAppointItems = this.recentList.get(position);
        // A name and a date such as "5-1" show as the name followed by " (5-1)"; a null name or
        // date shows the text null, as Java string concatenation does.
        holder.appointView.setText(recentAppointItems.getDoctorName() + " ("+recentAppointItems.getAppointDate()+")");
    }

    @Override
    public int getItemCount() {
        return this.recentList.size();
    }
}
