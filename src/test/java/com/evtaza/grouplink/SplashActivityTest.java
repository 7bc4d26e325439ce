package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void emptyProfileOpensRegistration() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Helpers.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewUserActivity.class.getName(), next.getComponent().getClassName());
    }
}
