package com.ralnovia.ticketpdddemo.abstracts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralnovia.ticketpdddemo.interfaces.IAdManager;
import com.ralnovia.ticketpdddemo.interfaces.IAdView;

import java.util.Calendar;
import java.util.Date;

/**
 * Base of the banner fragments AdManager rotates in advertisingGeneralFrame. A fragment waits
 * hidden until it reports a load; AdManager then shows it, and from then on it stays for
 * getInterval() seconds before the next one is tried. stop() takes it out of its activity.
 */
public abstract class AbstractAd extends Fragment implements IAdView {

    /**
     * The manager to report loads to; null while none is set.
     */
    protected IAdManager adManager;
    /**
     * While set, the fragment's view is kept hidden. Subclasses apply it again in onStart, when
     * their view exists.
     */
    protected boolean hide = true;
    /**
     * The creation time until the ad is shown, then the time it is due to give way.
     */
    private Date time = Calendar.getInstance().getTime();

    /**
     * The tag the fragment is added under; AdStatic looks it up by the class's simple name.
     */
    public String getTagName() {
        return getClass().getSimpleName();
    }

    public Date getTime() {
        return time;
    }

    /**
     * Seconds the ad stays on screen before the next one is tried.
     */
    protected abstract int getInterval();

    @Override
    public void show() {
        hide = false;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, getInterval());
        time = calendar.getTime();
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        hide = true;
        View view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void stop() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // As in AdManager.addFragment, commit() throws once the activity state is saved; the
        // fragment then stays until the activity goes.
        try {
            fragmentManager.beginTransaction().remove(this).commit();
        } catch (Exception e) {
        }
    }

    @Override
    public void setAdManager(IAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void clearAdManager() {
        adManager = null;
    }
}
