package com.dorlafen.doctorapp.HelperClasses;

public interface PreAppointInterface {
    /**
     * Called with the id of the tapped appointment row.
     */
    void onAppointChildClick(String appointId);
}
