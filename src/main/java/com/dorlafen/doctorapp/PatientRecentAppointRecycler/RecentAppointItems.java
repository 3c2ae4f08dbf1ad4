/*
 * Holds a doctor name and an appointment date as given strings, with no setters;
 * RecentAppointAdapter reads both for each row.
 */
package com.dorlafen.doctorapp.PatientRecentAppointRecycler;

public class RecentAppointItems {
    private String doctorName,appointDate;

    public RecentAppointItems(String doctorName, String appointDate) {
        this.doctorName = doctorName;
        this.appointDate = appointDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getAppointDate() {
        return appointDate;
    }
}
