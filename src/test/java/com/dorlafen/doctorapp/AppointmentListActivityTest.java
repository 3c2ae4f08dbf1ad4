/*
 * Robolectric tests of the appointment list for schedule 1. They cover today's and tomorrow's rows
 * with their waiting, running and total counters, and the done and absent buttons changing both
 * the counters and the stored status codes. They also cover rebinding a holder to another
 * position, the patient history dialog, and an expired token during the history request. Rows are
 * reached through AllScheduleActivityTest.row, and statuses are read from the test server's stored
 * appointments.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.Preference.TokenPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AppointmentListActivityTest extends ScreenTestBase {

    /**
     * Set by open and used by the helpers and tests that follow it.
     */
    private AppointmentListActivity activity;
    private RecyclerView list;

    /** Opens schedule 1's list (today) and waits for its rows. */
    private void open() throws Exception {
        logIn("01711111111", "secret12");
        activity = Robolectric.buildActivity(AppointmentListActivity.class, new Intent().putExtra("scheduleKey", "1")
                .putExtra("hospitalKey", "City Hospital").putExtra("doctorKey", "Dr. Amina Rahman")).setup().get();
        list = activity.findViewById(R.id.appointment_recyclerview);
        waitUntil(() -> list.getAdapter() != null);
    }

    /**
     * Joins the three counter labels with "|" and strips spaces, so the comparison does not depend
     * on spacing, for example "Waiting:2|Running:1|Total:3".
     */
    private String counters() {
        return (((TextView) activity.findViewById(R.id.waiting_view)).getText() + "|"
                + ((TextView) activity.findViewById(R.id.running_view)).getText() + "|"
                + ((TextView) activity.findViewById(R.id.total_view)).getText()).replace(" ", "");
    }

    private int status(int appointment) throws Exception {
        // Treats an appointment's number as its position plus one in the stored array, so
        // appointment 3 is read from index 2.
        return server.state().getJSONArray("appointments").getJSONObject(appointment - 1).getInt("status");
    }

    @Test
    public void listsTodayAndTomorrowWithCounters() throws Exception {
        open();
        assertEquals(3, list.getAdapter().getItemCount());
        // Today has three appointments: two waiting and one running.
        assertEquals("Waiting:2|Running:1|Total:3", counters());
        assertEquals("1.Rafiq Islam", ((TextView) AllScheduleActivityTest.row(list, 0)
                .findViewById(R.id.appoint_child_name_id)).getText().toString());
        activity.findViewById(R.id.appointment_list_tomorrow_btn).performClick();
        // Waiting for a count of one tells tomorrow's response apart from today's three rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Waiting:1|Running:0|Total:1", counters());
    }

    @Test
    public void doneAndAbsentChangeStatusAndCounters() throws Exception {
        open();
        // Done on row 0, which is waiting, moves it to running: Waiting goes from 2 to 1 and
        // Running from 1 to 2.
        AllScheduleActivityTest.row(list, 0).findViewById(R.id.appoint_child_ok_btn).performClick();
        waitUntil(() -> counters().equals("Waiting:1|Running:2|Total:3"));
        // Done is stored as status 200 and marked by a drawable at the start of the button text.
        assertEquals(200, status(1));
        assertNotNull(((TextView) AllScheduleActivityTest.row(list, 0).findViewById(R.id.ok_btn_text)).getCompoundDrawables()[0]);
        // Absent on row 2 lowers Waiting to 0 while Running stays at 2, and status 110 is stored.
        AllScheduleActivityTest.row(list, 2).findViewById(R.id.appoint_child_absent_btn).performClick();
        waitUntil(() -> counters().equals("Waiting:0|Running:2|Total:3"));
        assertEquals(110, status(3));
        assertNotNull(((TextView) AllScheduleActivityTest.row(list, 2).findViewById(R.id.absent_btn_text)).getCompoundDrawables()[0]);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reusedRowShowsOnlyItsOwnStatus() throws Exception {
        open();
        View doneRow = AllScheduleActivityTest.row(list, 1);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(1), 0);
        assertNull(((TextView) doneRow.findViewById(R.id.ok_btn_text)).getCompoundDrawables()[0]);
    }

    private RecyclerView history() {
        // The history opens as the most recent dialog; null means it has not appeared yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(R.id.recent_appoint_recyclerview_id);
    }

    @Test
    public void tappedRowShowsThePatientsHistory() throws Exception {
        open();
        AllScheduleActivityTest.row(list, 0).findViewById(R.id.appoint_child_layout_id).performClick();
        waitUntil(() -> history() != null);
        RecyclerView recent = history();
        // Three past appointments are listed, the first labelled with the doctor and that
        // appointment's stored date in brackets.
        assertEquals(3, recent.getAdapter().getItemCount());
        assertEquals("Dr. Amina Rahman (" + server.state().getJSONArray("appointments").getJSONObject(0).getString("date") + ")",
                ((TextView) AllScheduleActivityTest.row(recent, 0).findViewById(R.id.recent_appointment_view_id)).getText().toString());
    }

    @Test
    public void historyWithAnExpiredTokenOpensLogin() throws Exception {
        open();
        // The token is replaced only after the list has loaded, so only the history request
        // carries the expired value.
        new TokenPreference(activity).onTokenSet("expired");
        AllScheduleActivityTest.row(list, 0).findViewById(R.id.appoint_child_layout_id).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login toast confirms that the redirect came from the rejected token.
        assertEquals(activity.getString(R.string.login_first_string), toastText());
    }
}
