package com.dorlafen.doctorapp.AppUrl;

public class AllUrl {
    public static String loginUrl() {
        return "https://api.clinic-portal.example/api/auth/login";
    }
    public static String logoutUrl() {
        return "https://api.clinic-portal.example/api/tokenized/logout";
    }
    public static String termsConditionUrl() {
        return "https://api.clinic-portal.example/api/fetch/policies";
    }
    public static String profileUrl() {
        return "https://api.clinic-portal.example/api/tokenized/user";
    }
    public static String allHospitalUrl() {
        return "https://api.clinic-portal.example/api/fetch/hospitals";
    }
    public static String registrationUrl() {
        return "https://api.clinic-portal.example/api/auth/register";
    }
    public static String otpVerifyUrl() {
        return "https://api.clinic-portal.example/api/auth/verify/otp";
    }
    public static String resendOtpUrl() {
        return "https://api.clinic-portal.example/api/auth/resend/otp";
    }
    public static String scheduleListUrl() {
        return "https://api.clinic-portal.example/api/tokenized/doctor/schedules";
    }
    public static String addScheduleUrl(){
        return "https://api.clinic-portal.example/api/tokenized/doctor/schedules/add";
    }
    public static String getDegreesUrl() {
        return "https://api.clinic-portal.example/api/fetch/degrees";
    }
    public static String getDoctorsParticularHospitalUrl() {
        return "https://api.clinic-portal.example/api/tokenized/doctor/hospitals";
    }
    public static String deleteScheduleUrl(String id) {
        return "https://api.clinic-portal.example/api/tokenized/doctor/schedules/delete?id="+id;
    }
    public static String updateScheduleUrl(){
        return "https://api.clinic-portal.example/api/tokenized/doctor/schedules/update";
    }
    public static String updateProUrl(){
        return "https://api.clinic-portal.example/api/tokenized/user";
    }
    public static String updatePasswordUrl(String old_pass,String new_pass){
        return "https://api.clinic-portal.example/api/tokenized/user/password?old_password="+
                old_pass+"&new_password="+new_pass;
    }
    public static String getScheduleOofHospital(String hospId) {
        return "https://api.clinic-portal.example/api/tokenized/doctor/hospitals/"+hospId+"/schedules";
    }
    public static String getAppointmentUrl(String scheduleId) {
        return "https://api.clinic-portal.example/api/tokenized/doctor/schedule/"+scheduleId+"/appointments";
    }
    public static String getPatientAppointHistory(String patientId){
        return "https://api.clinic-portal.example/api/tokenized/doctor/patient/"+patientId+"/appointments";
    }
    public static String getCustomDateAppointUrl(String id,String date,String download){
        return "https://api.clinic-portal.example/api/tokenized/doctor/stats/"+id+"/appointments?start="+date+
                "&download="+download;
    }
    public static String resetSendCodeUrl(){
        return "https://api.clinic-portal.example/api/auth/password/reset/request";
    }
    public static String resetFinalUrl(){
        return "https://api.clinic-portal.example/api/auth/password/reset";
    }
    public static String getBalanceUrl(){
        return "https://api.clinic-portal.example/api/tokenized/doctor/account";
    }
    public static String initiateCashOutUrl(){
        return "https://api.clinic-portal.example/api/tokenized/doctor/cash-out";
    }
    public static String deleteAssistantUrl(String assistantId){
        return "https://api.clinic-portal.example/api/tokenized/doctor/assistant/"+assistantId+"/delete";
    }
    public static String assistantListUrl(){
        return "https://api.clinic-portal.example/api/tokenized/doctor/assistants";
    }
    public static String addAssistantUrl(){
        return "https://api.clinic-portal.example/api/tokenized/doctor/assistants";
    }
    public static String toggleAction(String scheduleId){
        return "https://api.clinic-portal.example/api/tokenized/doctor/schedule/"+scheduleId+"/toggle";
    }
    public static String absentUrl(String appointId){
        return "https://api.clinic-portal.example/api/tokenized/doctor/appointment/"+appointId+"/absent";
    }
    public static String okUrl(String appointId){
        return "https://api.clinic-portal.example/api/tokenized/doctor/appointment/"+appointId+"/done";
    }
}
