// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdListener, written for
// this project: the real SDK cannot be had here. As with the real SDK on a device with no
// network, no ad loads, so the stand-in never calls these.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
