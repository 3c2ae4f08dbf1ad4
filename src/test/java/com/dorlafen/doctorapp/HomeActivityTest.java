/*
 * Drives the home screen after a login. Choosing a hospital in the drawer opens a schedule dialog,
 * and picking the schedule stores its id and fills the header. The appointment button then passes
 * schedule, hospital and doctor on as extras, a picked date loads that day's appointments, and the
 * drawer's about and privacy entries open the web view. The first two tests share the path in
 * chooseCityHospitalSchedule. row binds adapter positions into fresh holders, so a position can be
 * read whether or not it is on screen.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlafen.doctorapp.Preference.HospitalIdPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends ScreenTestBase {

    /**
     * The login runs first so the token is stored before HomeActivity is built and makes its
     * requests.
     */
    private HomeActivity open() throws Exception {
        logIn("01711111111", "secret12");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Binds row 0 of the list into a fresh holder and returns its view with the given id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private View row(RecyclerView list, int id) {
        // The adapter is used raw so that any adapter type fits. View type 0 is always passed, so
        // this only suits adapters whose rows use that type.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        return holder.itemView.findViewById(id);
    }

    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void chooseCityHospitalSchedule(HomeActivity home) {
        RecyclerView hospitals = home.findViewById(R.id.nav_hospital_recyclerview);
        // The drawer list is checked through the adapter's count rather than laid-out children;
        // two hospitals is what the seed data yields for this doctor.
        waitUntil(() -> hospitals.getAdapter().getItemCount() == 2);
        assertEquals("City Hospital", ((TextView) row(hospitals, R.id.hospital_child_name)).getText().toString());
        row(hospitals, R.id.hospital_child_layout).performClick();
        // The dialog only appears once the click's request is answered, so the test waits until it
        // exists and its schedule list has been inflated.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.home_schedule_dialog_recyclerview) != null);
        RecyclerView schedules = ShadowDialog.getLatestDialog().findViewById(R.id.home_schedule_dialog_recyclerview);
        assertEquals(1, schedules.getAdapter().getItemCount());
        // The holder is fresh, so the click runs whatever listener binding set on row 0's layout.
        row(schedules, R.id.home_schedule_layout).performClick();
    }

    @Test
    public void drawerHospitalOpensSchedulesAndTheChosenOneIsStoredAndShown() throws Exception {
        HomeActivity home = open();
        chooseCityHospitalSchedule(home);
        // The chosen schedule id is kept in the preference as text, hence "1" and not 1.
        assertEquals("1", new HospitalIdPreference(home).onScheduleIdGet());
        assertEquals("City Hospital", text(home, R.id.home_hospital_name_id));
        // The stub sends visit_time as "start - end" in 24-hour text, and the header shows it in
        // 12-hour form with AM and PM.
        assertEquals("Time: 09:00AM-12:45PM", text(home, R.id.home_schedule_time_id));
        // The server's avatar (stubs/hospital.png) is 48 px wide; the placeholder shown otherwise is 64.
        ImageView avatar = home.findViewById(R.id.home_hospital_image_id);
        // Picasso loads the avatar URL the stub built asynchronously, so the test polls until the
        // server's bitmap has replaced the placeholder.
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48);

        // The doctor name arrives by a separate request. Waiting for it makes sure the doctorKey
        // extra checked below already holds it.
        waitUntil(() -> text(home, R.id.nav_doctor_name_id).equals("Dr. Amina Rahman"));
        home.findViewById(R.id.home_appoint_list_btn).performClick();
        // getNextStartedActivity removes the intent it returns from Robolectric's record, so each
        // started activity can be read only once.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AppointmentListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("scheduleKey"));
        assertEquals("City Hospital", intent.getStringExtra("hospitalKey"));
        assertEquals("Dr. Amina Rahman", intent.getStringExtra("doctorKey"));

        // A new Home shows the stored schedule at once.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No waiting is needed here, because the stored schedule is already shown when setup
        // returns.
        assertEquals("City Hospital", text(again, R.id.home_hospital_name_id));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void pickedDateListsThatDaysAppointments() throws Exception {
        HomeActivity home = open();
        chooseCityHospitalSchedule(home);
        home.findViewById(R.id.home_date_btn).performClick();
        // The date button's dialog is fetched from Robolectric's record of the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button accepts whatever date the picker opened with.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        RecyclerView appointments = home.findViewById(R.id.home_appoint_recyclerview);
        // The stub's appointment lists are filtered to one date and sorted by serial, so three
        // rows means three seeded appointments fall on the picked day.
        waitUntil(() -> appointments.getAdapter().getItemCount() == 3);
        // The row text is the serial, a dot, then the patient name; row 0 holds serial 1 because
        // of the stub's sort.
        assertEquals("1.Rafiq Islam", ((TextView) row(appointments, R.id.appoint_child_name_id)).getText().toString());
        // A row first bound to the done, new visit 2 and then to the waiting, repeated visit 1.
        RecyclerView.Adapter adapter = appointments.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(appointments, 0);
        // Binding row 1 first and then row 0 into the same holder checks that binding resets the
        // done icon and the new-visit badge instead of keeping those of the previous row.
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        // Index 0 of getCompoundDrawables is the start or left drawable, and null means no icon is
        // left on the button.
        assertNull(((TextView) holder.itemView.findViewById(R.id.ok_btn_text)).getCompoundDrawables()[0]);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.appoint_child_new_layout).getVisibility());
    }

    @Test
    public void aboutAndPrivacyOpenTheWebView() throws Exception {
        HomeActivity home = open();
        home.findViewById(R.id.nav_about_btn).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The web view screen is told which page to show through the scopeKey extra.
        assertEquals("about", about.getStringExtra("scopeKey"));
        home.findViewById(R.id.nav_privacy_btn).performClick();
        // The about intent was already taken by the earlier getNextStartedActivity call, so this
        // call returns the privacy intent.
        assertEquals("privacy", shadowOf(home).getNextStartedActivity().getStringExtra("scopeKey"));
    }
}
