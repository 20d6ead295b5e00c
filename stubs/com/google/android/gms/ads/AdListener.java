/*
 * Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads (AdMob) SDK, which is
 * not served here. Only the events the app listens to; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
