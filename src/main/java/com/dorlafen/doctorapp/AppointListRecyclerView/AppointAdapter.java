/*
 * Shows a list of appointments in a RecyclerView, one appointment_child row per AppointItems.
 * Binding a row sets the status icons on the two action buttons from the item's status code. It
 * also writes serial, name, address and age, and shows either the new or the old badge. Taps are
 * handed to callers: the ok and absent buttons call StatusChangeInterFace with the appointment id,
 * both button text views and 1 or 0. A tap on the row calls PreAppointInterface with the patient
 * id.
 */
package com.dorlafen.doctorapp.AppointListRecyclerView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.HelperClasses.PreAppointInterface;
import com.dorlafen.doctorapp.HelperClasses.StatusChangeInterFace;
import com.dorlafen.doctorapp.R;

import java.util.List;

public class AppointAdapter extends RecyclerView.Adapter<AppointViewHolder> {
    /**
     * The adapter reads this list directly by position and size, so whoever changes it must notify
     * the adapter.
     */
    private List<AppointItems> appointList;
    private Context context;
    private ProgressBar progressBar;
    private StatusChangeInterFace statusChangeInterFace;
    private PreAppointInterface preAppointInterface;

    public AppointAdapter(List<AppointItems> appointList, Context context, ProgressBar progressBar,
                          StatusChangeInterFace statusChangeInterFace,
                          PreAppointInterface preAppointInterface) {
        this.appointList = appointList;
        this.context = context;
        this.progressBar = progressBar;
        this.statusChangeInterFace = statusChangeInterFace;
        this.preAppointInterface = preAppointInterface;
    }

    @Override
    public AppointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.appointment_child,parent,false);
        return new AppointViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AppointViewHolder holder, int position) {
        final AppointItems appointItems =appointList.get(position);
        // Code "100" clears both icons, "200" puts a check on the ok text and "110" puts one on
        // the absent text. Any other code sets nothing, so a recycled holder keeps the icons from
        // the row it showed before.
        if (appointItems.getStatusCode().equals("100")){
            holder.okBtnTxt.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            holder.absentBtnTxt.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else if (appointItems.getStatusCode().equals("200")){
            Drawable drawable=context.getResources().getDrawable(R.drawable.ic_baseline_check_24);
            holder.okBtnTxt.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            holder.absentBtnTxt.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else if (appointItems.getStatusCode().equals("110")){
            Drawable drawable=context.getResources().getDrawable(R.drawable.ic_baseline_check_24);
            holder.okBtnTxt.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            holder.absentBtnTxt.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }

        // Serial "3" gives a line starting "3." followed by the name.
        holder.patientName.setText(appointItems.getSerialNo()+"."+appointItems.getPatientName());
        // The patientNumber view is filled with the patient's address.
        holder.patientNumber.setText(appointItems.getPatientAddress());
        String ageFinal;
        String age_unit;
        // The age needs a space before a unit letter. "25 Y" splits into "25" and "Y" and renders
        // "Age : 25 Year". With no space, parts has one element and parts[1] throws. Units match
        // in any case through toLowerCase.
        String[] parts = appointItems.getPatientAge().split(" ");
        if (parts[1].toLowerCase().equals("y"))
        {
            age_unit="Year";
        }
        else if (parts[1].toLowerCase().equals("m"))
        {
            age_unit="Month";
        }
        else if (parts[1].toLowerCase().equals("d"))
        {
            age_unit="Days";
        }
        else
        {
            age_unit=null;
        }
        ageFinal= parts[0] +" "+age_unit;
        holder.patientAge.setText("Age : "+ageFinal);
        // Only the exact value "first" counts as a new visit; any other value shows the old badge.
        // Both badges are set every time because holders are reused.
        if (appointItems.getVisitingStatus().equals("first")){
            holder.statusNew.setVisibility(View.VISIBLE);
            holder.statusOld.setVisibility(View.GONE);
        }else {
            holder.statusOld.setVisibility(View.VISIBLE);
            holder.statusNew.setVisibility(View.GONE);
        }
        // Listeners are replaced on each bind and capture this bind's item, so a recycled holder
        // reports the item it now shows. Both text views go to the handler so it can change their
        // icons; the ok button passes 1 and the absent button passes 0.
        holder.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChangeInterFace.statusChangeAction(appointItems.getAppointmentId(),
                        holder.okBtnTxt,holder.absentBtnTxt,1);
            }
        });
        holder.absentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChangeInterFace.statusChangeAction(appointItems.getAppointmentId(),
                        holder.okBtnTxt,holder.absentBtnTxt,0);
            }
        });
        holder.appointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The patient id, not the appointment id, is passed on a row tap.
                preAppointInterface.onAppointChildClick(appointItems.getPatientId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return appointList.size();
    }
}
