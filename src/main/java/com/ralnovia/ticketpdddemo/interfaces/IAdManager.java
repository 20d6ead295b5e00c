/*
 * Set of callbacks an ad view reports to: loaded, failed to load, or next.
 */
package com.ralnovia.ticketpdddemo.interfaces;

import com.ralnovia.ticketpdddemo.abstracts.AbstractAd;

public interface IAdManager {
    void onLoad(AbstractAd adView);
    void onFailLoad(AbstractAd adView);
    void next(AbstractAd adView);
}
