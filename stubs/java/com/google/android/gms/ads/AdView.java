// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdView, written for this
// project: the real SDK cannot be had here. It is an empty view that layouts can inflate; like
// the SDK on a device with no network, loadAd never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here; the SDK's AdView is a ViewGroup.
 */
public final class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
