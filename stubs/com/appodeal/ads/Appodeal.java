/*
 * Stand-in for com.appodeal.ads.Appodeal, the entry point of the Appodeal ads SDK, which is not
 * served here (and there is no network or ad network behind it). initialize caches the asked-for
 * types at once and reports each as loaded on the main looper. A shown banner is a plain placeholder
 * in the newest BannerView, refreshed (reported loaded again) every BANNER_REFRESH_MILLIS while it
 * is shown. A shown rewarded video plays no video: it reports shown, finished and closed, then
 * caches the next one.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {

    // Ad type flags, as the app's AppodealV2 uses them
    private static final int BANNER_VIEW = 0b01000000;
    private static final int REWARDED_VIDEO = 0b10000000;

    private static final long BANNER_REFRESH_MILLIS = 60000;
    private static final int BANNER_HEIGHT_DP = 50;
    private static final int BANNER_728X90_HEIGHT_DP = 90;
    private static final int BANNER_728X90_MIN_WIDTH_DP = 728;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static BannerCallbacks bannerCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static boolean banners728x90;
    private static boolean bannerLoaded;
    private static boolean bannerShown;
    private static boolean videoLoaded;
    private static BannerView bannerView;

    private static final Runnable bannerLoadedTask = new Runnable() {
        @Override
        public void run() {
            bannerLoaded = true;
            if (bannerCallbacks != null) {
                bannerCallbacks.onBannerLoaded(bannerHeightDp(), false);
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

    public static void set728x90Banners(boolean enabled) {
        banners728x90 = enabled;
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
            bannerShown = true;
            putBanner();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bannerCallbacks != null) {
                        bannerCallbacks.onBannerShown();
                    }
                }
            });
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
                    videoLoaded = true;
                    videoLoadedTask.run();
                }
            });
            shown = true;
        }
        return shown;
    }

    public static void hide(Activity activity, int adTypes) {
        if ((adTypes & BANNER_VIEW) != 0) {
            bannerShown = false;
            handler.removeCallbacks(bannerRefreshTask);
            if (bannerView != null) {
                bannerView.hideBanner();
            }
        }
    }

    /**
     * A banner shown before is put again into the newest BannerView.
     */
    public static void onResume(Activity activity, int adTypes) {
        if ((adTypes & BANNER_VIEW) != 0 && bannerShown) {
            putBanner();
        }
    }

    public static BannerView getBannerView(Context context) {
        bannerView = new BannerView(context);
        return bannerView;
    }

    private static void putBanner() {
        if (bannerView != null) {
            bannerView.showBanner(bannerHeightDp());
        }
    }

    /**
     * 728x90 banners, when switched on, are for screens at least 728 dp wide.
     */
    private static int bannerHeightDp() {
        int widthDp = Resources.getSystem().getConfiguration().screenWidthDp;
        return banners728x90 && widthDp >= BANNER_728X90_MIN_WIDTH_DP
                ? BANNER_728X90_HEIGHT_DP : BANNER_HEIGHT_DP;
    }
}
