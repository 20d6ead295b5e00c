/*
 * Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads (AdMob) SDK, which is
 * not served here. The app sets no targeting, so a request carries nothing.
 */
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
