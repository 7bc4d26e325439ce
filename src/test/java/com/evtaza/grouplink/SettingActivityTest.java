/*
 * Checks SettingActivity's adult and group-image switches. open stores a profile with the given
 * age and the showAdult flag, then builds the screen. The tests read the row visibility, the label
 * texts and the flags that the screen and its switches write back to the preferences.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity open(String age, boolean showAdult) {
        Helpers.storeProfile(age);
        Helpers.prefs().edit().putBoolean("showAdult", showAdult).commit();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void under14OrWithNoAgeTheAdultRowIsHiddenAndTheFlagForcedOff() {
        // Both age 13 and a profile with no age hide the row, and opening the screen rewrites a
        // stored true flag to false.
        for (String age : new String[] {"13", null}) {
            SettingActivity activity = open(age, true);
            assertEquals(View.GONE, activity.findViewById(R.id.setting_ll_adult).getVisibility());
            assertFalse(Helpers.prefs().getBoolean("showAdult", true));
        }
    }

    @Test
    public void from14TheAdultRowIsShownAndBothFlagsAreSaved() {
        SettingActivity activity = open("14", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_ll_adult).getVisibility());
        // The label shows the current state: a click on the switch sets the stored flag and
        // changes Hide to Show.
        assertEquals("Hide", ((TextView) activity.findViewById(R.id.setting_tv_adult)).getText().toString());
        activity.findViewById(R.id.setting_ch_adult).performClick();
        assertTrue(Helpers.prefs().getBoolean("showAdult", false));
        assertEquals("Show", ((TextView) activity.findViewById(R.id.setting_tv_adult)).getText().toString());

        // Two clicks on the image switch turn its flag on and back off, which leaves the label at
        // Hide.
        activity.findViewById(R.id.setting_ch_groupImage).performClick();
        assertTrue(Helpers.prefs().getBoolean("showGroupImage", false));
        activity.findViewById(R.id.setting_ch_groupImage).performClick();
        assertFalse(Helpers.prefs().getBoolean("showGroupImage", true));
        assertEquals("Hide", ((TextView) activity.findViewById(R.id.setting_tv_groupImage)).getText().toString());
    }

    @Test
    public void theChatButtonOpensTheChatLink() {
        SettingActivity activity = open("20", false);
        // The chat button is found by position, as the last child of the layout's root view.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone="));
    }
}
