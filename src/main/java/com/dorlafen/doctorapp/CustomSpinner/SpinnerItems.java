package com.dorlafen.doctorapp.CustomSpinner;

/**
 * One spinner row: a name, its id, and a time ("HH:mm - HH:mm", or "-1" for none).
 */
public class SpinnerItems {
    private String name, id, time;

    public SpinnerItems(String name, String id, String time) {
        this.name = name;
        this.id = id;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }
}
