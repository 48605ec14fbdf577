// Stand-in for the StartApp ad SDK, which no registry serves: it shows no ads and only logs each call.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
        // Only logs, unlike the real StartApp SDK, which initializes ad serving here.
        Log.i(StartAppAd.TAG, "init " + appId + " returnAds=" + returnAds);
    }
}
