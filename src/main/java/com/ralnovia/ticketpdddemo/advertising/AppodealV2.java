/*
 * Static wrapper around the Appodeal SDK that initializes it once per process and forwards banner
 * and rewarded video events to at most one registered listener of each kind. The SDK callbacks are
 * fixed objects set during initialize, and the listeners stored by the setters can be replaced at
 * any time, with null stopping the forwarding.
 */
package com.ralnovia.ticketpdddemo.advertising;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.RewardedVideoCallbacks;

public class AppodealV2 {
    /**
     * 192 is BANNER_VIEW | REWARDED_VIDEO (64 + 128), so initialize asks for both ad types.
     */
    private static final int MY_BANNER = 192;
    static int BANNER_VIEW = 0b01000000;
    public static int REWARDED_VIDEO = 0b10000000;

    /**
     * Set only after every SDK call in initialize succeeds, so a failed attempt is tried again on
     * the next call.
     */
    private static boolean initAppodeal = false;
    private static BannerCallbacks childBannerCallback;
    private static RewardedVideoCallbacks childRewardedVideoCallback;


    static boolean initialize(Activity activity) {
        if (activity == null)
            return (false);

        if (initAppodeal)
            return (true);

        // Any exception from the SDK setup is swallowed and reported only as a false result.
        try {
            Appodeal.disableLocationPermissionCheck();
            Appodeal.disableNetwork(activity,"yandex" );
            Appodeal.disableNetwork(activity,"flurry" );
            Appodeal.set728x90Banners(true);
            Appodeal.initialize(activity, "YOUR_APPODEAL_APP_KEY", MY_BANNER, false);
            // The fixed forwarding objects are registered here, so replacing a child listener
            // later needs no new call to the SDK.
            Appodeal.setBannerCallbacks(bannerCallbacks);
            Appodeal.setRewardedVideoCallbacks(rewardedVideoCallbacks);
            initAppodeal = true;
            return (true);
        } catch (Exception e) {
        }
        return (false);
    }

    static void show(Activity activity, int mask) {
        Appodeal.show(activity, mask);
    }

    static void hide(Activity activity, int mask) {
        Appodeal.hide(activity, mask);
    }

    /**
     * Only one banner listener is kept, and a new call replaces the previous one.
     */
    static void setBannerCallback(BannerCallbacks bannerCallbacks) {
        childBannerCallback = bannerCallbacks;
    }

    static void setRewardedVideoCallbacks(RewardedVideoCallbacks rewardedVideoCallbacks) {
        childRewardedVideoCallback = rewardedVideoCallbacks;
    }

    /**
     * canShow tells whether an ad of the given mask is ready; an SDK exception is read as not
     * ready.
     */
    static boolean isLoaded(int type) {
        boolean isLoaded = false;
        try {
            isLoaded = Appodeal.canShow(type);
        } catch (Exception e) {}

        return (isLoaded);
    }

    static BannerView getBannerView(@NonNull Activity activity) {
        return Appodeal.getBannerView(activity);
    }

    /**
     * Forwards the loaded, failed, shown, finished and closed events to the child listener if one
     * is set; the show-failed, clicked and expired events are dropped.
     */
    private static RewardedVideoCallbacks rewardedVideoCallbacks = new RewardedVideoCallbacks() {
        @Override
        public void onRewardedVideoLoaded(final boolean b) {
            if (childRewardedVideoCallback != null) {
                childRewardedVideoCallback.onRewardedVideoLoaded(b);
            }
        }

        @Override
        public void onRewardedVideoFailedToLoad() {
            if (childRewardedVideoCallback != null) {
                childRewardedVideoCallback.onRewardedVideoFailedToLoad();
            }
        }

        @Override
        public void onRewardedVideoShown() {
            if (childRewardedVideoCallback != null) {
                childRewardedVideoCallback.onRewardedVideoShown();
            }
        }

        @Override
        public void onRewardedVideoFinished(double v, String s) {
            if (childRewardedVideoCallback != null) {
                childRewardedVideoCallback.onRewardedVideoFinished(v, s);
            }
        }

        @Override
        public void onRewardedVideoClosed(boolean b) {
            if (childRewardedVideoCallback != null) {
                childRewardedVideoCallback.onRewardedVideoClosed(b);
            }
        }

        @Override
        public void onRewardedVideoShowFailed() {

        }

        @Override
        public void onRewardedVideoClicked() {

        }

        @Override
        public void onRewardedVideoExpired() {

        }
    };

    /**
     * Forwards the loaded, failed, shown and clicked events to the child banner listener; the
     * expired and show-failed events are dropped.
     */
    private static BannerCallbacks bannerCallbacks = new BannerCallbacks() {
        @Override
        public void onBannerLoaded(int i, boolean b) {
            if (childBannerCallback != null)
                childBannerCallback.onBannerLoaded(i, b);
        }

        @Override
        public void onBannerFailedToLoad() {
            if (childBannerCallback != null)
                childBannerCallback.onBannerFailedToLoad();
        }

        @Override
        public void onBannerShown() {
            if (childBannerCallback != null)
                childBannerCallback.onBannerShown();
        }

        @Override
        public void onBannerClicked() {
            if (childBannerCallback != null)
                childBannerCallback.onBannerClicked();
        }

        @Override
        public void onBannerExpired() {

        }

        @Override
        public void onBannerShowFailed() {

        }
    };

    static void onResume(Activity activity, int adType) {
        if (activity != null)
            Appodeal.onResume(activity, adType);
    }

}
