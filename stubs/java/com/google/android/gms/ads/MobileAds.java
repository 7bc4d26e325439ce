/*
 * Stand-in for Google Mobile Ads (not served here): a plain stand-in that shows no ad. Only the
 * members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.d("MobileAds", "initialized for " + applicationId);
    }
}
