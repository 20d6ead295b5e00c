/*
 * Stand-in for com.appodeal.ads.Appodeal, the entry point of the Appodeal ads SDK, which is not
 * served here (and there is no network or ad network behind it). initialize caches the asked-for
 * types at once and reports each as loaded on the main looper. A shown banner is a plain placeholder
 * in the newest BannerView; like the SDK's banner it refreshes, reported loaded again every
 * BANNER_REFRESH_MILLIS while it is shown (the app's AdManager moves its rotation on only at such a
 * load). A shown rewarded video plays no video: it reports shown, finished and closed, then caches
 * the next one.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {

    // Ad type flags, as the app's AppodealV2 uses them
    private static final int BANNER_VIEW = 0b01000000;
    private static final int REWARDED_VIDEO = 0b10000000;

    private static final long BANNER_REFRESH_MILLIS = 60000;
    private static final int BANNER_HEIGHT_DP = 50;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static BannerCallbacks bannerCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static boolean bannerLoaded;
    private static boolean videoLoaded;
    private static BannerView bannerView;

    private static final Runnable bannerLoadedTask = new Runnable() {
        @Override
        public void run() {
            bannerLoaded = true;
            if (bannerCallbacks != null) {
                bannerCallbacks.onBannerLoaded(BANNER_HEIGHT_DP, false);
            }
        }
    };

    /**
     * Runs while the banner is shown: a fresh banner, reported loaded again.
     */
    private static final Runnable bannerRefreshTask = new Runnable() {
        @Override
        public void run() {
            bannerLoadedTask.run();
            handler.postDelayed(this, BANNER_REFRESH_MILLIS);
        }
    };

    private static final Runnable videoLoadedTask = new Runnable() {
        @Override
        public void run() {
            videoLoaded = true;
            if (rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoLoaded(false);
            }
        }
    };

    private Appodeal() {
    }

    /**
     * The stand-in never asks for the location permission, so there is no check to switch off.
     */
    public static void disableLocationPermissionCheck() {
    }

    /**
     * The stand-in has no ad networks, so there is nothing to switch off.
     */
    public static void disableNetwork(Context context, String network) {
    }

    /**
     * The placeholder banner has one size, so there is nothing to switch.
     */
    public static void set728x90Banners(boolean enabled) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        // Caching takes no time here: the types are loaded on the main looper's next turn, with
        // their events.
        if ((adTypes & BANNER_VIEW) != 0 && !bannerLoaded) {
            handler.post(bannerLoadedTask);
        }
        if ((adTypes & REWARDED_VIDEO) != 0 && !videoLoaded) {
            handler.post(videoLoadedTask);
        }
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static boolean canShow(int adType) {
        if (adType == BANNER_VIEW) {
            return bannerLoaded;
        }
        if (adType == REWARDED_VIDEO) {
            return videoLoaded;
        }
        return false;
    }

    /**
     * The banner goes into the BannerView made last by getBannerView.
     */
    public static boolean show(Activity activity, int adTypes) {
        boolean shown = false;
        if ((adTypes & BANNER_VIEW) != 0 && bannerLoaded) {
            if (bannerView != null) {
                bannerView.showBanner(BANNER_HEIGHT_DP);
            }
            handler.removeCallbacks(bannerRefreshTask);
            handler.postDelayed(bannerRefreshTask, BANNER_REFRESH_MILLIS);
            shown = true;
        }
        if ((adTypes & REWARDED_VIDEO) != 0 && videoLoaded) {
            videoLoaded = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoCallbacks != null) {
                        rewardedVideoCallbacks.onRewardedVideoShown();
                        rewardedVideoCallbacks.onRewardedVideoFinished(0, "");
                        rewardedVideoCallbacks.onRewardedVideoClosed(true);
                    }
                    // The next video is cached once this one is closed.
                    videoLoadedTask.run();
                }
            });
            shown = true;
        }
        return shown;
    }

    public static void hide(Activity activity, int adTypes) {
        if ((adTypes & BANNER_VIEW) != 0) {
            handler.removeCallbacks(bannerRefreshTask);
            if (bannerView != null) {
                bannerView.hideBanner();
            }
        }
    }

    /**
     * The placeholder banner stays in its view while the activity is away, so there is nothing to
     * put back.
     */
    public static void onResume(Activity activity, int adTypes) {
    }

    public static BannerView getBannerView(Context context) {
        bannerView = new BannerView(context);
        return bannerView;
    }
}
