/*
 * Stand-in for the Google Play billing service, the service behind the intent
 * "com.android.vending.billing.InAppBillingService.BIND" (package com.android.vending), which
 * does not exist here. It is not in the manifest: the start example and the tests bind its binder
 * for that intent, as the Play Store would. It answers as for a user who has paid nothing: no
 * owned items, offer details built from the ids it is asked for, and no buy intent (it cannot
 * sell). Only a test may switch it to "paid" (see paid).
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingServiceStandIn extends Service {

    // Billing API response codes
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TYPE_INAPP = "inapp";

    /**
     * The in-app item the app treats as its licence for life (PurchaseService, SkuData).
     */
    private static final String LICENCE_SKU = "pdd_full_licence";

    /**
     * While true, the service answers as for a user who owns LICENCE_SKU. Only test code sets it;
     * nothing in the app does, so the app always meets an unpaid user.
     */
    public static volatile boolean paid = false;

    @Override
    public IBinder onBind(Intent intent) {
        return new BillingBinder();
    }

    private static class BillingBinder extends IInAppBillingService.Stub {

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle result = new Bundle();
            ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
            ArrayList<String> details = new ArrayList<>();
            for (String id : ids) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("productId", id);
                    item.put("type", type);
                    item.put("price", "0,00 ₽");
                    item.put("price_currency_code", "RUB");
                    item.put("title", id);
                    item.put("description", "Предложение " + id + " (заглушка платёжного сервиса)");
                    details.add(item.toString());
                } catch (JSONException ignored) {
                }
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            // Nothing can be bought here, so there is never a buy intent.
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            ArrayList<String> owned = new ArrayList<>();
            if (paid && TYPE_INAPP.equals(type)) {
                owned.add(LICENCE_SKU);
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", owned);
            return result;
        }
    }
}
