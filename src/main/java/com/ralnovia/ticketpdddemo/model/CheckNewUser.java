/*
 * Sends an analytics screen-view hit when today's day of year differs from the value last stored
 * in private preferences. run stores today only if sending did not throw, so a failed send is
 * tried again on the next run. A null context or preferences object ends run without sending.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

public class CheckNewUser implements Runnable {
    final String APP_PREFERENCE = "checkUserSettings";
    final String DAY_OF_WEEK_PREFERENCE = "dayOfWeek";
    final String SEND_MESSAGE = "newDailyUser1.4.5.4";

    Context context;

    public CheckNewUser(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        int nowDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        if(context == null) return;
        SharedPreferences appPreference =
                context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        if(appPreference == null) return;

        // The stored default 0 never equals a day of year, which starts at 1, so the first run
        // sends. Only the day of year is stored, so the same day in a later year counts as already
        // sent.
        int dayOfYearPreference = appPreference.getInt(DAY_OF_WEEK_PREFERENCE, 0);

        if(nowDayOfYear != dayOfYearPreference) {
            if(newUser(context)) {
                saveNowDay(appPreference, nowDayOfYear);
            }
        }
    }

    boolean newUser(Context context) {
        try {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker tracker = analytics.newTracker("UA-00000000-0");
            tracker.setScreenName(SEND_MESSAGE);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    void saveNowDay(SharedPreferences preferences, int dayOfYear) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(DAY_OF_WEEK_PREFERENCE, dayOfYear);
        editor.apply();
    }
}
