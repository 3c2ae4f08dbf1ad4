/*
 * Holds a hospital's id, name and avatar URL, all set once in the constructor with no setters.
 * NavHospitalAdapter reads the id and name.
 */
package com.dorlafen.doctorapp.NavHospitalRecyclerView;

public class NavHospitalItems {
    private String hospitalId;
    private String hospitalName;
    private String avatarUrl;

    public NavHospitalItems(String hospitalId, String hospitalName,String avatarUrl) {
        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
        this.avatarUrl=avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getHospitalId() {

        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }
}
