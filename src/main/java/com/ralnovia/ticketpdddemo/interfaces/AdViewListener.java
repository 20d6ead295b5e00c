/*
 * Callback interface with a single method, showAdView, which takes no arguments and returns
 * nothing.
 */
package com.ralnovia.ticketpdddemo.interfaces;

public interface AdViewListener {
    void showAdView();
}
