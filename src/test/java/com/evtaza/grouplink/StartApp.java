package com.evtaza.grouplink;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric, its host here: opens SplashActivity against the stand-in
 * database and web service, and prints the screen it reaches. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Helpers.waitUntil(() -> splash.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(next != null ? "SplashActivity opened " + next.getComponent().getShortClassName()
                : "SplashActivity shows the alert: " + shadowOf(alert).getMessage());
    }
}
