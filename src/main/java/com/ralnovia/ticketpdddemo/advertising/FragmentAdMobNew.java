/*
 * Banner ad fragment built on the Google Mobile Ads AdView. onAttach creates the view and starts a
 * request, the listener records the result and tells the ad manager about each successful load,
 * and a failed load schedules another request after a delay on a timer thread. onDestroy detaches
 * the listener, cancels the timer and destroys the view so that no retry or callback reaches a
 * dead fragment.
 */
package com.ralnovia.ticketpdddemo.advertising;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralnovia.ticketpdddemo.abstracts.AbstractAd;
import com.ralnovia.ticketpdddemo.interfaces.IAdView;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentAdMobNew extends AbstractAd implements IAdView {

    Timer timer;
    TimerTask timerTask;
    AdView adView;
    private boolean loadOk;
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // loadOk is what isLoaded reports to the ad manager when it picks or promotes an ad.
            loadOk = true;
            notifyLoad();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            loadOk = false;
            // One timer thread serves every retry; onDestroy cancels it.
            if (timer == null) timer = new Timer();
            // Cancelling the pending task keeps at most one retry queued after repeated failures.
            if (timerTask != null) {
                timerTask.cancel();
            }
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (adView != null && getActivity() != null) {
                        // The timer runs on its own thread, so the new request is posted to the UI
                        // thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because onDestroy may have
                                // cleared adView after the task started.
                                if (adView != null) {
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    adView.loadAd(adRequest);
                                }
                            }
                        });
                    }
                }
            };
            // The retry runs 40000 ms, that is 40 seconds, after the failure.
            timer.schedule(timerTask, 40000);

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adView = new AdView(context);

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(adListener);
        loadOk = false;
        // With the inherited hide flag set, onStart calls hide() when the fragment starts.
        hide = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same AdView built in onAttach serves as the fragment's view.
        return (adView);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hide)
            hide();
    }

    private void notifyLoad() {
        // Skipped after onDestroy or before a manager is set, because adManager is then null.
        if (adManager != null)
            adManager.onLoad(this);
    }


    @Override
    public void onPause() {
        // Pausing and resuming the AdView follow the fragment's lifecycle.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onDestroy() {
        adManager = null;
        adListener = null;
        if (timer != null) timer.cancel();
        if (adView != null) {
            adView.setAdListener(null);
            adView.removeAllViews();
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getInterval() {
        return (180);
    }

    @Override
    public boolean isLoaded() {
        return (loadOk);
    }
}
