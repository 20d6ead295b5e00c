/*
 * Contract that exposes a video-ad dialog, a reward callback, and the host Activity and Context.
 */
package com.ralnovia.ticketpdddemo.interfaces;

import android.app.Activity;
import android.content.Context;

public interface IVideoAd {
    void showVideoAdDialog();
    void videoRewarded();
    Activity getActivity();
    Context getContext();
}
