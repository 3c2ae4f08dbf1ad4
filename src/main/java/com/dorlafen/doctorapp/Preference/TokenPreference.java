/*
 * Keeps one access token under "tokenKey" in the private "tokenData" preferences file; onTokenSet
 * writes it synchronously with commit and onTokenGet reads it back.
 */
package com.dorlafen.doctorapp.Preference;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenPreference {

    private Context CONTEXT;

    public TokenPreference(Context CONTEXT) {
        this.CONTEXT = CONTEXT;
    }

    public void onTokenSet(String token){
        SharedPreferences sharedPreferences = CONTEXT.getSharedPreferences("tokenData",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tokenKey",token);
        editor.commit();
    }
    public String onTokenGet(){
        SharedPreferences sharedPreferences = CONTEXT.getSharedPreferences("tokenData",Context.MODE_PRIVATE);
        // With no token saved this returns the string "null", which ScheduleAdapter would send as
        // "Bearer null".
        return sharedPreferences.getString("tokenKey","null");
    }
}
