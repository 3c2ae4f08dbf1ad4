package com.dorlafen.doctorapp.HelperClasses;

import android.widget.TextView;

public interface StatusChangeInterFace {

    /**
     * Passes the appointment id, the row's ok and absent texts, and 1 for done or 0 for absent.
     */
    public void statusChangeAction(String appointId, TextView okBtnTxt, TextView absentBtnTxt,int actionStatus);

}
