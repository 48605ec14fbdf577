// Stand-in for the StartApp ad SDK, which no registry serves: it shows no ads and only logs each call.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {

    int secondsBetweenAds;

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        secondsBetweenAds = seconds;
        return this;
    }
}
