package com.dorlafen.doctorapp.HelperClasses;

import android.os.Build;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

//For Educational Degree
public class DegreeList {
    JSONArray jsonArray = new JSONArray();
    List<Integer> deletedPositions = new ArrayList<>();

    public void setDegreeArray(String array) {
        jsonArray.put(array);

    }

    /**
     * Each call removes at position minus the number of earlier removals at lower positions. So
     * positions count from the list before any deletion.
     */
    public void deleteDegreeElement(int position) {
        // JSONArray.remove needs API 19. Below that, nothing is removed and nothing is recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            int count = 0;
            for (int deleted : deletedPositions) if (deleted < position) count++;
            jsonArray.remove(position-count);
            deletedPositions.add(position);
        }
    }

    public JSONArray getDegreeArray() {
        return jsonArray;
    }
}
