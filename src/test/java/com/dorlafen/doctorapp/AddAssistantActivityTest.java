/*
 * Robolectric tests for adding an assistant while logged in as the doctor with number 01711111111,
 * checked against the test server's stored state. One case follows a valid form through to the
 * assistant list. The other shows that a password mismatch is refused before anything is stored.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AddAssistantActivityTest extends ScreenTestBase {

    /**
     * Logs in, opens the screen, fills all five fields with the given passwords and taps add. It
     * returns the activity for the assertions.
     */
    private AddAssistantActivity fill(String password, String confirm) throws Exception {
        logIn("01711111111", "secret12");
        AddAssistantActivity activity = Robolectric.buildActivity(AddAssistantActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.add_assistant_name_id)).setText("Rumi Sultana");
        ((EditText) activity.findViewById(R.id.add_assistant_number_id)).setText("01955555555");
        ((EditText) activity.findViewById(R.id.add_assistant_mail_id)).setText("rumi@clinic.example");
        ((EditText) activity.findViewById(R.id.add_assistant_password_id)).setText(password);
        ((EditText) activity.findViewById(R.id.add_assistant_conn_pass_id)).setText(confirm);
        activity.findViewById(R.id.add_assistant_btn).performClick();
        return activity;
    }

    @Test
    public void addedAssistantIsStoredAndTheListOpens() throws Exception {
        AddAssistantActivity activity = fill("helper33", "helper33");
        // The request is asynchronous, so the test waits until a start is queued before reading
        // it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AssistantListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONArray stored = server.state().getJSONArray("assistants");
        // Two assistants are stored beforehand, as the mismatch case confirms. The new one is
        // therefore third, at index 2, with the logged-in doctor's id 1.
        assertEquals(3, stored.length());
        JSONObject added = stored.getJSONObject(2);
        assertEquals("Rumi Sultana", added.getString("name"));
        assertEquals("01955555555", added.getString("phone"));
        assertEquals("helper33", added.getString("password"));
        assertEquals(1, added.getInt("doctor_id"));
    }

    @Test
    public void mismatchedPasswordsAreRefused() throws Exception {
        AddAssistantActivity activity = fill("helper33", "helper34");
        // No waiting is needed because the toast comes straight from the click. The count staying
        // at two shows that nothing reached the store.
        assertEquals(activity.getString(R.string.assistant_pass_not_match), toastText());
        assertEquals(2, server.state().getJSONArray("assistants").length());
    }
}
