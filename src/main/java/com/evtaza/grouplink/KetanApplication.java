package com.evtaza.grouplink;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application. It holds the app's preferences and the config value that SplashActivity reads
 * from the database: the address of the web service that the api classes post to.
 */
public class KetanApplication extends Application {

    private static final String PREFS_NAME = "GroupLinkPrefs";
    private static final String KEY_CONFIG_VALUE = "configValue";

    public SharedPreferences getAppPreferences() {
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    public void setConfigValue(String configValue) {
        getAppPreferences().edit().putString(KEY_CONFIG_VALUE, configValue).commit();
    }

    public String getConfigValue() {
        return getAppPreferences().getString(KEY_CONFIG_VALUE, "");
    }

    /**
     * The api classes append ".php" to this address.
     */
    public String getBaseUrl() {
        return getConfigValue();
    }

    /**
     * The key every request sends, so the web service knows which app asks.
     */
    public String getAppKey() {
        return getPackageName();
    }
}
