/*
 * Lists hospitals by name in a navigation drawer. Tapping a bound row passes its hospital id and
 * name to the HomeAppointHelper callback and then closes the drawer at the start edge. The adapter
 * keeps the passed list itself, so its item count and binds follow whatever that list holds.
 */
package com.dorlafen.doctorapp.NavHospitalRecyclerView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.HelperClasses.HomeAppointHelper;
import com.dorlafen.doctorapp.Preference.HospitalIdPreference;
import com.dorlafen.doctorapp.R;

import java.util.List;

public class NavHospitalAdapter extends RecyclerView.Adapter<NavHospitalViewHolder> {
    private Context context;
    private List<NavHospitalItems> navHospitalList;
    private HomeAppointHelper homeAppointHelper;
    private DrawerLayout drawerLayout;
    private HospitalIdPreference hospitalIdPreference;

    public NavHospitalAdapter(List<NavHospitalItems> navHospitalItems, Context context, HomeAppointHelper homeAppointHelper, DrawerLayout drawerLayout) {
        this.navHospitalList = navHospitalItems;
        this.context = context;
        this.homeAppointHelper = homeAppointHelper;
        this.drawerLayout = drawerLayout;

    }

    @NonNull
    @Override
    public NavHospitalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.nav_hospital_child, parent, false);
        return new NavHospitalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NavHospitalViewHolder holder, int position) {
        // Final so the listener captures this bind's item; binding a recycled holder replaces the
        // listener, so a tap never reports a stale row.
        final NavHospitalItems navHospitalItems = navHospitalList.get(position);
        holder.hospitalName.setText(navHospitalItems.getHospitalName());
        hospitalIdPreference=new HospitalIdPreference(context);
        holder.hospitalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the drawer closes. closeDrawer(Gravity.START) needs a
                // drawer child at the start edge, and DrawerLayout throws without one.
                homeAppointHelper.onHospitalItemClicked(navHospitalItems.getHospitalId(),navHospitalItems.getHospitalName());
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list size at call time, so changes to the list count only after a notify call.
        return navHospitalList.size();
    }

}
