/*
 * Follows SplashActivity from launch to the screen it opens or the alert it shows. startSplash
 * builds the activity and polls the looper until it finishes or a non-progress alert appears. The
 * tests then read the next started intent, the stored service address and preferences, or the
 * alert message. One test points the database at an unreachable address through a temporary JSON
 * file named by a system property, and clears the property in finally so later tests do not read
 * that file.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity startSplash() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Helpers.waitUntil(() -> splash.isFinishing() || Helpers.alert() != null);
        return splash;
    }


    @Test
    public void emptyProfileOpensRegistration() {
        // With no stored profile, the splash goes to registration.
        SplashActivity splash = startSplash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewUserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void completeProfileIsSentAndCategoriesLoadedBeforeMainOpens() {
        Helpers.storeProfile("20");
        SplashActivity splash = startSplash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The base URL comes from the database at start; the profile is sent and the categories
        // are stored before MainActivity is opened.
        assertEquals(Helpers.SERVICE, Helpers.app().getBaseUrl());
        assertTrue(Helpers.prefs().getBoolean("UserInfoUpdate", false));
        assertTrue(Helpers.prefs().getString("categoriesList", "").contains("Cricket"));
    }

    @Test
    public void offlineShowsItsAlert() {
        Helpers.storeProfile("20");
        ConnectivityManager manager = (ConnectivityManager) Helpers.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash shows the no-internet alert instead of finishing.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = startSplash();
        assertEquals(splash.getString(R.string.msg_no_internet), shadowOf(Helpers.alert()).getMessage());
    }

    @Test
    public void serverFailureShowsItsAlertAndOkClosesTheSplash() throws Exception {
        File database = File.createTempFile("database", ".json");
        // No service answers on port 1 of localhost, so the splash's web call fails and the
        // server-failure alert shows; its OK button finishes the splash.
        Files.write(database.toPath(), "{\"mobileApp\": {\"address\": \"http://localhost:1/service\"}}".getBytes("UTF-8"));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.getPath());
        try {
            Helpers.storeProfile("20");
            SplashActivity splash = startSplash();
            assertEquals(splash.getString(R.string.msg_server_fail_message), shadowOf(Helpers.alert()).getMessage());
            Helpers.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
        } finally {
            System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
            database.delete();
        }
    }

    @Test
    public void closingTheSplashWhileLoadingClosesItsDialog() {
        Helpers.storeProfile("20");
        List<Runnable> held = Helpers.holdTasks();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The first held task is run by hand so the splash moves past it; the task it starts next
        // stays held with the progress dialog open for closeWhileBusy.
        held.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        Helpers.closeWhileBusy(splash, held);
    }
}
