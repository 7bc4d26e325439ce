package com.evtaza.grouplink;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: opens SplashActivity against the stand-in
 * database and web service, and prints the screen it reaches. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Helpers.waitUntil(() -> splash.isFinishing() || Helpers.alert() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println(next != null ? "SplashActivity opened " + next.getComponent().getShortClassName()
                : "SplashActivity shows the alert: " + shadowOf(Helpers.alert()).getMessage());
    }
}
