/*
 * Receives a tapped schedule's id, hospital name, formatted time and avatar.
 */
package com.dorlafen.doctorapp.HelperClasses;

public interface HomeScheduleItemClick {
    void onHomeDialogScheduleClick(String scheduleId, String hospitalName, String scheduleTime, String avatarUrl);
}
