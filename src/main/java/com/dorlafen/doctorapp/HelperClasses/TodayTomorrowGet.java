/*
 * Holds one mutable status string that starts as "1" until a caller sets another value.
 */
package com.dorlafen.doctorapp.HelperClasses;

public class TodayTomorrowGet {
    String todayTommStatus = "1";

    public String getTodayTommStatus() {
        return todayTommStatus;
    }

    public void setTodayTommStatus(String todayTommStatus) {
        this.todayTommStatus = todayTommStatus;
    }
}
