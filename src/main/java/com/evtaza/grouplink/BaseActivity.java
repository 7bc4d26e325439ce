/*
 * Gives the screens built on it one shared lifecycle. Each live instance registers its own
 * receiver in onCreate, so a single broadcast of the finish action closes every open screen of
 * this kind at once. Subclasses that override onCreate or onDestroy call super, which keeps each
 * registration paired with its unregistration.
 */
package com.evtaza.grouplink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;

/**
 * Base for every screen. It keeps a finish receiver registered for the activity's lifetime,
 * initialises ads and colours the status bar. The toolbar's home arrow closes the screen.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Non-static inner class, so finish() here closes the enclosing activity; any other action is
     * ignored.
     */
    public class FinishReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if (action.equals("com.example.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION"))
            {
                finish();
            }
        }
    }

    /**
     * Builds the filter once for the static field below. It matches a single action string, which
     * must stay equal to the one checked in onReceive.
     */
    private static IntentFilter createFinishFilter()
    {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.example.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION");

        return filter;
    }

    public static final IntentFilter finishFilter = createFinishFilter();
    private FinishReceiver finishReceiver = new FinishReceiver();

    /**
     * The receiver is registered against this activity's context, so it has to be unregistered
     * before the activity is destroyed.
     */
    protected void registerFinishReceiver()
    {
        registerReceiver(finishReceiver, finishFilter);
    }

    protected void unregisterFinishReceiver()
    {
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        registerFinishReceiver();

        //Set Admob
        MobileAds.initialize(this, getResources().getString(R.string.AdmobAdID));

        // setStatusBarColor exists only from API 21. The translucent flag is cleared and system
        // bar drawing is enabled because the colour is not applied otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //set color of status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the up arrow as consumed; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
