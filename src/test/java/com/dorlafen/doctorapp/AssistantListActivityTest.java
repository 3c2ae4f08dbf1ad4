/*
 * Checks the assistant list screen against the stub server after a login. The seeded assistants
 * appear as rows, and a row's delete button removes that assistant from both the screen and the
 * server's stored table. An emptied table shows the empty layout instead.
 */
package com.dorlafen.doctorapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AssistantListActivityTest extends ScreenTestBase {

    /**
     * Reads a laid-out child, not an adapter position, so it is only valid once waitUntil has seen
     * the expected child count.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.assistant_child_name_id)).getText().toString();
    }

    @Test
    public void listsTheAssistantsAndDeletesOne() throws Exception {
        logIn("01711111111", "secret12");
        AssistantListActivity activity = Robolectric.buildActivity(AssistantListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.assistant_recyclerview_id);
        // The rows come from a request answered on the main looper, so the test polls until
        // exactly two children are laid out.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        assertEquals("Name : Lima Akter", name(list, 0));
        assertEquals("Name : Tanvir Alam", name(list, 1));

        list.getChildAt(0).findViewById(R.id.assistant_delete_btn).performClick();
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertEquals("Name : Tanvir Alam", name(list, 0));
        // server.state() is the live JSON the stub edits, so the deletion is checked where it is
        // stored and not only on screen.
        JSONArray stored = server.state().getJSONArray("assistants");
        assertEquals(1, stored.length());
        assertEquals("Tanvir Alam", stored.getJSONObject(0).getString("name"));
    }

    @Test
    public void noAssistantsShowTheEmptyLayout() throws Exception {
        logIn("01711111111", "secret12");
        // The table is emptied before the activity is built, so the request the screen makes finds
        // no rows for this doctor.
        server.state().put("assistants", new JSONArray());
        AssistantListActivity activity = Robolectric.buildActivity(AssistantListActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.no_assistant_layout).getVisibility() == View.VISIBLE);
    }
}
