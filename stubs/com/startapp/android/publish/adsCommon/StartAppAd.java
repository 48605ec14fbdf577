// Stand-in for the StartApp ad SDK, which no registry serves: it shows no ads and only logs each call.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.util.Log;

public class StartAppAd {

    static final String TAG = "StartAppAd";

    public static void enableAutoInterstitial() {
        Log.i(TAG, "enableAutoInterstitial");
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
        Log.i(TAG, "setAutoInterstitialPreferences " + preferences.secondsBetweenAds + "s");
    }

    public static void onBackPressed(Activity activity) {
        Log.i(TAG, "onBackPressed " + activity.getClass().getSimpleName());
    }
}
