/*
 * Holds one appointment as plain strings, built either directly or from the API's JSON by
 * fromJson, and read by AppointAdapter through getters. Nothing changes a value after
 * construction.
 */
package com.dorlafen.doctorapp.AppointListRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointItems {

    private String appointmentId;
    private String serialNo;
    private String visitingStatus;
    private String patientName;
    /**
     * The adapter compares this as text against "100", "200" and "110".
     */
    private String statusCode;
    private String patientAddress;
    private String patientGender;
    /**
     * Expected as a number, a space and a unit letter such as "25 Y", which the adapter splits.
     */
    private String patientAge;
    private String patientId;

    /**
     * statusCode comes last here, though it is the fifth field declared. Every argument is a
     * String, so a swapped order still compiles.
     */
    public AppointItems(String appointmentId, String serialNo, String visitingStatus, String patientName,
                        String patientAddress, String patientGender, String patientAge,
                        String patientId,String statusCode) {
        this.appointmentId = appointmentId;
        this.serialNo = serialNo;
        this.visitingStatus = visitingStatus;
        this.patientName = patientName;
        this.patientAddress = patientAddress;
        this.patientGender = patientGender;
        this.patientAge = patientAge;
        this.patientId = patientId;
        this.statusCode = statusCode;

    }

    /**
     * Reads one appointment as the API sends it, with its "patient" object. Every field is read
     * with a get call, so a missing key throws.
     */
    public static AppointItems fromJson(JSONObject listObject) throws JSONException {
        // The appointment "id" comes from the outer object and the patient "id" from the nested
        // one. "sex" fills the gender. getString also returns a number value as its text.
        JSONObject patientObject = listObject.getJSONObject("patient");
        return new AppointItems(listObject.getString("id"),
                listObject.getString("serial"),
                listObject.getString("visiting"),
                patientObject.getString("name"),
                patientObject.getString("address"),
                patientObject.getString("sex"),
                patientObject.getString("age"),
                patientObject.getString("id"),
                listObject.getString("status")
                );
    }

    public String getPatientId() {
        return patientId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getVisitingStatus() {
        return visitingStatus;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientAddress() {
        return patientAddress;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientAge() {
        return patientAge;
    }

}
