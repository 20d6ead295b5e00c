/*
 * Stand-in for com.android.vending.billing.IInAppBillingService, the AIDL interface of the Google
 * Play In-app Billing service (billing API version 3), which is not served here. Written by hand
 * from the app's callers (PurchaseAsync, SkuDetailsAsync, DisableAdvertisingFragment): it holds
 * only the methods they call. Stub serves an in-process binder only (the one
 * InAppBillingServiceStandIn returns from onBind); it has no proxy for a binder of another
 * process, so asInterface answers null for one, as it does for a null binder.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /**
     * skusBundle holds the ids under "ITEM_ID_LIST"; the answer holds "RESPONSE_CODE" and, on 0, a
     * JSON string per item under "DETAILS_LIST".
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /**
     * The answer holds "RESPONSE_CODE" and, on 0, a PendingIntent under "BUY_INTENT".
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    /**
     * The answer holds "RESPONSE_CODE" and, on 0, the owned ids under "INAPP_PURCHASE_ITEM_LIST".
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
