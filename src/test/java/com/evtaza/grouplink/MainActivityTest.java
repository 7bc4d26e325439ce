/*
 * Drives MainActivity under Robolectric, with a profile and categories that setUp stores fresh
 * before each test. startMain overrides the stored age and the showAdult flag, builds a new screen
 * and waits until the category grid has items, so each test starts from a loaded grid. The tests
 * then check the grid size, the intents started by taps and menu items, the back-press toast, the
 * interstitial log and the rating prompt. The rating prompt is counted per launch, so that test
 * calls startMain many times in a row.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Helpers.storeProfile("20");
        Helpers.storeCategories();
    }

    private static MainActivity startMain(String age, boolean showAdult) {
        Helpers.prefs().edit().putString(NewUserActivity.prefKeyAge, age).putBoolean("showAdult", showAdult).commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid is filled by background work, so the looper runs until the grid has items;
        // waitUntil fails after 20 s.
        Helpers.waitUntil(() -> grid(main).getCount() > 0);
        return main;
    }

    private static GridView grid(MainActivity main) {
        return main.findViewById(R.id.gridView);
    }

    /**
     * Clicks a menu item and returns the data URI of the activity it started; if nothing was
     * started, the null intent throws here.
     */
    private static String menuIntent(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    /** An app that opens only web addresses, so store and video links fall back to the web. */
    private static void onlyABrowserIsInstalled() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(Helpers.app().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        try {
            shadowOf(Helpers.app().getPackageManager()).addIntentFilterForActivity(browser, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // With checkActivities(true), startActivity fails for intents that no registered activity
        // resolves, so only http and https addresses can be opened and the menu code must take its
        // web fallback.
        shadowOf(Helpers.app()).checkActivities(true);
    }

    @Test
    public void adultCategoriesShowOnlyFrom14WithTheSettingOn() {
        // Four categories show only at age 20 with the flag on; age 13, a null age or the flag off
        // each leave one fewer, three.
        assertEquals(4, grid(startMain("20", true)).getCount());
        assertEquals(3, grid(startMain("20", false)).getCount());
        assertEquals(3, grid(startMain("13", true)).getCount());
        assertEquals(3, grid(startMain(null, true)).getCount());
    }

    @Test
    public void closingTheScreenDuringTheLoadClosesItsDialog() {
        List<Runnable> held = Helpers.holdTasks();
        // setup runs the screen through onResume, so the held load task has its progress dialog
        // open when closeWhileBusy looks for it.
        Helpers.closeWhileBusy(Robolectric.buildActivity(MainActivity.class).setup(), held);
    }

    @Test
    public void aTappedCategoryOpensItsGroupList() {
        MainActivity main = startMain("20", false);
        // Building the adapter's view for position 1 and clicking it runs the same handler as a
        // tap on the second cell; with the flag off, that is the category with id 2.
        grid(main).getAdapter().getView(1, null, grid(main)).performClick();
        // The group list is started for a result, so its intent is read from the for-result queue.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GroupListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Jobs & Careers", next.getStringExtra(main.getString(R.string.categoriesName)));
        assertEquals("2", next.getStringExtra(main.getString(R.string.categoriesId)));
    }

    @Test
    public void returningFromSettingsReloadsTheGrid() {
        MainActivity main = startMain("20", false);
        Helpers.prefs().edit().putBoolean("showAdult", true).commit();
        // Request code 100 arrives after the flag was turned on, and the grid must reload from the
        // stored categories to four items.
        main.onActivityResult(100, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid(main).getCount());
    }

    @Test
    public void menuLinksOpenTheAppFirst() {
        MainActivity main = startMain("20", false);
        // While no resolving check is on, the app-scheme store and video links are started
        // directly.
        assertEquals("market://details?id=com.evtaza.grouplink", menuIntent(main, R.id.action_appRating));
        assertTrue(menuIntent(main, R.id.action_moreApp).startsWith("market://developer?id="));
        assertEquals("vnd.youtube:GzchQP4n9wA", menuIntent(main, R.id.action_howToWork));
        shadowOf(main).clickMenuItem(R.id.action_appShare);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.evtaza.grouplink"));
    }

    @Test
    public void menuLinksFallBackToTheWeb() {
        MainActivity main = startMain("20", false);
        onlyABrowserIsInstalled();
        // Once only http(s) resolves, the same menu items start their web addresses instead.
        assertEquals("http://play.google.com/store/apps/details?id=com.evtaza.grouplink", menuIntent(main, R.id.action_appRating));
        assertTrue(menuIntent(main, R.id.action_moreApp).startsWith("http://play.google.com/store/apps/developer?id="));
        assertEquals("https://www.youtube.com/watch?v=GzchQP4n9wA", menuIntent(main, R.id.action_howToWork));
    }

    @Test
    public void backTwiceWithin3SecondsExits() {
        MainActivity main = startMain("20", false);
        // The first press only shows the toast. After 3 s of looper time the window has passed, so
        // the second press again only warns, and a third press right after it finishes the screen.
        main.onBackPressed();
        assertEquals(main.getString(R.string.action_back_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void returnsWithCode200ShowTheLoadedInterstitial() {
        MainActivity main = startMain("20", false);
        // Results with code 200 are sent again, up to 200 times, and the loop stops at the first
        // log under the InterstitialAd tag; the assertion fails only if none of these returns
        // logged.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("InterstitialAd").isEmpty(); i++) {
            main.onActivityResult(200, 0, null);
        }
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    /**
     * Returns the first showing alert that is not a progress dialog, or null. getShownDialogs also
     * keeps dialogs from earlier launches, which is why isShowing is checked.
     */
    private static AlertDialog ratePrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void theFifthLaunchAsksForARatingUntilTheUserRates() {
        // Every launch before LAUNCHES_UNTIL_PROMPT shows no prompt; the launch that reaches the
        // count does.
        for (int launch = 1; launch < LaunchTracker.LAUNCHES_UNTIL_PROMPT; launch++) {
            startMain("20", false);
            assertNull(ratePrompt());
        }
        MainActivity main = startMain("20", false);
        ratePrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ratePrompt());
        startMain("20", false);
        assertNull(ratePrompt());

        for (int launch = 2; launch < LaunchTracker.LAUNCHES_UNTIL_PROMPT; launch++) {
            startMain("20", false);
        }
        main = startMain("20", false);
        // Accepting opens the store page, and after that a full LAUNCHES_UNTIL_PROMPT further
        // launches show no prompt.
        ratePrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.evtaza.grouplink", shadowOf(main).getNextStartedActivity().getDataString());
        for (int launch = 0; launch < LaunchTracker.LAUNCHES_UNTIL_PROMPT; launch++) {
            startMain("20", false);
            assertNull(ratePrompt());
        }
    }
}
