/*
 * Stand-in for com.appodeal.ads.BannerView, the banner container of the Appodeal ads SDK, which is
 * not served here. Appodeal.show puts a plain placeholder banner (a coloured strip with the word
 * "Реклама") in it and Appodeal.hide takes it out.
 */
package com.appodeal.ads;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {

    private static final int BANNER_COLOR = 0xFF81D4FA;
    private static final int BANNER_TEXT_COLOR = 0xFF000000;

    public BannerView(Context context) {
        super(context);
    }

    void showBanner(int heightDp) {
        if (getChildCount() > 0) {
            return;
        }
        TextView banner = new TextView(getContext());
        banner.setText("Реклама");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(BANNER_COLOR);
        banner.setTextColor(BANNER_TEXT_COLOR);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                getResources().getDisplayMetrics());
        addView(banner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    void hideBanner() {
        removeAllViews();
    }
}
