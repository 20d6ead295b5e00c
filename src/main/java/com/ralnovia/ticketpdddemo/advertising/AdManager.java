/*
 * Rotates banner ad fragments inside one frame, keeping two slots: currentFragment is the ad on
 * screen and newFragment is a candidate still loading. The constructor reuses ad fragments already
 * attached to the activity or asks AdStatic for the next one, and initNewFragment adds the
 * candidate to the frame and registers this manager with it. When the candidate reports a load,
 * onLoad swaps it in and stops the old ad; when the shown ad reloads after its time has passed, or
 * when either slot fails, next() starts a new candidate. destroy detaches both slots and saves the
 * rotation position.
 */
package com.ralnovia.ticketpdddemo.advertising;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.abstracts.AbstractAd;
import com.ralnovia.ticketpdddemo.interfaces.IAdManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdManager implements IAdManager {

    private FragmentActivity activity;
    private AbstractAd newFragment; // doesn't need visible fragment
    private AbstractAd currentFragment; // visible fragment

    public AdManager(FragmentActivity activity) {

        this.activity = activity;
        init(activity);
    }

    @Override
    public void onLoad(AbstractAd fragment) {
        // A load from the candidate promotes it; a load from any other fragment only matters when
        // the shown ad's time has passed.
        if (fragment == newFragment) {
            //If called of it is a new fragment
            if (currentFragment != newFragment) {
                //não mostra a outra
                if (currentFragment != null) {
                    currentFragment.hide();
                    destroyAdFragment(currentFragment);
                }
                if (!newFragment.isVisible()) {
                    newFragment.show();
                }
                currentFragment = newFragment;
            }
            // Clearing the slot lets later reloads of the shown ad start a new rotation.
            newFragment = null;
        } else {
            // A new candidate is started only when none is already loading, so repeated reloads
            // never stack candidates.
            if (overTime(currentFragment)) {
                if (newFragment == null) {
                    next();
                }
            }
        }
    }

    @Override
    public void onFailLoad(AbstractAd fragment) {

    }

    @Override
    public void next(AbstractAd fragment) {
        //the fragment seted as a show cant load
        if (fragment == currentFragment) {
            if (newFragment == null) {
                next();
            }
        }
        //a fragment from new reported a loading error
        else if (fragment == newFragment) {
            next();
        }
    }

    private void next() {
        // The previous candidate is stopped before it is replaced, so only one candidate loads at
        // a time.
        if (newFragment != null) {
            newFragment.stop();
        }

        newFragment = AdStatic.next(activity);
        // AdStatic may return null if the fragment cannot be created; initNewFragment then does
        // nothing.
        initNewFragment();
    }

    private void addFragment(AbstractAd fragment) {
        if (activity == null)
            return;

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.advertisingGeneralFrame, fragment, fragment.getTagName());

        // An ad is not worth restoring, so it is added even after the activity state is saved. Only
        // a destroyed activity still throws; the exception is dropped and the ad stays unadded.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }

    }

    public void destroy() {

        // Clearing the manager on each fragment stops later callbacks from reaching this instance.
        destroyAdFragment(newFragment);
        destroyAdFragment(currentFragment);
        // Saves the rotation index so the next activity continues with the following ad class.
        AdStatic.save(activity);
    }

    private void destroyAdFragment(AbstractAd fragment) {
        if (fragment != null) {
            fragment.clearAdManager();
            fragment.stop();
        }
    }

    private void init(FragmentActivity activity) {
        if (activity == null)
            return;

        List<AbstractAd> existingAds = AdStatic.getExistingAds(activity);
        // AdStatic returns null rather than an empty list when no ad fragment is attached.
        if (existingAds == null || existingAds.size() == 0) {
            next();
            return;
        } else if (existingAds.size() == 1) {
            // if only one fragment is created
            newFragment = existingAds.get(0);
        } else {
            //each fragment is tried until one is loaded
            newFragment = selectOptimalAd(existingAds);
            // Every attached ad except the chosen one is stopped so that only one keeps loading.
            stopAnotherAd(existingAds, newFragment);
        }
        initNewFragment();
    }

    private void stopAnotherAd(List<AbstractAd> existingAds, AbstractAd activeFragment) {
        for (AbstractAd fragment : existingAds) {
            if (fragment != activeFragment) {
                fragment.stop();
            }
        }
    }

    private void initNewFragment() {
        if (newFragment == null)
            return;

        newFragment.setAdManager(this);
        if (!newFragment.isAdded()) {
            addFragment(newFragment);
        }
        // A fragment reused from an earlier activity may already be loaded, and it is promoted
        // right away because no load callback would arrive.
        if (newFragment.isLoaded()) {
            onLoad(newFragment);
        }

    }

    /**
     * Prefers ads that are already loaded and takes the one with the latest time among them; if
     * none is loaded, it takes the latest among all.
     */
    private AbstractAd selectOptimalAd(List<AbstractAd> existingAds) {
        if (listCount(existingAds) <= 1) {
            return singleElement(existingAds);
        }
        List<AbstractAd> loadedAd = null;
        for (AbstractAd ad : existingAds) {
            if (ad.isLoaded()) {
                if (loadedAd == null) {
                    loadedAd = new ArrayList<>();
                }
                loadedAd.add(ad);
            }
        }
        if (listCount(loadedAd) == 1) {
            return singleElement(loadedAd);
        } else if (listCount(loadedAd) > 1) {
            return getLastAd(loadedAd);
        } else {
            return getLastAd(existingAds);
        }
    }

    private AbstractAd getLastAd(List<AbstractAd> list) {
        if (listCount(list) <= 1)
            return singleElement(list);

        // Keeps the first entry on equal times, because only a strictly later time replaces it.
        AbstractAd res = list.get(0);
        Date date = res.getTime();
        for (int i = 1; i < list.size(); i++) {
            Date date1 = list.get(i).getTime();
            if (date.before(date1)) {
                date = date1;
                res = list.get(i);
            }
        }
        return (res);
    }

    private <T> int listCount(List<T> list) {
        if (list == null || list.size() == 0)
            return 0;

        return list.size();
    }

    /**
     * Если в списке одна запись, то возвращается она, если 0 или >=2, то null
     */
    private <T> T singleElement(List<T> list) {
        if (list == null || list.size() != 1)
            return null;
        return list.get(0);
    }

    private boolean overTime(AbstractAd ad) {
        // With no shown ad, the time counts as passed so that a new candidate can start.
        if (ad == null)
            return (true);

        Date current = Calendar.getInstance().getTime();
        // The time has passed once the ad's time is at or before the current moment.
        return (ad.getTime().compareTo(current) <= 0);
    }

}
