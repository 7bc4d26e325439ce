/*
 * Keeps a launch count and a rated flag in the app's preferences. onLaunch adds one to the count,
 * and afterLaunch compares the stored count with the threshold and may show the rating dialog. The
 * dialog's buttons write back to the same preferences, so the user's choice shapes every later
 * afterLaunch call.
 */
package com.evtaza.grouplink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and, once they reach LAUNCHES_UNTIL_PROMPT, asks the user to rate the
 * app. "Later" starts the count again; once the user chose to rate, it asks no more.
 */
public class LaunchTracker {

    static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String KEY_LAUNCH_COUNT = "launchCount";
    private static final String KEY_RATED = "appRated";

    public static void onLaunch(Activity activity) {
        SharedPreferences prefs = ((KetanApplication) activity.getApplicationContext()).getAppPreferences();
        // commit writes synchronously, so the new count is stored before a following afterLaunch
        // reads it.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).commit();
    }

    public static void afterLaunch(final Activity activity) {
        final SharedPreferences prefs = ((KetanApplication) activity.getApplicationContext()).getAppPreferences();
        // With the threshold at 5, counts one to four return here and the fifth shows the dialog.
        // Closing the dialog with the back key stores nothing, so the count stays at 5 or more and
        // the next call asks again.
        if (prefs.getBoolean(KEY_RATED, false) || prefs.getInt(KEY_LAUNCH_COUNT, 0) < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + activity.getString(R.string.app_name))
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before the store is opened, so no later launch
                        // prompts again even if the user then leaves the store page.
                        prefs.edit().putBoolean(KEY_RATED, true).commit();
                        String appPackageName = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt(KEY_LAUNCH_COUNT, 0).commit();
                    }
                })
                .show();
    }
}
