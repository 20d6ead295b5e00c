/*
 * Contract for an ad view: show, hide, stop, a loaded query, and attaching or clearing an
 * IAdManager.
 */
package com.ralnovia.ticketpdddemo.interfaces;

public interface IAdView {
    void hide();
    void show();
    void setAdManager(IAdManager adManager);
    void clearAdManager();
    boolean isLoaded();
    void stop();
}
