/*
 * Edits the seeded doctor through the update screen, opened with the extras the profile screen
 * passes. A new degree and name are saved, the untouched extras are sent back, and the profile
 * screen opens. With no degree chosen, the save is refused before any request.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateProfileActivityTest extends ScreenTestBase {

    /** Opened with the extras ProfileActivity passes for the seeded doctor 1. */
    private UpdateProfileActivity open() throws Exception {
        // The login stores a token, so the update request is made as doctor 1.
        logIn("01711111111", "secret12");
        // The extras match what ProfileActivityTest sees the profile screen pass for this doctor.
        Intent intent = new Intent().putExtra("nameKey", "Dr. Amina Rahman").putExtra("mailKey", "amina@clinic.example")
                .putExtra("genderKey", "female").putExtra("branchKey", "Dhanmondi").putExtra("accountKey", "1234567890");
        return Robolectric.buildActivity(UpdateProfileActivity.class, intent).setup().get();
    }

    @Test
    public void editedProfileIsStoredAndTheProfileOpens() throws Exception {
        UpdateProfileActivity activity = open();
        Spinner spinner = activity.findViewById(R.id.update_pro_degree_spinner);
        TextView degreeView = activity.findViewById(R.id.update_pro_no_degree_view);
        // The test waits until the server's degree list has filled the spinner.
        waitUntil(() -> spinner.getCount() > 1);
        // Position 3 is MD in this data, stored by the stub as degree id 3.
        spinner.setSelection(3);
        // The label changes only once the screen handles the selection, so waiting for it makes
        // sure MD is counted before saving.
        waitUntil(() -> degreeView.getText().toString().equals("MD , "));
        ((EditText) activity.findViewById(R.id.update_pro_name_edit_text_id)).setText("Dr. Amina Khan");

        activity.findViewById(R.id.update_pro_btn).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Row 0 of the doctors table is the doctor who logged in, with phone 01711111111.
        JSONObject doctor = server.state().getJSONArray("doctors").getJSONObject(0);
        assertEquals("Dr. Amina Khan", doctor.getString("name"));
        // The screen starts with no degree chosen, as missingDegreeIsRefused shows, so the stored
        // MBBS and FCPS are replaced by MD's id alone.
        assertEquals("[3]", doctor.getJSONArray("degrees").toString());
        // Email and gender were never edited; they are stored again from the extras the screen was
        // opened with.
        assertEquals("amina@clinic.example", doctor.getString("email"));
        assertEquals("female", doctor.getString("gender"));
    }

    @Test
    public void missingDegreeIsRefused() throws Exception {
        UpdateProfileActivity activity = open();
        activity.findViewById(R.id.update_pro_btn).performClick();
        // The toast is checked at once, so the refusal happens on the device before any request.
        assertEquals(activity.getString(R.string.reg_select_degree_required), toastText());
    }
}
