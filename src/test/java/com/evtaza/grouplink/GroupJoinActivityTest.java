/*
 * Launches GroupJoinActivity with a filled intent, then checks the labels, the toolbar title and
 * the intent that the join button starts.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupJoinActivityTest {

    @Test
    public void showsTheGroupAndJoinOpensItsLink() {
        // The extras use literal keys, which must equal the texts of the string resources the
        // activity reads them by.
        Intent intent = new Intent(Helpers.app(), GroupJoinActivity.class)
                .putExtra("categoriesName", "Cricket").putExtra("groupName", "Cricket Fans Club")
                .putExtra("groupLink", "https://chat.example/invite/cricket-fans").putExtra("groupkey", "g301")
                .putExtra("groupIcon", "http://localhost:8765/images/g301.png");
        GroupJoinActivity activity = Robolectric.buildActivity(GroupJoinActivity.class, intent).setup().get();
        assertEquals("Cricket Fans Club", ((TextView) activity.findViewById(R.id.group_join_tv_groupName)).getText().toString());
        assertEquals("Cricket", ((TextView) activity.findViewById(R.id.group_join_tv_categoryName)).getText().toString());
        assertEquals("Cricket Fans Club", activity.getSupportActionBar().getTitle());
        activity.findViewById(R.id.group_join_btn_join).performClick();
        // Robolectric records started activities instead of launching them; the join intent must
        // be ACTION_VIEW on the group's link.
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals("https://chat.example/invite/cricket-fans", join.getDataString());
    }
}
