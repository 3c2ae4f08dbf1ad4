/*
 * Stores a schedule's id, hospital name, hospital avatar and time in the private "hospitalData"
 * shared preferences file, and reads each back one at a time. Every getter reopens the same named
 * file, so values written through one instance are seen by any other instance in the app.
 */
package com.dorlafen.doctorapp.Preference;

import android.content.Context;
import android.content.SharedPreferences;

public class HospitalIdPreference {

    private Context CONTEXT;

    public HospitalIdPreference(Context CONTEXT) {
        this.CONTEXT = CONTEXT;
    }

    /**
     * All four keys go through one editor. commit() writes synchronously and returns whether the
     * save succeeded; that result is ignored here. A null argument acts like removing that key, so
     * its getter then returns the default.
     */
    public void onScheduleInfoSet(String scheduleId, String hospitalName,
                                              String hospitalAvatar, String scheduleTime){
        SharedPreferences sharedPreferences = this.CONTEXT.getSharedPreferences("hospitalData",Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("scheduleId", scheduleId);
        editor.putString("hospitalName", hospitalName);
        editor.putString("hospitalAvatar", hospitalAvatar);
        editor.putString("scheduleTime",scheduleTime);
        editor.commit();
    }
    public String onScheduleIdGet(){
        SharedPreferences sharedPreferences = this.CONTEXT.getSharedPreferences("hospitalData",Context.MODE_PRIVATE);
        // Before any set, or after a null was stored, each getter returns the four-letter string
        // "null", not a null reference, so callers must compare against that text.
        return sharedPreferences.getString("scheduleId", "null");
    }
    public String onHospitalNameGet(){
        SharedPreferences sharedPreferences = this.CONTEXT.getSharedPreferences("hospitalData",Context.MODE_PRIVATE);
        return sharedPreferences.getString("hospitalName", "null");
    }
    public String onAvatarGet(){
        SharedPreferences sharedPreferences = this.CONTEXT.getSharedPreferences("hospitalData",Context.MODE_PRIVATE);
        return sharedPreferences.getString("hospitalAvatar", "null");
    }
    public String onScheduleTimeGet(){
        SharedPreferences sharedPreferences = this.CONTEXT.getSharedPreferences("hospitalData",Context.MODE_PRIVATE);
        return sharedPreferences.getString("scheduleTime", "null");
    }
}
