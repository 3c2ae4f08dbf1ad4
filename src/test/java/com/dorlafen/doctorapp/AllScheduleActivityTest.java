/*
 * Robolectric tests of the schedule list. They cover rows built from the first doctor's two stored
 * schedules, the empty layout for a doctor with none, and the on/off toggle with its effect on the
 * server. They also cover rebinding a holder to another position and the extras handed to
 * UpdateScheduleActivity. AppointmentListActivityTest also uses the static row helper to reach
 * laid-out rows of any list.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AllScheduleActivityTest extends ScreenTestBase {

    /** Waits for the adapter, lays the list out and returns row i. */
    static View row(RecyclerView list, int i) {
        // Without an exact measure and layout, the RecyclerView creates no holders. This gives it
        // a fixed 1080 by 1920 area to place rows in.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only a position that got a holder in that layout can be read. For any other position the
        // lookup returns null and this line throws.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private RecyclerView loaded() {
        RecyclerView list = Robolectric.buildActivity(AllScheduleActivity.class).setup().get()
                .findViewById(R.id.schedule_recyclerview_id);
        // The test treats the adapter being set as the sign that the schedules have loaded.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEverySchedule() throws Exception {
        logIn("01711111111", "secret12");
        RecyclerView list = loaded();
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("City Hospital", text(row, R.id.schedule_hospital_name_id));
        assertEquals("Time: 09:00AM-12:45PM", text(row, R.id.schedule_time_id));
        assertEquals("SA-MO-WE", text(row, R.id.schedule_week_id));
        assertEquals("SU-TU-TH-FR", text(row, R.id.schedule_off_day_id));
        assertEquals("Time: 5:00PM-9:00PM", text(row(list, 1), R.id.schedule_time_id));
    }

    @Test
    public void showsTheEmptyLayoutWithoutSchedules() throws Exception {
        // The second account has no schedules, so the list is hidden and the empty layout is
        // shown.
        logIn("01822222222", "secret34");
        AllScheduleActivity activity = Robolectric.buildActivity(AllScheduleActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.no_schedule_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_recyclerview_id).getVisibility());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void toggleFlipsTheIconAndTheServerStatus() throws Exception {
        logIn("01711111111", "secret12");
        RecyclerView list = loaded();
        View row = row(list, 0);
        // Row 0 starts switched on. Tapping it must flip both the icons and the stored schedule's
        // status to off.
        row.findViewById(R.id.toggle_on).performClick();
        waitUntil(() -> row.findViewById(R.id.toggle_off).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.toggle_on).getVisibility());
        assertFalse(server.state().getJSONArray("schedules").getJSONObject(0).getBoolean("status"));
        // Bound again, as after a scroll, the row keeps the new status.
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals(View.GONE, row.findViewById(R.id.toggle_on).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.toggle_off).getVisibility());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reusedRowShowsOnlyItsOwnStatus() throws Exception {
        logIn("01711111111", "secret12");
        RecyclerView list = loaded();
        View offRow = row(list, 1);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(1), 0);
        assertEquals(View.VISIBLE, offRow.findViewById(R.id.toggle_on).getVisibility());
        assertEquals(View.GONE, offRow.findViewById(R.id.toggle_off).getVisibility());
    }

    @Test
    public void tappedRowOpensUpdateScheduleWithItsValues() throws Exception {
        logIn("01711111111", "secret12");
        row(loaded(), 1).findViewById(R.id.schedule_layout_id).performClick();
        // The start is read from the application's shadow rather than the activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdateScheduleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Green Clinic", started.getStringExtra("hospitalKey"));
        assertEquals("15", started.getStringExtra("limitKey"));
        // The extra carries 24-hour time, "17:00 - 21:00", while the list shows the same range as
        // "5:00PM-9:00PM".
        assertEquals("17:00 - 21:00", started.getStringExtra("timeKey"));
        // Working days arrive as an array of two-letter codes, not as the joined "SA-MO-WE" form
        // the rows display.
        assertArrayEquals(new String[]{"SU", "TU", "TH"}, started.getStringArrayExtra("dayKey"));
        assertEquals("2", started.getStringExtra("schdeuleKey"));
        assertEquals("2", started.getStringExtra("hospitalIdKey"));
    }
}
