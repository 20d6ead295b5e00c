/*
 * Chooses which ad fragment class comes next, in round-robin order over adClasses, and finds ad
 * fragments already attached to the activity so they are reused rather than created again. The
 * rotation index is kept in a static field, read lazily from SharedPreferences and written back by
 * save.
 */
package com.ralnovia.ticketpdddemo.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.abstracts.AbstractAd;

import java.util.ArrayList;
import java.util.List;

class AdStatic {
    private final static String PREFERENCE = "AdStatic";
    /**
     * The preference key is built from the class's simple name.
     */
    private static final String AD_NUMBER = AdStatic.class.getSimpleName() + "/adNumber";

    /**
     * -1 means the saved value has not been read yet.
     */
    private static int adNumber = -1;

    /**
     * The list order sets the rotation order and the index range used by next and
     * getExistingAdByNumber.
     */
    private static List<Class <? extends AbstractAd>> adClasses = new ArrayList<Class<? extends AbstractAd>>() {
        {
            add(FragmentAdMobNew.class);
            add(FragmentAppodeal.class);
        }
    };

    private static <T> T getFragment(FragmentActivity activity, Class <T> clazz) {
        if (activity != null) {
            // An attached fragment of the same class is returned instead of creating a second one.
            T fragment = getExistingFragment(activity, clazz);
            if (fragment != null)
                return fragment;
        }

        T fragment = null;
        try {
            // Creation needs a public no-argument constructor; if it throws, null is returned.
            fragment = clazz.newInstance();
        } catch (Exception e) {

        }
        return fragment;
    }

    private static <T> T getExistingFragment(FragmentActivity activity, Class <T> clazz) {
        if (activity == null)
            return null;

        Fragment fragment;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // First checks what occupies the ad frame, then looks up the class's simple name as a
        // fragment tag; the isInstance checks make both casts hold.
        fragment = fragmentManager.findFragmentById(R.id.advertisingGeneralFrame);
        if (clazz.isInstance(fragment))
            return (T) fragment;

        fragment = fragmentManager.findFragmentByTag(clazz.getSimpleName());
        if (clazz.isInstance(fragment))
            return (T) fragment;

        return null;
    }

    static AbstractAd next(FragmentActivity activity) {
        if (adNumber < 0) {
            read(activity);
        }

        // An out-of-range index falls back to class 0. With two classes and adNumber 1, class 1 is
        // returned and the index wraps to 0.
        int number = (adNumber >= 0 && adNumber < adClasses.size()) ? adNumber: 0;
        incAdNumber();
        return getFragment(activity, adClasses.get(number));
    }

    static List<AbstractAd> getExistingAds(FragmentActivity activity) {
        List<AbstractAd> existingAds = null;
        for (int i = 0; i < adClasses.size(); i++) {
            AbstractAd fragment = getExistingAdByNumber(activity, i);
            if (fragment != null) {
                if (existingAds == null) {
                    existingAds = new ArrayList<>();
                }
                existingAds.add(fragment);
            }
        }
        return (existingAds);
    }

    private static AbstractAd getExistingAdByNumber(FragmentActivity activity, int number) {
        number = (number < 0 || number >= adClasses.size()) ? 0 : number;
        return getExistingFragment(activity, adClasses.get(number));
    }

    /**
     * apply writes the preference asynchronously, so save returns before the value reaches
     * storage.
     */
    static void save(Context context) {
        if (context == null)
            return;

        SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(AD_NUMBER, adNumber);
        editor.apply();
    }

    private static void read(Context context) {
        if (context == null)
            return;

        SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        adNumber = pref.getInt(AD_NUMBER, 0);
    }

    private static void incAdNumber() {
        adNumber++;
        if (adNumber >= adClasses.size()) {
            adNumber = 0;
        }

    }
}
