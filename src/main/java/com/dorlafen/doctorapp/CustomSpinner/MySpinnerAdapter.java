/*
 * Fills a spinner with SpinnerItems, using the spinner_child layout for both the closed spinner
 * and each dropdown row. getView and getDropDownView both hand off to initView. initView sets the
 * layout's one TextView to the item's name plus its time range in 12-hour form, or to the name
 * plus "(Time)" when the time is "-1".
 */
package com.dorlafen.doctorapp.CustomSpinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorlafen.doctorapp.R;

import java.util.ArrayList;

public class MySpinnerAdapter extends ArrayAdapter<SpinnerItems> {
    public MySpinnerAdapter(@NonNull Context context, ArrayList<SpinnerItems> spinnerItems) {
        // The resource id 0 is never inflated, because both view methods are overridden and
        // initView inflates spinner_child itself.
        super(context, 0, spinnerItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; a reused view keeps its layout and only
        // gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_child, parent, false);
        }
        TextView spinnerTextView = convertView.findViewById(R.id.spinner_textview_id);
        SpinnerItems spinnerItems = getItem(position);

        // A time of "-1" marks an item with no range and skips the parsing below.
        if (!spinnerItems.getTime().equals("-1")) {
            // Expects "HH:mm - HH:mm". For example, "09:30 - 14:15" is shown as "Name
            // (09:30AM-2:15PM)", "12:00 - 13:00" as "Name (12:00PM-1:00PM)", and "18:00 - 00:00"
            // as "Name (6:00PM-12:00AM)".
            String[] splitd = spinnerItems.getTime().split("-");
            String[] startime = splitd[0].trim().split(":");
            String[] endTime = splitd[1].trim().split(":");
            // Hours below 12 keep their text, leading zero included, and 0 is shown as 12. The
            // rest go through (h + 11) % 12 + 1, so 12 stays 12, 13 becomes 1 and 23 becomes 11.
            if (Integer.valueOf(startime[0].trim()) < 12)
                startime[0] = (Integer.valueOf(startime[0].trim()) == 0 ? "12" : startime[0]) + ":" + startime[1] + "AM";
            else
                startime[0] = String.valueOf((Integer.valueOf(startime[0]) + 11) % 12 + 1) + ":" + startime[1] + "PM";

            if (Integer.valueOf(endTime[0].trim()) < 12)
                endTime[0] = (Integer.valueOf(endTime[0].trim()) == 0 ? "12" : endTime[0]) + ":" + endTime[1] + "AM";
            else
                endTime[0] = String.valueOf((Integer.valueOf(endTime[0]) + 11) % 12 + 1) + ":" + endTime[1] + "PM";

            if (spinnerItems != null) {
                spinnerTextView.setText(spinnerItems.getName() + " (" + startime[0] + "-" + endTime[0] + ")");
            }
        } else {
            if (spinnerItems != null) {
                // No space is put between the name and "(Time)".
                spinnerTextView.setText(spinnerItems.getName() + "(Time)");
            }
        }
        return convertView;
    }
}
