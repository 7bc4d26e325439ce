/*
 * Checks how GroupListAdapter fills a row's icon under the showGroupImage preference. boundIcon
 * writes the preference, uses a SearchActivity as context, binds one type-1 group that has an
 * image address into a new view holder and drains the main looper so that pending image work has
 * run. It keeps adapter and holder in fields, so a later test can bind a different item into the
 * same holder, as a reused row would be.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtaza.grouplink.adapters.GroupListAdapter;
import com.evtaza.grouplink.model.GroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GroupListAdapterTest {

    private GroupListAdapter adapter;
    /**
     * Kept after boundIcon so that a later bind reuses these row views instead of creating new
     * ones.
     */
    private GroupListAdapter.GroupViewHolder holder;

    /** The icon of a bound row for a group that has an image address. */
    private ImageView boundIcon(boolean showGroupImage) {
        Helpers.prefs().edit().putBoolean("showGroupImage", showGroupImage).commit();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GroupItem group = new GroupItem();
        group.setType(1);
        group.setName("Cricket Fans Club");
        group.setImageUrl("http://localhost:8765/images/g301.png");
        ArrayList<GroupItem> items = new ArrayList<GroupItem>();
        items.add(group);
        adapter = new GroupListAdapter(activity);
        adapter.setItems(items);
        // View type 1 is the type the search list reports for group rows (its spacer rows are type
        // 2); the FrameLayout only serves as the parent.
        holder = (GroupListAdapter.GroupViewHolder) adapter.createViewHolder(new FrameLayout(activity), 1);
        adapter.bindViewHolder(holder, 0);
        // Drains the main looper so that work posted by the bind has run before the icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        return holder.icon;
    }

    @Test
    public void theGroupImageLoadsOnlyWhileTheSettingIsOn() {
        // With the setting on, the icon still has no drawable because the group's own image is
        // being fetched; with it off, the placeholder resource is set directly.
        assertNull("the group's own image is loading", boundIcon(true).getDrawable());
        assertEquals(R.drawable.bg_image, shadowOf(boundIcon(false).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReusedRowForAGroupWithoutAnImageShowsThePlaceholder() {
        boundIcon(true);
        GroupItem plain = new GroupItem();
        plain.setType(1);
        ArrayList<GroupItem> items = new ArrayList<GroupItem>();
        items.add(plain);
        // The same holder is rebound with an item that has no image address, and it must end on
        // the placeholder rather than keep what the earlier bind started.
        adapter.setItems(items);
        adapter.bindViewHolder(holder, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.bg_image, shadowOf(holder.icon.getDrawable()).getCreatedFromResId());
    }
}
