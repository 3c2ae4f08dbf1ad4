package com.dorlafen.doctorapp.HelperClasses;

import android.os.Build;

import org.json.JSONArray;

//For Educational Degree
public class DegreeList {
    JSONArray jsonArray = new JSONArray();
    int count = 0;

    public void setDegreeArray(String array) {
        jsonArray.put(array);

    }

    /**
     * Each call removes at position minus the number of earlier removals. So positions count from
     * the list before any deletion.
     */
    public void deletDegreeElement(int position) {
        // JSONArray.remove needs API 19. Below that, nothing is removed and the count stays the
        // same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            jsonArray.remove(position-count);
            count++;
        }
    }

    public JSONArray getDegreeArray() {
        return jsonArray;
    }
}
