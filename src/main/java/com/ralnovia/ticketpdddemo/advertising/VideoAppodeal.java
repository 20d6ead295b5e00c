/*
 * Wraps the rewarded video of AppodealV2. The constructor registers one callback set and
 * initializes the SDK with the activity of the IVideoAd. isLoaded asks the SDK whether a video is
 * ready, and show plays it in the activity it is given. Of all the callbacks, only the finished
 * event is passed on, to videoRewarded().
 */
package com.ralnovia.ticketpdddemo.advertising;

import android.app.Activity;

import com.appodeal.ads.RewardedVideoCallbacks;
import com.ralnovia.ticketpdddemo.interfaces.IVideoAd;

/**
 * Rewarded video through AppodealV2. A video watched to the end calls videoRewarded() of its
 * IVideoAd.
 */
public class VideoAppodeal {

    private IVideoAd videoAd;

    private RewardedVideoCallbacks rewardedVideoCallbacks = new RewardedVideoCallbacks() {
        @Override
        public void onRewardedVideoLoaded(boolean b) {

        }

        @Override
        public void onRewardedVideoFailedToLoad() {

        }

        @Override
        public void onRewardedVideoShown() {

        }

        @Override
        public void onRewardedVideoFinished(double v, String s) {
            // Finishing is the only event that grants the reward; load, show, close, click and
            // expiry events are ignored.
            if (videoAd != null)
                videoAd.videoRewarded();
        }

        @Override
        public void onRewardedVideoClosed(boolean b) {

        }

        // Not forwarded by AppodealV2.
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

    public VideoAppodeal(IVideoAd videoAd) {
        this.videoAd = videoAd;
        AppodealV2.setRewardedVideoCallbacks(rewardedVideoCallbacks);
        AppodealV2.initialize(videoAd.getActivity());
    }

    public boolean isLoaded() {
        return (AppodealV2.isLoaded(AppodealV2.REWARDED_VIDEO));
    }

    /**
     * Plays without checking isLoaded itself; the reward arrives later through the callbacks
     * above.
     */
    public void show(Activity activity) {
        AppodealV2.show(activity, AppodealV2.REWARDED_VIDEO);
    }
}
