/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders of Google Analytics for Android
 * (play-services-analytics), which is not served here. Only the screen-view hit the app sends.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
