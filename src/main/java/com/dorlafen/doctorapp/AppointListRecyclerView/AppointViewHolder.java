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
        super(itemView);
        patientName=(TextView)itemView.findViewById(R.id.appoint_child_name_id);
        patientAge=(TextView)itemView.findViewById(R.id.appoint_child_age_id);
        patientNumber=(TextView)itemView.findViewById(R.id.appoint_child_number_id);
        statusOld=(RelativeLayout)itemView.findViewById(R.id.appoint_child_old_layout);
        statusNew=(RelativeLayout)itemView.findViewById(R.id.appoint_child_new_layout);
        okBtn=(LinearLayout)itemView.findViewById(R.id.appoint_child_ok_btn);
        absentBtn=(LinearLayout)itemView.findViewById(R.id.appoint_child_absent_btn);
        okBtnTxt=(TextView)itemView.findViewById(R.id.ok_btn_text);
        absentBtnTxt=(TextView)itemView.findViewById(R.id.absent_btn_text);
        appointLayout=(LinearLayout)itemView.findViewById(R.id.appoint_child_layout_id);
    }
}
