/*
 * Fills the registration form through register, which builds the screen, picks a degree and types
 * every field. The first test checks that a new doctor is stored unverified with its degree id and
 * that the OTP screen opens with the phone. The second shows that a phone the server already holds
 * is refused with the server's message and no row is added.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationActivityTest extends ScreenTestBase {

    /**
     * Shared by register and pickDegree, so register must run before any call that reads it.
     */
    private RegistrationActivity activity;

    private void pickDegree(int position) {
        Spinner spinner = activity.findViewById(R.id.reg_degree_spinner);
        // More than one entry means the degree list from the server has arrived.
        waitUntil(() -> spinner.getCount() > 1);
        spinner.setSelection(position);
        // The test waits until the screen has put the selection back to position 0, which shows
        // the chosen degree has been handled.
        waitUntil(() -> spinner.getSelectedItemPosition() == 0);
    }

    private void register(String phone) {
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        pickDegree(2);
        ((EditText) activity.findViewById(R.id.reg_name_edit_text_id)).setText("Dr. Nila Das");
        ((EditText) activity.findViewById(R.id.reg_number_edit_text_id)).setText(phone);
        ((EditText) activity.findViewById(R.id.reg_branch_edit_id)).setText("Banani");
        ((EditText) activity.findViewById(R.id.reg_account_no_edit_id)).setText("5550001");
        ((EditText) activity.findViewById(R.id.reg_password_edit_text_id)).setText("secret56");
        ((EditText) activity.findViewById(R.id.reg_con_pass_edit_text_id)).setText("secret56");
    }

    @Test
    public void registeredDoctorIsStoredAndTheOtpScreenOpens() throws Exception {
        register("01555123456");
        // Spinner position 2 here is FCPS, and each chosen degree is added to the label followed
        // by " , ".
        assertEquals("FCPS , ", ((TextView) activity.findViewById(R.id.reg_no_degree_view)).getText().toString());
        pickDegree(2);
        // Choosing the same degree a second time only shows a toast and does not add it again.
        assertEquals("Already Selected!", toastText());
        activity.findViewById(R.id.reg_btn_card_id).performClick();
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtpVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("01555123456", next.getStringExtra("numberKey"));
        JSONArray doctors = server.state().getJSONArray("doctors");
        // The stub appends new doctors at the end with the highest id plus one, so the last row is
        // the one just registered.
        JSONObject added = doctors.getJSONObject(doctors.length() - 1);
        assertEquals("01555123456", added.getString("phone"));
        assertEquals("Dr. Nila Das", added.getString("name"));
        // The stub stores degrees as ids, so FCPS, picked once, becomes [2].
        assertEquals("[2]", added.getJSONArray("degrees").toString());
        // New doctors start unverified, and the stub's login refuses them until the OTP is
        // confirmed.
        assertFalse(added.getBoolean("verified"));
    }

    @Test
    public void takenPhoneShowsTheServersMessage() throws Exception {
        register("01711111111");
        activity.findViewById(R.id.reg_btn_card_id).performClick();
        waitUntil(() -> "The phone has already been taken.".equals(toastText()));
        // The seed holds two doctors, and the stub checks whether the phone is taken before
        // appending, so the count stays at two.
        assertEquals(2, server.state().getJSONArray("doctors").length());
    }
}
