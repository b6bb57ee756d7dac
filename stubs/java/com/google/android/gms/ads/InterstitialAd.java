// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.InterstitialAd, written
// for this project: the real SDK cannot be had here. It behaves like the SDK on a device with no
// network: loadAd never loads an ad, isLoaded() is always false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Unlike the SDK, no check that an ad unit ID was set.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
