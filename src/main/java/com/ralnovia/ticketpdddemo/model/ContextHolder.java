/*
 * Keeps one Context in a public static field that all callers share; setContext replaces it and
 * getContext returns it, which is null until it is set.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;

public class ContextHolder {

    public static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }
}
