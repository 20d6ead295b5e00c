/*
 * Asks the billing service, off the main thread, for product details of a fixed sku list chosen by
 * type. It then returns the raw result bundle, together with that type, to the callback passed to
 * execute.
 */
package com.ralnovia.ticketpdddemo.purchases;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.ralnovia.ticketpdddemo.interfaces.SkuDetailsResult;

import java.util.ArrayList;

public class SkuDetailsAsync extends AsyncTask<SkuDetailsResult,Void,Bundle>{
    public static final String SUBS = "subs";
    public static final String INAPP = "inapp";

    private IInAppBillingService billingService;
    private Context context;
    private SkuDetailsResult skuDetailsResult;
    private String type;

    public SkuDetailsAsync(IInAppBillingService billingService, Context context, String type){
        this.billingService = billingService;
        this.context = context;
        this.type = type;
    }

    @Override
    protected Bundle doInBackground(SkuDetailsResult... callbacks) {
        // The callback is stored before any early return, so onPostExecute can always report, even
        // a null result; execute must get at least one callback.
        skuDetailsResult = callbacks[0];
        if(billingService == null) return null;
        ArrayList<String> skuList = new ArrayList<String>();

        // INAPP requests only the full licence and SUBS the four time-limited ones; any other type
        // sends an empty list.
        if(type.equals(INAPP)) skuList.add("pdd_full_licence");
        if(type.equals(SUBS)) {
            skuList.add("pdd_monthly_licence");
            skuList.add("pdd_three_monthly_licence");
            skuList.add("pdd_six_monthly_licence");
            skuList.add("pdd_year_licence");
        }

        Bundle units = new Bundle();
        units.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = null;
        try {
            skuDetails = billingService.getSkuDetails(3, context.getPackageName(), type, units);
        }
        catch (Exception e){
            e.printStackTrace();
            // A failed call yields null for the callback.
            return null;
        }
        return skuDetails;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        skuDetailsResult.onSkuDetailsResult(result, type);
    }
}
