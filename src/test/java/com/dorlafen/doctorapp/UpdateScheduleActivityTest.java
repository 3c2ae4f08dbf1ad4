/*
 * Edits schedule 1 through the update screen, opened with the extras a schedule row passes. The
 * first test changes the hospital, limit, days and start time, then checks the stored row and that
 * home opens. The other tests show that a failed hospital load and an empty set of days each make
 * the save refuse with a toast and leave the stored schedule unchanged.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UpdateScheduleActivityTest extends ScreenTestBase {

    /** Opens the screen for schedule 1 as its list row does and waits for the hospital spinner. */
    private UpdateScheduleActivity opened() throws Exception {
        // The login stores a token so the screen's requests are made as doctor 1, who owns
        // schedule 1.
        logIn("01711111111", "secret12");
        // The key "schdeuleKey" is spelled as the screen reads it, and the day codes use the same
        // two-letter forms as the stub's DAYS.
        UpdateScheduleActivity activity = Robolectric.buildActivity(UpdateScheduleActivity.class, new Intent()
                .putExtra("hospitalKey", "City Hospital").putExtra("limitKey", "20")
                .putExtra("timeKey", "09:00 - 13:30").putExtra("dayKey", new String[]{"SA", "MO", "WE"})
                .putExtra("schdeuleKey", "1").putExtra("hospitalIdKey", "1")).setup().get();
        Spinner spinner = activity.findViewById(R.id.update_schedule_spinner_id);
        // The spinner gets its adapter only after the hospital list arrives, so this wait marks a
        // loaded screen.
        waitUntil(() -> spinner.getAdapter() != null);
        return activity;
    }

    private JSONObject schedule1() throws Exception {
        // Index 0 of the live schedules table is schedule 1, so reads here see whatever the stub
        // stored.
        return server.state().getJSONArray("schedules").getJSONObject(0);
    }

    @Test
    public void editedScheduleIsStoredAndHomeOpens() throws Exception {
        UpdateScheduleActivity activity = opened();
        ((Spinner) activity.findViewById(R.id.update_schedule_spinner_id)).setSelection(3);
        // Spinner selection callbacks are posted to the main looper, so idling lets the screen
        // take in hospital position 3 before the other fields change.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.update_schedule_limit_id)).setText("25");
        ((CheckBox) activity.findViewById(R.id.update_mo_checkbox)).setChecked(false);
        activity.findViewById(R.id.update_schedule_start_time_id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 8 hours 5 minutes; the stub's time() pads this to "08:05" whichever form the screen
        // sends.
        picker.updateTime(8, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.update_schedule_btn).performClick();
        // The save is answered asynchronously, so the test waits until some activity has been
        // started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject stored = schedule1();
        // Spinner position 3 is the hospital with id 3 in this data.
        assertEquals(3, stored.getInt("hospital_id"));
        // The limit typed as "25" is parsed to a number by the stub, which would refuse anything
        // below 1.
        assertEquals(25, stored.getInt("limit"));
        assertEquals("08:05", stored.getString("visit_start"));
        // The end time was never edited, so it stays the second half of the "09:00 - 13:30" extra.
        assertEquals("13:30", stored.getString("visit_end"));
        // SA, MO and WE were checked and MO was cleared, leaving Saturday 6 and Wednesday 3 in the
        // stub's DAYS numbering. The stub keeps the order in which the days are sent.
        assertEquals("[6,3]", stored.getJSONArray("available_days").toString());
    }

    @Test
    public void noHospitalIsRefusedWhenTheListFailedToLoad() {
        // With the server stopped before the screen is built, the hospital list never loads and
        // the bottom sheet appears instead.
        server.stop();
        UpdateScheduleActivity activity = Robolectric.buildActivity(UpdateScheduleActivity.class, new Intent()
                .putExtra("hospitalKey", "City Hospital").putExtra("limitKey", "20")
                .putExtra("timeKey", "09:00 - 13:30").putExtra("dayKey", new String[]{"SA"})
                .putExtra("schdeuleKey", "1").putExtra("hospitalIdKey", "1")).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        // With no hospital to choose, the save is refused on the device with this toast.
        activity.findViewById(R.id.update_schedule_btn).performClick();
        assertEquals(activity.getString(R.string.add_schedule_choose_hospital_toast), toastText());
    }

    @Test
    public void noDayIsRefused() throws Exception {
        UpdateScheduleActivity activity = opened();
        // These are the three days the extras check, so clearing them leaves no day chosen.
        for (int id : new int[]{R.id.update_sa_checkbox, R.id.update_mo_checkbox, R.id.update_we_checkbox}) {
            ((CheckBox) activity.findViewById(id)).setChecked(false);
        }
        activity.findViewById(R.id.update_schedule_btn).performClick();
        assertEquals(activity.getString(R.string.add_schedule_available_day_required), toastText());
        // Null means no activity was started, so the screen did not go on after the refusal.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The stored limit still being 20 shows that no update reached the server.
        assertEquals(20, schedule1().getInt("limit"));
    }
}
