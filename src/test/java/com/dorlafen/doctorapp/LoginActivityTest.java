/*
 * Exercises the login screen against the stub server. Correct credentials finish the screen, open
 * home and store a token the server accepts. An empty password is refused on the device, while a
 * wrong one shows the server's message, keeps the screen open and stores no token. The
 * registration link opens the registration screen.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorlafen.doctorapp.Preference.TokenPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

public class LoginActivityTest extends ScreenTestBase {

    /**
     * Builds a fresh screen, fills both fields and clicks, then returns before any request is
     * answered, so callers wait for themselves.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_number_edit_text_id)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password_edit_text_id)).setText(password);
        activity.findViewById(R.id.login_btn_id).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheTokenAndOpensHome() throws Exception {
        LoginActivity activity = login("01711111111", "secret12");
        // The screen finishing is the sign that the asynchronous login answer has been handled.
        waitUntil(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored token is checked against the stub's tokenized user route, which answers 401
        // for any token it did not issue. A 200 therefore proves the stored value is the server's
        // token.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/tokenized/user").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + new TokenPreference(activity).onTokenGet());
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        LoginActivity activity = login("01711111111", "");
        // The empty-password toast is checked without waiting, so the refusal happens before any
        // request is made.
        assertEquals(activity.getString(R.string.reg_pass_required), toastText());
        ((EditText) activity.findViewById(R.id.login_password_edit_text_id)).setText("secret99");
        activity.findViewById(R.id.login_btn_id).performClick();
        // The stub answers a wrong password with status 200, success false and this message, which
        // the screen shows as a toast.
        waitUntil(() -> "Phone or password is wrong".equals(toastText()));
        assertFalse(activity.isFinishing());
        // The text "null" is what TokenPreference gives here when no token has been saved, so
        // nothing was stored by the failed attempt.
        assertEquals("null", new TokenPreference(activity).onTokenGet());
        activity.findViewById(R.id.login_reg_view_id).performClick();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
