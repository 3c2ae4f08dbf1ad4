package com.dorlafen.doctorapp.HelperClasses;

public interface DeleteHelperInterFace {
    /**
     * Called with the id of the appointment it concerns.
     */
    void onGetStatus(String appointId);
}
