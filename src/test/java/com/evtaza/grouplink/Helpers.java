package com.evtaza.grouplink;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evtaza.grouplink.api.CategoryListApi;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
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

    /** From now on the app's AsyncTasks wait in the returned list instead of running. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /**
     * Closes the screen while its held task shows the "Please Wait.." dialog: the dialog must be
     * gone, and letting the held tasks go then must not fault on the closed screen.
     */
    static void closeWhileBusy(ActivityController<?> screen, List<Runnable> held) {
        List<Dialog> waiting = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                waiting.add(dialog);
            }
        }
        assertFalse("a task is busy", waiting.isEmpty());
        screen.pause().stop().destroy();
        for (Dialog dialog : waiting) {
            assertFalse(dialog.isShowing());
        }
        for (int i = 0; i < held.size(); i++) {
            held.get(i).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stand-in web service that Maven starts; stubs/firebase-database.json names it too. */
    static final String SERVICE = "http://localhost:8765/service";

    static KetanApplication app() {
        return (KetanApplication) RuntimeEnvironment.getApplication();
    }

    /** The latest alert shown, leaving out the tasks' "Please Wait.." dialogs. */
    static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    static SharedPreferences prefs() {
        return app().getAppPreferences();
    }

    /** As SplashActivity leaves things: the service address known and its categories stored. */
    static void storeCategories() {
        app().setConfigValue(SERVICE);
        CategoryListApi api = new CategoryListApi(app());
        if (api.fetchCategories() != 1) {
            throw new AssertionError("the stand-in web service did not answer");
        }
        prefs().edit().putString("categoriesList", new Gson().toJson(api.getCategories())).commit();
    }

    /** A registered user of the given age, as NewUserActivity stores one. */
    static void storeProfile(String age) {
        prefs().edit().putString(NewUserActivity.prefKeyName, "Asha Rao").putString(NewUserActivity.prefKeyAge, age)
                .putString(NewUserActivity.prefKeyMobile, "+91-9876543210").putString(NewUserActivity.prefKeyEmail, "asha@example.com")
                .putString(NewUserActivity.prefKeyBirthdate, "05 Mar,2000").commit();
    }
}
