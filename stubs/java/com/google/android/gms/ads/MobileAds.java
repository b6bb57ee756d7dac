// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.MobileAds, written for
// this project: the real SDK cannot be had here. It behaves like the SDK on a device with no
// network: nothing is set up and no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
