/*
 * Checks that the profile screen shows the logged-in seeded doctor with labelled fields. The edit
 * button passes the same values without labels to UpdateProfileActivity as extras.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileActivityTest extends ScreenTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredDoctorAndOpensTheEditorWithIt() throws Exception {
        logIn("01711111111", "secret12");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile arrives by an asynchronous request, so a non-empty name marks the moment
        // every field has been filled.
        waitUntil(() -> text(activity, R.id.profile_name_view).length() > 0);

        assertEquals("Dr. Amina Rahman", text(activity, R.id.profile_name_view));
        assertEquals("Phone : 01711111111", text(activity, R.id.profile_phone_view));
        assertEquals("Email : amina@clinic.example", text(activity, R.id.profile_mail_view));
        assertEquals("Gender : female", text(activity, R.id.profile_gender_view));
        // The stub returns degrees as id and name pairs resolved from the doctor's stored ids, and
        // the screen joins the names with ", ".
        assertEquals("Degrees : MBBS, FCPS", text(activity, R.id.profile_degree_view));
        assertEquals("Bank Branch : Dhanmondi", text(activity, R.id.profile_branch_view));
        assertEquals("Account No : 1234567890", text(activity, R.id.profile_account_view));

        activity.findViewById(R.id.profile_edit_btn).performClick();
        // The extras carry the bare values without the screen's "Email : " style prefixes, so the
        // editor can prefill its fields with them.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Dr. Amina Rahman", next.getStringExtra("nameKey"));
        assertEquals("amina@clinic.example", next.getStringExtra("mailKey"));
        assertEquals("female", next.getStringExtra("genderKey"));
        assertEquals("Dhanmondi", next.getStringExtra("branchKey"));
        assertEquals("1234567890", next.getStringExtra("accountKey"));
    }
}
