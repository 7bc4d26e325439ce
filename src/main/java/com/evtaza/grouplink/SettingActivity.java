/*
 * Settings screen that mirrors two boolean flags from the application's shared preferences into
 * check boxes and Show/Hide labels. Each flag is written back as soon as its box is clicked. The
 * adult row depends on the stored age, while the group-image row is always shown. Both flags
 * default to false when missing, so a fresh install shows Hide for each.
 */
package com.evtaza.grouplink;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingActivity extends BaseActivity {

    private Toolbar toolbar;
    private KetanApplication app;
    private SharedPreferences prefs;
    private LinearLayout adultLayout;
    private TextView adultStatus, groupImageStatus;
    private CheckBox adultCheckBox, groupImageCheckBox;

    /**
     * Opens a fixed chat link through ACTION_VIEW, letting the system choose the app that handles
     * it.
     */
    public void collToChat(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=910000000000"));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The cast requires the application object to be a KetanApplication; app supplies the
        // preferences used throughout this screen.
        app = (KetanApplication) getApplicationContext();
        prefs = app.getAppPreferences();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Setting");

        adultLayout = (LinearLayout) findViewById(R.id.setting_ll_adult);
        adultStatus = (TextView) findViewById(R.id.setting_tv_adult);
        groupImageStatus = (TextView) findViewById(R.id.setting_tv_groupImage);

        adultCheckBox = (CheckBox) findViewById(R.id.setting_ch_adult);
        groupImageCheckBox = (CheckBox) findViewById(R.id.setting_ch_groupImage);

        // The age is stored as a numeric string; an age not stored yet counts as 0. Under 14 the
        // adult row is hidden and the flag is forced to false, so it cannot stay on from an
        // earlier setting.
        if (Integer.valueOf(prefs.getString("age", "0")) < 14 ) {
            // For example, a stored "13" lands here and "14" takes the visible branch.
            adultLayout.setVisibility(View.GONE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(getResources().getString(R.string.showAdult), false);
            // commit writes synchronously, so the reset is stored before the screen is used.
            editor.commit();
        } else {
            // The label and the box are set together so that both agree with the stored flag.
            adultLayout.setVisibility(View.VISIBLE);
            if (prefs.getBoolean(getResources().getString(R.string.showAdult), false)) {
                adultStatus.setText("Show");
                adultCheckBox.setChecked(true);
            } else {
                adultStatus.setText("Hide");
                adultCheckBox.setChecked(false);
            }
        }

        if (prefs.getBoolean(getResources().getString(R.string.showGroupImage), false)) {
            groupImageStatus.setText("Show");
            groupImageCheckBox.setChecked(true);
        } else {
            groupImageStatus.setText("Hide");
            groupImageCheckBox.setChecked(false);
        }

        // The box has already toggled when onClick runs, so isChecked gives the new state. That
        // state is saved and shown in the label.
        adultCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                if (adultCheckBox.isChecked()) {
                    adultStatus.setText("Show");
                    editor.putBoolean(getResources().getString(R.string.showAdult), true);
                } else{
                    adultStatus.setText("Hide");
                    editor.putBoolean(getResources().getString(R.string.showAdult), false);
                }
                editor.commit();
            }
        });

        // Same pattern for the group-image flag, under its own resource key.
        groupImageCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                if (groupImageCheckBox.isChecked()) {
                    groupImageStatus.setText("Show");
                    editor.putBoolean(getResources().getString(R.string.showGroupImage), true);
                } else{
                    groupImageStatus.setText("Hide");
                    editor.putBoolean(getResources().getString(R.string.showGroupImage), false);
                }
                editor.commit();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flg = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                flg = true;
                break;
            default:
                flg = super.onOptionsItemSelected(item);
                break;
        }
        return flg;
    }
}
