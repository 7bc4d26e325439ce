/*
 * Drives AddNewGroupActivity under Robolectric through its form: each test fills in the name, link
 * and category spinner through submit and clicks the submit view. setUp stores the profile and
 * categories before the activity is built, because onCreate reads the category list to fill the
 * spinner. The tests check the alert text and whether OK finishes the screen.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.evtaza.grouplink.api.GroupsByCategoryApi;
import com.evtaza.grouplink.model.GroupItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddNewGroupActivityTest {

    private ActivityController<AddNewGroupActivity> controller;
    private AddNewGroupActivity activity;

    @Before
    public void setUp() {
        Helpers.storeProfile("20");
        Helpers.storeCategories();
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(AddNewGroupActivity.class).setup();
        activity = controller.get();
    }

    private void submit(String name, String link, int category) {
        ((EditText) activity.findViewById(R.id.add_group_ed_name)).setText(name);
        ((EditText) activity.findViewById(R.id.add_group_ed_link)).setText(link);
        ((Spinner) activity.findViewById(R.id.add_group_sp_category)).setSelection(category);
        activity.findViewById(R.id.add_group_tv_submit).performClick();
    }


    @Test
    public void aFilledFormAddsTheGroupToItsCategory() {
        // Spinner position 2 is expected to map to category id "3": the later fetch of page 1 for
        // "3" must list the new group.
        submit("Cricket Umpires Corner", "https://chat.example/invite/umpires", 2);
        Helpers.waitUntil(() -> Helpers.alert() != null);
        assertEquals("Group added to Cricket.", shadowOf(Helpers.alert()).getMessage().toString());
        // Clicking OK and idling the main looper lets the dialog's listener run; on a success
        // alert it must finish the activity.
        Helpers.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        GroupsByCategoryApi api = new GroupsByCategoryApi(activity);
        assertEquals(1, api.fetchGroups("3", 1));
        boolean listed = false;
        for (GroupItem group : api.getGroups()) {
            listed |= group.getName().equals("Cricket Umpires Corner");
        }
        assertTrue(listed);
    }

    @Test
    public void anEmptyNameOrLinkOrNoNetworkSendsNothing() {
        // A name of one space counts as empty, so the name alert appears even with a valid link.
        submit(" ", "https://chat.example/invite/x", 0);
        assertEquals("Enter group name.", shadowOf(Helpers.alert()).getMessage().toString());
        submit("Night Riders", "", 0);
        assertEquals("Enter group link.", shadowOf(Helpers.alert()).getMessage().toString());
        // With no active network the third check fails, and OK on its alert must leave the
        // activity open.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("Night Riders", "https://chat.example/invite/riders", 0);
        assertEquals(activity.getString(R.string.msg_no_internet), shadowOf(Helpers.alert()).getMessage().toString());
        Helpers.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closingTheScreenWhileSendingClosesItsDialog() {
        List<Runnable> held = Helpers.holdTasks();
        submit("Chess Openings", "https://chat.example/invite/chess", 0);
        Helpers.closeWhileBusy(controller, held);
    }
}
