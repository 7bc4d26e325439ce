/*
 * Runs keyword searches on SearchActivity, with a profile and categories that setUp stores first.
 * search writes the showAdult flag, builds a new screen, types the keyword and fires the search
 * editor action. Results come from background work, so the tests poll the RecyclerView adapter
 * until it has items. The adapter mixes group rows of view type 1 with spacer rows of type 2, so
 * the item counts include the spacer.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;

    @Before
    public void setUp() {
        Helpers.storeProfile("20");
        Helpers.storeCategories();
    }

    /**
     * Keeps the controller and activity in fields for the tests that go on acting on the same
     * screen after the search.
     */
    private RecyclerView search(boolean showAdult, String keyword) {
        Helpers.prefs().edit().putBoolean("showAdult", showAdult).commit();
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
        EditText field = activity.findViewById(R.id.searchView);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void aKeywordListsMatchingGroupsWithASpacerAfterEverySixth() {
        final RecyclerView list = search(false, "friends");
        Helpers.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Eight matches get one spacer at position 6, after the sixth group, so positions 0 to 5
        // and 7 to 8 are groups.
        assertEquals("eight groups and a spacer", 9, list.getAdapter().getItemCount());
        for (int position = 0; position < 9; position++) {
            assertEquals(position == 6 ? 2 : 1, list.getAdapter().getItemViewType(position));
        }
        // Advancing 100 ms of looper time lets the list lay out its rows, so a holder exists for
        // position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Logs are cleared after the tap, so the ad check below only sees what the return writes.
        ShadowLog.clear();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GroupJoinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("College Friends", next.getStringExtra("groupName"));

        // Request code 100 coming back from the join screen must make the ad code log under its
        // tag.
        activity.onActivityResult(100, 0, null);
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    @Test
    public void adultGroupsAreFoundOnlyWithTheSettingOn() {
        // The uppercase keyword still matches, and with the flag on at age 20 one more group is
        // found: nine groups and still one spacer.
        final RecyclerView list = search(true, "FRIENDS");
        Helpers.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("nine groups and a spacer", 10, list.getAdapter().getItemCount());
    }

    @Test
    public void withNoAgeStoredAdultGroupsAreLeftOut() {
        // This profile with a null age replaces the one from setUp; the flag alone then does not
        // add the adult group.
        Helpers.storeProfile(null);
        final RecyclerView list = search(true, "friends");
        Helpers.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("eight groups and a spacer", 9, list.getAdapter().getItemCount());
    }

    @Test
    public void closingTheScreenDuringASearchClosesItsDialog() {
        // Holding tasks keeps the search's progress dialog open while closeWhileBusy closes the
        // screen.
        List<Runnable> held = Helpers.holdTasks();
        search(false, "friends");
        Helpers.closeWhileBusy(controller, held);
    }

    @Test
    public void nothingFoundEmptiesTheListAndSaysSo() {
        final RecyclerView list = search(false, "no such group");
        Helpers.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No group found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyKeywordOrNoNetworkOnlySaySo() {
        // A keyword of only a space is rejected with a toast. With no active network a real
        // keyword only gets a toast too, and no alert was shown in either case.
        search(false, " ");
        assertEquals("Enter Search group name.", ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) activity.findViewById(R.id.searchView)).setText("friends");
        ((EditText) activity.findViewById(R.id.searchView)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.msg_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void clearEmptiesTheFieldAndTheList() {
        final RecyclerView list = search(false, "friends");
        Helpers.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The clear icon empties both the text field and the adapter.
        activity.findViewById(R.id.iv_cleare).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.searchView)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
