/*
 * Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads (AdMob) SDK, which is not
 * served here. Only the size the app asks for: a full-width banner of the height the device suits.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
