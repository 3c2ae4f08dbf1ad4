/*
 * Verifies a phone through the OTP screen. Seeded doctor 2 is marked unverified and a new code is
 * requested. A wrong code is refused without changing the flag, and the right code verifies the
 * phone and opens login.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OtpVerificationActivityTest extends ScreenTestBase {

    @Test
    public void resentCodeVerifiesAndLoginOpens() throws Exception {
        // The JSONObject is the live row in the server's state, so later reads see the otp and
        // verified values the stub writes into it.
        JSONObject doctor = server.state().getJSONArray("doctors").getJSONObject(1).put("verified", false);
        OtpVerificationActivity activity = Robolectric.buildActivity(OtpVerificationActivity.class,
                new Intent().putExtra("numberKey", "01822222222")).setup().get();
        assertEquals("01822222222", ((TextView) activity.findViewById(R.id.otp_number_view_id)).getText().toString());
        activity.findViewById(R.id.otp_resend_view_id).performClick();
        waitUntil(() -> "Code sent".equals(toastText()));
        // The resend route stores a fresh random four-digit code in the row's "otp" field, which
        // the test reads back from state.
        String code = doctor.getString("otp");

        EditText codeEdit = activity.findViewById(R.id.otp_code_edit_text_id);
        // The wrong code is chosen so it can never equal the real one: 1111 when the code is 0000,
        // otherwise 0000.
        codeEdit.setText(code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.otp_verify_btn_id).performClick();
        waitUntil(() -> "Wrong code".equals(toastText()));
        // The stub only sets verified when the sent code matches the stored one, so the flag must
        // still be false.
        assertFalse(doctor.getBoolean("verified"));

        codeEdit.setText(code);
        activity.findViewById(R.id.otp_verify_btn_id).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(doctor.getBoolean("verified"));
    }
}
