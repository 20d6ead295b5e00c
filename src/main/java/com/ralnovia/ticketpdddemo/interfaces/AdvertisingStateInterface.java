/*
 * State object that exposes a Fragment, timing values and a state number; nextState chooses the
 * following state from a latitude and longitude.
 */
package com.ralnovia.ticketpdddemo.interfaces;

import android.support.v4.app.Fragment;

public interface AdvertisingStateInterface {
    Fragment getFragment();
    long getBeginTime();
    long getTimeDelay();
    int getStateNumber();
    AdvertisingStateInterface nextState(double latitude, double longitude);
}
