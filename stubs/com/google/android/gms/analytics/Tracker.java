/*
 * Stand-in for com.google.android.gms.analytics.Tracker of Google Analytics for Android
 * (play-services-analytics), which is not served here. A sent hit, with the tracker's own
 * parameters, is written to the log under the tag "GAv4" instead of going out (there is no
 * network).
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        Log.i(TAG, "hit " + sent);
    }
}
