package com.dorlafen.doctorapp.HelperClasses;

public interface DeleteHelperInterFace {
    /**
     * Called with the id of the row whose delete button was tapped.
     */
    void onDeleteClick(String id);
}
