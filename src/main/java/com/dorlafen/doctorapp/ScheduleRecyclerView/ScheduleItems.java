/*
 * Holds one doctor schedule as flat strings plus the JSON array of available days, built from the
 * API object by fromJson. Every field is fixed at construction except status, which
 * ScheduleAdapter flips after a successful toggle so a later bind shows the new state.
 */
package com.dorlafen.doctorapp.ScheduleRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleItems {

    private String scheduleId,doctorId,doctorCode,hospitalId,hospitalName,scheduleLimit,scheduleTime,offDay;
    /**
     * Kept as the raw JSONArray; the adapter joins it for display and copies it into a String[]
     * for the edit screen.
     */
    private JSONArray dayArray;
    /**
     * status is compared against the exact string "false" to choose the toggle icon.
     */
    private String doctorName,status,hospitalAvatar;

    public ScheduleItems(String scheduleId, String doctorId, String doctorCode, String hospitalId,
                         String hospitalName, String scheduleLimit, String scheduleTime, String offDay,
                         JSONArray dayArray, String doctorName, String status, String hospitalAvatar) {
        this.scheduleId = scheduleId;
        this.doctorId = doctorId;
        this.doctorCode = doctorCode;
        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
        this.scheduleLimit = scheduleLimit;
        this.scheduleTime = scheduleTime;
        this.offDay = offDay;
        this.dayArray = dayArray;
        this.doctorName = doctorName;
        this.status = status;
        this.hospitalAvatar = hospitalAvatar;
    }

    /**
     * Reads one schedule as the API sends it, with its "doctor" and "hospital" objects. A missing
     * key throws.
     */
    public static ScheduleItems fromJson(JSONObject object) throws JSONException {
        // getString coerces numbers, so a numeric id such as 7 comes back as "7".
        JSONObject doctorObject = object.getJSONObject("doctor");
        JSONObject hospitalObject = object.getJSONObject("hospital");
        // The "available" array is kept as is, while "unavailable" is flattened into offDay right
        // away.
        JSONArray availableDays = object.getJSONArray("available");
        JSONArray unavailableDays = object.getJSONArray("unavailable");
        String offDay = "";
        // Joins the off days with "-", so ["Fri","Sun"] gives "Fri-Sun"; an empty array leaves
        // offDay as "".
        for(int j = 0; j < unavailableDays.length(); j++){
            if(j==0){
                offDay = offDay+ ""+ unavailableDays.getString(j);
            }else{
                offDay = offDay+ "-"+ unavailableDays.getString(j);
            }
        }

        // Argument order must match the constructor.
        return new ScheduleItems(
                object.getString("id"),
                doctorObject.getString("id"),
                doctorObject.getString("code"),
                hospitalObject.getString("id"),
                hospitalObject.getString("name"),
                object.getString("limit"),
                object.getString("visit_time"),
                offDay,
                availableDays,
                doctorObject.getString("name"),
                object.getString("status"),
                hospitalObject.getString("avatar")
        );
    }

    public String getHospitalAvatar() {
        return hospitalAvatar;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only mutator; ScheduleAdapter stores "true" or "false" here after a successful toggle.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getScheduleLimit() {
        return scheduleLimit;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public String getOffDay() {
        return offDay;
    }

    public JSONArray getDayArray() {
        return dayArray;
    }
}
