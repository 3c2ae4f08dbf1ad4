/*
 * Binds a list of AppointItems to rows of pre_date_appoint_child, one PreDateViewHolder per row.
 * Each bind puts a check icon on the ok or absent label according to the status code. It also
 * shows the serial number with the name and puts the address in the number field. The age unit is
 * spelled out, and either the new or the old visit marker is shown. The adapter only fills views;
 * it sets no click listeners.
 */
package com.dorlafen.doctorapp.PreDateAppointRecycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.AppointListRecyclerView.AppointItems;
import com.dorlafen.doctorapp.R;

import java.util.List;

public class PreDateAppointAdapter extends RecyclerView.Adapter<PreDateViewHolder> {

    private List<AppointItems> preAppointList;
    private Context context;

    public PreDateAppointAdapter(List<AppointItems> preAppointList, Context context) {
        this.preAppointList = preAppointList;
        this.context = context;
    }

    @NonNull
    @Override
    public PreDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pre_date_appoint_child,parent,false);
        return new PreDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreDateViewHolder holder, int position) {
        AppointItems appointItems = preAppointList.get(position);

        // "100" clears both icons, "200" puts the check left of the ok text and "110" puts it left
        // of the absent text. Any other code leaves whatever icons the reused row already had, and
        // a null code throws NullPointerException.
        if(appointItems.getStatusCode().equals("100")){

            // A waiting appointment shows no check icon on either side.
            holder.okBtnTxt.setCompoundDrawablesWithIntrinsicBounds( null,null, null, null);
            holder.absentBtnTxt.setCompoundDrawablesWithIntrinsicBounds( null,null, null, null);
        } else if(appointItems.getStatusCode().equals("200")){

            // setCompoundDrawablesWithIntrinsicBounds sizes the icon from the drawable itself, so
            // no setBounds call is needed.
            Drawable img = context.getResources().getDrawable( R.drawable.ic_baseline_check_24 );
            holder.okBtnTxt.setCompoundDrawablesWithIntrinsicBounds( img,null, null, null);
            holder.absentBtnTxt.setCompoundDrawablesWithIntrinsicBounds( null,null, null, null);
        } else if(appointItems.getStatusCode().equals("110")){

            Drawable img = context.getResources().getDrawable( R.drawable.ic_baseline_check_24 );
            holder.okBtnTxt.setCompoundDrawablesWithIntrinsicBounds( null,null, null, null);
            holder.absentBtnTxt.setCompoundDrawablesWithIntrinsicBounds( img,null, null, null);
        }
        // Serial 3 gives "3." directly followed by the name, with no space.
        holder.patientName.setText(appointItems.getSerialNo() + "."+appointItems.getPatientName());

        holder.patientNumber.setText(appointItems.getPatientAddress());

        // The age must be a number, one space, then a unit letter in either case. "25 Y" gives
        // "Age : 25 Year", "3 m" gives "Age : 3 Month" and "7 d" gives "Age : 7 Days". With no
        // space, ageArray[1] throws ArrayIndexOutOfBoundsException. An unknown letter leaves
        // ageString null, so the text ends in "null".
        String[] ageArray = appointItems.getPatientAge().split(" ");
        String ageString = null;
        if(ageArray[1].toLowerCase().equals("y")){
            ageString = "Year";
        } else if(ageArray[1].toLowerCase().equals("m")){
            ageString = "Month";
        } else if(ageArray[1].toLowerCase().equals("d")){
            ageString = "Days";
        }

        holder.patientAge.setText("Age : "+ageArray[0]+" "+ageString);

        // Only the exact value "first" counts as a new visit; any other value shows the old
        // marker. The other marker is hidden because rows are reused.
        if(appointItems.getVisitingStatus().equals("first")){
            holder.statusNew.setVisibility(View.VISIBLE);
            holder.statusOld.setVisibility(View.GONE);
        } else {
            holder.statusOld.setVisibility(View.VISIBLE);
            holder.statusNew.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return preAppointList.size();
    }
}
