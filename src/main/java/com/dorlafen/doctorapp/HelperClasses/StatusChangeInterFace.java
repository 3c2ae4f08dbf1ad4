package com.dorlafen.doctorapp.HelperClasses;

import android.widget.TextView;

public interface StatusChangeInterFace {

    /**
     * Passes the appointment id, both status views, and the row's adapter position.
     */
    public void statusChangeAction(String appointId, TextView statusTextview, TextView priviousStatus,int adapterPosition);

}
