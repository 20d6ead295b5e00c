/*
 * Stand-in for com.google.android.gms.ads.AdView, the banner view of the Google Mobile Ads (AdMob)
 * SDK, which is not served here (and there is no network for it). Asked to load, it shows a plain
 * placeholder banner (a coloured strip with the word "Реклама") and reports the load to its
 * AdListener on the main looper. Like an AdMob banner it refreshes: while not paused it reports a
 * fresh load every REFRESH_MILLIS (the app's AdManager moves its rotation on only at such a
 * load).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private static final long REFRESH_MILLIS = 60000;
    private static final int BANNER_HEIGHT_DP = 50;
    private static final int BANNER_COLOR = 0xFFFFD54F;
    private static final int BANNER_TEXT_COLOR = 0xFF000000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;
    private boolean paused;

    private final Runnable reportLoaded = new Runnable() {
        @Override
        public void run() {
            if (!loaded) {
                loaded = true;
                addPlaceholder();
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            if (!paused) {
                handler.postDelayed(this, REFRESH_MILLIS);
            }
        }
    };

    public AdView(Context context) {
        super(context);
    }

    /**
     * The placeholder banner has one size and there is no ad unit behind it.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The load is reported on the main looper, so a listener set right after this call hears it.
     */
    public void loadAd(AdRequest adRequest) {
        handler.removeCallbacks(reportLoaded);
        handler.post(reportLoaded);
    }

    /**
     * Stops the refreshes; a load already asked for still comes.
     */
    public void pause() {
        paused = true;
        if (loaded) {
            handler.removeCallbacks(reportLoaded);
        }
    }

    public void resume() {
        if (paused && loaded) {
            handler.removeCallbacks(reportLoaded);
            handler.postDelayed(reportLoaded, REFRESH_MILLIS);
        }
        paused = false;
    }

    public void destroy() {
        handler.removeCallbacks(reportLoaded);
        adListener = null;
    }

    private void addPlaceholder() {
        TextView banner = new TextView(getContext());
        banner.setText("Реклама");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(BANNER_COLOR);
        banner.setTextColor(BANNER_TEXT_COLOR);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNER_HEIGHT_DP,
                getResources().getDisplayMetrics());
        addView(banner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
