/*
 * Fetches the skus the user owns, as subscriptions and as one-time items, on a background thread.
 * It merges them into one list and hands that list to PurchaseService, which updates its licence
 * flags and then starts or stops ads. A null result stands for any failure and leaves the flags as
 * they were.
 */
package com.ralnovia.ticketpdddemo.purchases;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAsync extends AsyncTask<Void,Void, List<String>> {
    private final String RESPONCE_CODE = "RESPONSE_CODE";
    private final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private String packageName;
    private IInAppBillingService billingService;
    private PurchaseService service;

    public PurchaseAsync(FragmentActivity activity, IInAppBillingService bS, PurchaseService s){
        packageName = activity.getPackageName();
        billingService = bS;
        service = s;
    }

    @Override
    protected List<String> doInBackground(Void... o) {
        if(billingService == null) return null;
        List<String> ownedSubs = null;
        List<String> ownedInapp = null;
        try {
            // Both requests use billing API version 3 and a null continuation token, and both are
            // sent before either response code is checked.
            Bundle bSubs = billingService.getPurchases(3, packageName, "subs", null);
            Bundle bInapp = billingService.getPurchases(3, packageName, "inapp", null);

            int response = bSubs.getInt(RESPONCE_CODE);
            // Any nonzero response code or thrown exception yields null rather than a partial
            // list.
            if (response != 0) return null;
            ownedSubs = bSubs.getStringArrayList(INAPP_PURCHASE_ITEM_LIST);

            response = bInapp.getInt(RESPONCE_CODE);
            if(response != 0) return null;
            ownedInapp = bInapp.getStringArrayList(INAPP_PURCHASE_ITEM_LIST);
        }
        catch (Exception e){
            return null;
        }

        List<String> result = new ArrayList<>();
        // Subscriptions come first, then one-time items; an empty list still reaches setPurchases
        // and clears every licence flag.
        if(ownedSubs != null && ownedSubs.size() > 0) result.addAll(ownedSubs);
        if(ownedInapp != null && ownedInapp.size() > 0) result.addAll(ownedInapp);
        return result;
    }

    @Override
    protected void onPostExecute(List<String> strings) {
        service.setPurchases(strings);
        service.startAdvertisingWithChecking();
        // Both references are dropped so the finished task holds neither the service nor the
        // billing binder.
        service = null;
        billingService = null;
    }

}
