/*
 * Builds every REST endpoint string the app calls. Each static method puts a fixed path after the
 * server root from base(). Paths fall under /api/auth, /api/fetch or /api/tokenized, and methods
 * that take arguments splice them into the path or query string. No state is kept: the root is
 * read again on each call, so a changed property takes effect on the next URL built.
 */
package com.dorlafen.doctorapp.AppUrl;

import android.net.Uri;

public class AllUrl {
    // The system property "clinic.api.url" points every URL at another server, e.g. a local one.
    private static String base() {
        return System.getProperty("clinic.api.url", "https://api.clinic-portal.example");
    }
    public static String loginUrl() {
        return base() + "/api/auth/login";
    }
    public static String logoutUrl() {
        return base() + "/api/tokenized/logout";
    }
    public static String termsConditionUrl() {
        return base() + "/api/fetch/policies";
    }
    public static String profileUrl() {
        return base() + "/api/tokenized/user";
    }
    public static String allHospitalUrl() {
        return base() + "/api/fetch/hospitals";
    }
    public static String registrationUrl() {
        return base() + "/api/auth/register";
    }
    public static String otpVerifyUrl() {
        return base() + "/api/auth/verify/otp";
    }
    public static String resendOtpUrl() {
        return base() + "/api/auth/resend/otp";
    }
    public static String scheduleListUrl() {
        return base() + "/api/tokenized/doctor/schedules";
    }
    public static String addScheduleUrl(){
        return base() + "/api/tokenized/doctor/schedules/add";
    }
    public static String getDegreesUrl() {
        return base() + "/api/fetch/degrees";
    }
    public static String getDoctorsParticularHospitalUrl() {
        return base() + "/api/tokenized/doctor/hospitals";
    }
    /**
     * The id is appended to the query as given, so id "42" yields ".../schedules/delete?id=42".
     */
    public static String deleteScheduleUrl(String id) {
        return base() + "/api/tokenized/doctor/schedules/delete?id="+id;
    }
    public static String updateScheduleUrl(){
        return base() + "/api/tokenized/doctor/schedules/update";
    }
    /**
     * Returns the same string as profileUrl().
     */
    public static String updateProUrl(){
        return base() + "/api/tokenized/user";
    }
    // Both passwords are percent-encoded, so reserved characters such as & or + reach the server.
    public static String updatePasswordUrl(String old_pass,String new_pass){
        return base() + "/api/tokenized/user/password?old_password="+
                Uri.encode(old_pass)+"&new_password="+Uri.encode(new_pass);
    }
    /**
     * hospId becomes a path segment, e.g. "7" gives ".../doctor/hospitals/7/schedules". It is
     * inserted as given and is not encoded like the passwords in updatePasswordUrl.
     */
    public static String getScheduleOfHospital(String hospId) {
        return base() + "/api/tokenized/doctor/hospitals/"+hospId+"/schedules";
    }
    public static String getAppointmentUrl(String scheduleId) {
        return base() + "/api/tokenized/doctor/schedule/"+scheduleId+"/appointments";
    }
    public static String getPatientAppointHistory(String patientId){
        return base() + "/api/tokenized/doctor/patient/"+patientId+"/appointments";
    }
    /**
     * id goes into the path, and date and download go into the query as "start" and "download",
     * all as given. For id "5" and download "1" the result ends in "/stats/5/appointments?start="
     * followed by the date, then "&download=1".
     */
    public static String getCustomDateAppointUrl(String id,String date,String download){
        return base() + "/api/tokenized/doctor/stats/"+id+"/appointments?start="+date+
                "&download="+download;
    }
    public static String resetSendCodeUrl(){
        return base() + "/api/auth/password/reset/request";
    }
    public static String resetFinalUrl(){
        return base() + "/api/auth/password/reset";
    }
    public static String getBalanceUrl(){
        return base() + "/api/tokenized/doctor/account";
    }
    public static String initiateCashOutUrl(){
        return base() + "/api/tokenized/doctor/cash-out";
    }
    public static String deleteAssistantUrl(String assistantId){
        return base() + "/api/tokenized/doctor/assistant/"+assistantId+"/delete";
    }
    public static String assistantListUrl(){
        return base() + "/api/tokenized/doctor/assistants";
    }
    /**
     * Returns the same string as assistantListUrl().
     */
    public static String addAssistantUrl(){
        return base() + "/api/tokenized/doctor/assistants";
    }
    /**
     * Uses the singular segment /schedule/, like getAppointmentUrl, while the list, add, update
     * and delete methods use /schedules.
     */
    public static String toggleAction(String scheduleId){
        return base() + "/api/tokenized/doctor/schedule/"+scheduleId+"/toggle";
    }
    public static String absentUrl(String appointId){
        return base() + "/api/tokenized/doctor/appointment/"+appointId+"/absent";
    }
    /**
     * Differs from absentUrl only in the last segment, "done" instead of "absent".
     */
    public static String okUrl(String appointId){
        return base() + "/api/tokenized/doctor/appointment/"+appointId+"/done";
    }
}
