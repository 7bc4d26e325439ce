package com.evtaza.grouplink;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: waits for the app's AsyncTasks and web service calls, and stores profiles.
 */
final class Helpers {

    private Helpers() {
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static SharedPreferences prefs() {
        return ((KetanApplication) RuntimeEnvironment.getApplication()).getAppPreferences();
    }

    /** A registered user of the given age, as NewUserActivity stores one. */
    static void storeProfile(String age) {
        prefs().edit().putString(NewUserActivity.prefKeyName, "Asha Rao").putString(NewUserActivity.prefKeyAge, age)
                .putString(NewUserActivity.prefKeyMobile, "+91-9876543210").putString(NewUserActivity.prefKeyEmail, "asha@example.com")
                .putString(NewUserActivity.prefKeyBirthdate, "05 Mar,2000").commit();
    }
}
