/*
 * Opens GroupListActivity for a category under Robolectric and checks the rows, the tap that opens
 * GroupJoinActivity, paging on scroll, and closing the screen during a load. openCategory stores a
 * profile and the categories, then waits until the first page shows rows.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

    private static GroupListActivity openCategory(String name, String id) {
        Helpers.storeProfile("20");
        Helpers.storeCategories();
        Intent intent = new Intent(Helpers.app(), GroupListActivity.class)
                .putExtra("categoriesName", name).putExtra("categoriesId", id);
        final GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class, intent).setup().get();
        // onCreate starts the page 1 load, so the adapter stays empty until that task finishes.
        Helpers.waitUntil(() -> list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    /** Lets the list lay out its rows, which runs its scroll listener. */
    private static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(GroupListActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void listsTheGroupsWithAnAdRowAfterEveryFifthAndOpensATappedOne() {
        GroupListActivity activity = openCategory("Friends", "1");
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        assertEquals("Friends", activity.getSupportActionBar().getTitle());
        // The first page yields 12 rows: view type 2 at positions 5 and 11 and type 1 everywhere
        // else. That means ten group rows, with a type-2 row after the fifth and after the tenth.
        assertEquals(12, adapter.getItemCount());
        for (int position = 0; position < 12; position++) {
            assertEquals(position == 5 || position == 11 ? 2 : 1, adapter.getItemViewType(position));
        }
        layOut();
        // A view holder exists only after layout; row 3 comes before the first type-2 row and must
        // open "Friends of Pune".
        list(activity).findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupJoinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Friends of Pune", next.getStringExtra("groupName"));
        assertEquals("https://chat.example/invite/pune-friends", next.getStringExtra("groupLink"));
        assertEquals("g104", next.getStringExtra("groupkey"));
        assertEquals("Friends", next.getStringExtra("categoriesName"));
        assertEquals("http://localhost:8765/images/g104.png", next.getStringExtra("groupIcon"));
    }

    @Test
    public void theNextPageLoadsAtTheEndOfTheListWhilePagesRemain() {
        final GroupListActivity activity = openCategory("Friends", "1");
        layOut();
        assertEquals(12, list(activity).getAdapter().getItemCount());
        // Bringing row 11 into view triggers page 2, which adds two rows for a total of 14;
        // scrolling to row 13 afterwards must not add any more.
        list(activity).scrollToPosition(11);
        layOut();
        Helpers.waitUntil(() -> list(activity).getAdapter().getItemCount() == 14);
        list(activity).scrollToPosition(13);
        layOut();
        assertEquals(14, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void closingTheScreenDuringALoadClosesItsDialog() {
        List<Runnable> held = Helpers.holdTasks();
        // Only the category id is passed, so the toolbar title is set to null; the held task list
        // goes to closeWhileBusy together with the set-up controller.
        Intent intent = new Intent(Helpers.app(), GroupListActivity.class).putExtra("categoriesId", "3");
        Helpers.closeWhileBusy(Robolectric.buildActivity(GroupListActivity.class, intent).setup(), held);
    }
}
