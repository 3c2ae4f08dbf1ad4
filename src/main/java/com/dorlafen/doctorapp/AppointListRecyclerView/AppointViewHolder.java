/*
 * Caches the views of one appointment_child row so AppointAdapter can bind without repeated
 * lookups. Each field is found once in the constructor and is public so the adapter can set it.
 */
package com.dorlafen.doctorapp.AppointListRecyclerView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.R;

public class AppointViewHolder extends RecyclerView.ViewHolder {
    public TextView patientName,patientAge,patientNumber;
    public RelativeLayout statusOld,statusNew;
    public LinearLayout okBtn,absentBtn;
    public TextView okBtnTxt,absentBtnTxt;
    public LinearLayout appointLayout;

    public AppointViewHolder(View itemView) {
        // findViewById returns null for an id absent from the inflated layout, so these ids must
        // exist in appointment_child.
        super(itemView);
        patientName=itemView.findViewById(R.id.appoint_child_name_id);
        patientAge=itemView.findViewById(R.id.appoint_child_age_id);
        patientNumber=itemView.findViewById(R.id.appoint_child_number_id);
        statusOld=itemView.findViewById(R.id.appoint_child_old_layout);
        statusNew=itemView.findViewById(R.id.appoint_child_new_layout);
        okBtn=itemView.findViewById(R.id.appoint_child_ok_btn);
        absentBtn=itemView.findViewById(R.id.appoint_child_absent_btn);
        okBtnTxt=itemView.findViewById(R.id.ok_btn_text);
        absentBtnTxt=itemView.findViewById(R.id.absent_btn_text);
        appointLayout=itemView.findViewById(R.id.appoint_child_layout_id);
    }
}
