// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest, written for
// this project: the real SDK cannot be had here. A request carries nothing, since no ad is ever
// fetched.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
