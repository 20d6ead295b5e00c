/*
 * Callback that receives a Bundle of SKU details together with the SKU string it concerns.
 */
package com.ralnovia.ticketpdddemo.interfaces;

import android.os.Bundle;

public interface SkuDetailsResult {
    void onSkuDetailsResult(Bundle skuDetails, String mSku);
}
