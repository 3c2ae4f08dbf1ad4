/*
 * Callback NavHospitalAdapter fires with a tapped row's hospital id and name.
 */
package com.dorlafen.doctorapp.HelperClasses;

public interface HomeAppointHelper {
    void onHospitalItemClicked(String hospitalId, String hospitalName);
}
