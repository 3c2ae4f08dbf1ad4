package com.dorlafen.doctorapp.HelperClasses;

public interface PreAppointInterface {
    /**
     * Called with the patient id of the tapped appointment row.
     */
    void onAppointChildClick(String patientId);
}
