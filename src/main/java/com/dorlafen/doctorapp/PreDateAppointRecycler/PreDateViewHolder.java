/*
 * Caches the views of one pre-date appointment row so binds skip repeated lookups. These are three
 * text fields, the old and new visit markers, the ok and absent buttons with their label texts,
 * and the row's outer layout. Fields are public and set once here; PreDateAppointAdapter writes
 * their contents on each bind.
 */
package com.dorlafen.doctorapp.PreDateAppointRecycler;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.R;

public class PreDateViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter fills patientNumber with the patient's address.
     */
    public TextView patientName, patientAge, patientNumber, okBtnTxt, absentBtnTxt;
    public RelativeLayout statusOld, statusNew;
    public LinearLayout okBtn, absentBtn,appointLayout;

    public PreDateViewHolder(@NonNull View itemView) {
        super(itemView);

        patientName = itemView.findViewById(R.id.appoint_child_name_id);
        patientAge = itemView.findViewById(R.id.appoint_child_age_id);
        patientNumber = itemView.findViewById(R.id.appoint_child_number_id);

        // Only one of these two layouts is visible after a bind; the adapter hides the other.
        statusOld = itemView.findViewById(R.id.appoint_child_old_layout);
        statusNew= itemView.findViewById(R.id.appoint_child_new_layout);

        okBtn = itemView.findViewById(R.id.appoint_child_ok_btn);
        absentBtn = itemView.findViewById(R.id.appoint_child_absent_btn);

        // okBtnTxt and absentBtnTxt are the labels the adapter attaches the check icon to.
        okBtnTxt = itemView.findViewById(R.id.ok_btn_text);
        absentBtnTxt = itemView.findViewById(R.id.absent_btn_text);

        appointLayout = itemView.findViewById(R.id.appoint_child_layout_id);
    }
}
