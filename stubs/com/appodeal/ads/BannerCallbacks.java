/*
 * Stand-in for com.appodeal.ads.BannerCallbacks of the Appodeal ads SDK, which is not served here.
 * The banner events the app's callbacks (AppodealV2) implement.
 */
package com.appodeal.ads;

public interface BannerCallbacks {

    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerClicked();

    void onBannerExpired();

    void onBannerShowFailed();
}
