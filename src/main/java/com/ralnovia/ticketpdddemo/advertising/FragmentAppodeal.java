package com.ralnovia.ticketpdddemo.advertising;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.BannerCallbacks;
import com.ralnovia.ticketpdddemo.abstracts.AbstractAd;
import com.ralnovia.ticketpdddemo.interfaces.IAdView;

/**
 * Appodeal banner fragment, the second ad of AdStatic's rotation. The banner is cached by the SDK
 * for the whole process, so isLoaded() asks the SDK; each load (and refresh) is reported to the
 * AdManager, a failed load asks it for the next ad.
 */
public class FragmentAppodeal extends AbstractAd implements IAdView {

    private BannerCallbacks bannerCallbacks = new BannerCallbacks() {
        @Override
        public void onBannerLoaded(int i, boolean b) {
            if (adManager != null)
                adManager.onLoad(FragmentAppodeal.this);
        }

        @Override
        public void onBannerFailedToLoad() {
            if (adManager != null)
                adManager.next(FragmentAppodeal.this);
        }

        @Override
        public void onBannerShown() {

        }

        @Override
        public void onBannerClicked() {

        }

        // Not forwarded by AppodealV2.
        @Override
        public void onBannerExpired() {

        }

        @Override
        public void onBannerShowFailed() {

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppodealV2.setBannerCallback(bannerCallbacks);
        AppodealV2.initialize(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new banner view on each create; the SDK shows the banner in the newest one.
        return (AppodealV2.getBannerView(getActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager may have shown this fragment before its view existed, so the banner is
        // put into the view here.
        if (hide)
            hide();
        else
            AppodealV2.show(getActivity(), AppodealV2.BANNER_VIEW);
    }

    @Override
    public void show() {
        super.show();
        if (getActivity() != null)
            AppodealV2.show(getActivity(), AppodealV2.BANNER_VIEW);
    }

    @Override
    public void hide() {
        super.hide();
        if (getActivity() != null)
            AppodealV2.hide(getActivity(), AppodealV2.BANNER_VIEW);
    }

    @Override
    public void onDestroy() {
        // Detached from the manager and the SDK first, so no late callback reaches it.
        adManager = null;
        AppodealV2.setBannerCallback(null);
        if (getActivity() != null)
            AppodealV2.hide(getActivity(), AppodealV2.BANNER_VIEW);
        super.onDestroy();
    }

    @Override
    protected int getInterval() {
        return (180);
    }

    @Override
    public boolean isLoaded() {
        return (AppodealV2.isLoaded(AppodealV2.BANNER_VIEW));
    }
}
