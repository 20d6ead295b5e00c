/*
 * Stand-in for com.appodeal.ads.RewardedVideoCallbacks of the Appodeal ads SDK, which is not served
 * here. The rewarded-video events the app's callbacks (AppodealV2) implement.
 */
package com.appodeal.ads;

public interface RewardedVideoCallbacks {

    void onRewardedVideoLoaded(boolean isPrecache);

    void onRewardedVideoFailedToLoad();

    void onRewardedVideoShown();

    void onRewardedVideoFinished(double amount, String name);

    void onRewardedVideoClosed(boolean finished);

    void onRewardedVideoShowFailed();

    void onRewardedVideoClicked();

    void onRewardedVideoExpired();
}
