/*
 * Opens the settings and search screens and checks that a single finish-all broadcast marks both
 * of them as finishing.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void theFinishBroadcastClosesEveryOpenScreen() {
        Helpers.storeProfile("20");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Helpers.app().sendBroadcast(new Intent("com.example.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION"));
        // The broadcast is delivered on the main looper, so the looper is idled before the
        // finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertTrue(search.isFinishing());
    }
}
