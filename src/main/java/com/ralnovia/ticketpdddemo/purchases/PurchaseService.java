/*
 * Decides whether ads are shown by combining licence flags kept in the shared SkuData view model
 * with a timed pause stored in shared preferences. bindPurchasesService binds the billing service;
 * once it connects, AppServiceConnection runs PurchaseAsync, whose result sets the flags through
 * setPurchases and then calls startAdvertisingWithChecking. That check creates or destroys the
 * AdManager according to isAdDisabled. If no connection arrives within 10 seconds, a fallback
 * timer runs the same check with the flags already set. The pause ends through a Timer whose task
 * posts to a Handler, clears the flag and re-runs the check.
 */
package com.ralnovia.ticketpdddemo.purchases;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import com.android.vending.billing.IInAppBillingService;
import com.ralnovia.ticketpdddemo.advertising.AdManager;
import com.ralnovia.ticketpdddemo.data.SkuData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PurchaseService {
    private FragmentActivity activity;
    private IInAppBillingService billingService;
    private AppServiceConnection serviceConnection;
    private SkuData skuData;
    private AdManager adManager;
    private Timer disableAdTimer;
    private Timer billingTimer;
    private Handler handler;
    private boolean disableAd20Min;
    /**
     * Length of the timed pause in minutes; getSavedTime also uses it to bound a stored end time.
     */
    private final int DISABLED_AD_TIME = 10;
    private final String PREFERENCES = getClass().getSimpleName() + ".preferencesPurchases";
    private final String PREF_SAVED_TIME = PREFERENCES + "/savedTime";

    /**
     * A single task instance for the 10 second fallback; it runs on the Timer thread, which is why
     * startAdvertising posts to the UI thread.
     */
    private TimerTask billingTask = new TimerTask() {
        @Override
        public void run() {
            startAdvertisingWithChecking();
        }
    };

    public PurchaseService(FragmentActivity activity){
        this.activity = activity;
        // activity must be set before initDisableAdTimer, since getSavedTime returns its default
        // when activity is null.
        skuData = ViewModelProviders.of(activity).get(SkuData.class);
        initDisableAdTimer();
    }

    public void bindPurchasesService(){
        if(activity == null) return;

        //Create timer to check purchases. If data from billing is not received, then start show ad.
        billingTimer = new Timer();

        Intent i = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Fires after 10000 ms unless onServiceConnected cancels billingTimer first.
        billingTimer.schedule(billingTask, 10000l);

        // Restricting the intent to this package makes the bind explicit.
        i.setPackage("com.android.vending");
        serviceConnection = new AppServiceConnection(activity, this);
        activity.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindPurchasesService(){

        // activity is nulled here, so a second call skips unbindService.
        if(activity != null) {
            activity.unbindService(serviceConnection);

            serviceConnection = null;
            activity = null;
        }

        if(disableAdTimer != null){
            disableAdTimer.cancel();
            disableAdTimer.purge();
        }

        stopAdvertising();
    }

    //Set billing service to class var
    private void setBillingService(IInAppBillingService service){
        billingService = service;
    }

    //Return billing service
    public IInAppBillingService getBillingService(){
        return billingService;
    }

    //Update SKU data, when list of userSkus is got
    void setPurchases(List<String> userSkus){
        // A null list, as PurchaseAsync delivers on failure, changes no flag.
        if(userSkus == null) return;

        // Each of the five skus is set or cleared, so afterwards every flag matches the list and a
        // licence missing from it is revoked.
        if(userSkus.contains("pdd_monthly_licence") == true) setPurchases("pdd_monthly_licence");
        else resetPurchases("pdd_monthly_licence");

        if(userSkus.contains("pdd_three_monthly_licence") == true) setPurchases("pdd_three_monthly_licence");
        else resetPurchases("pdd_three_monthly_licence");

        if(userSkus.contains("pdd_six_monthly_licence") == true) setPurchases("pdd_six_monthly_licence");
        else resetPurchases("pdd_six_monthly_licence");

        if(userSkus.contains("pdd_year_licence") == true) setPurchases("pdd_year_licence");
        else resetPurchases("pdd_year_licence");

        if(userSkus.contains("pdd_full_licence") == true) setPurchases("pdd_full_licence");
        else resetPurchases("pdd_full_licence");
    }

    private void setPurchases(String sku){
        // An unknown sku matches no branch and changes nothing.
        if(sku == null) return;

        if(sku.equals("pdd_monthly_licence") == true) {
            skuData.setMonthlyLicence(true);
        }
        else if(sku.equals("pdd_three_monthly_licence") == true) {
            skuData.setThreeMonthlyLicence(true);
        }
        else if(sku.equals("pdd_six_monthly_licence") == true) {
            skuData.setSixMonthlyLicence(true);
        }
        else if(sku.equals("pdd_year_licence") == true) {
            skuData.setYearLicence(true);
        }
        else if(sku.equals("pdd_full_licence") == true) {
            skuData.setFullLicence(true);
        }
    }

    private void resetPurchases(String sku){
        if(sku == null) return;

        if(sku.equals("pdd_monthly_licence") == true) {
            skuData.setMonthlyLicence(false);
        }
        else if(sku.equals("pdd_three_monthly_licence") == true) {
            skuData.setThreeMonthlyLicence(false);
        }
        else if(sku.equals("pdd_six_monthly_licence") == true) {
            skuData.setSixMonthlyLicence(false);
        }
        else if(sku.equals("pdd_year_licence") == true) {
            skuData.setYearLicence(false);
        }
        else if(sku.equals("pdd_full_licence") == true) {
            skuData.setFullLicence(false);
        }
    }

    //Update SKU data, if user makes a purchase
    public void updatePurchases(int requestCode, Intent data){
        try {
            // A missing RESPONSE_CODE extra counts as 0.
            int response = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // Only requestCode -1 with response 0 records the sku, and this path only sets a flag,
            // never clears one.
            if (requestCode == -1 && response == 0) {
                JSONObject jo = new JSONObject(purchaseData);
                String sku = jo.getString("productId");

                setPurchases(sku);

                startAdvertisingWithChecking();
            }
        }
        catch (Exception e){

        }
    }

    void startAdvertisingWithChecking(){
        if(isAdDisabled() == false) startAdvertising();
        else {
            stopAdvertising();
        }
    }

    private void startAdvertising(){
        // The outer check skips posting when ads already run or the service is unbound. The inner
        // one, on the UI thread, keeps several queued posts from each creating an AdManager.
        if(adManager == null && activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(adManager == null) adManager = new AdManager(activity);
                }
            });
        }
    }

    private void stopAdvertising(){
        if(adManager != null) {
            adManager.destroy();
            adManager = null;
        }
    }

    //region For 10 min ad disabling

    //Connection to the billing service; when connected, it checks all kinds of purchases of user
    private class AppServiceConnection implements ServiceConnection{
        IInAppBillingService billingService;
        FragmentActivity activity;
        PurchaseService service;

        AppServiceConnection(FragmentActivity a, PurchaseService s){
            activity = a;
            service = s;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once onServiceDisconnected has cleared service, a later connection on this object
            // does nothing.
            if (this.service == null) return;
            // Cancelling the fallback timer makes the ad decision wait for PurchaseAsync instead.
            if(billingTimer != null){
                billingTimer.cancel();
                billingTimer.purge();
                billingTimer = null;
            }
            this.billingService = IInAppBillingService.Stub.asInterface(service);

            //Pass billing service to PurchaseService
            this.service.setBillingService(billingService);

            //Start async task to get list of purchases
            PurchaseAsync pAsync = new PurchaseAsync(activity, billingService, this.service);
            pAsync.execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
            activity = null;
            service = null;
        }
    }

    //Check value for disabled ad. If it is expired, then set false. Otherwise initialize timer and ad
    private void initDisableAdTimer(){
        Date cdt = getSavedTime();
        Date dt = Calendar.getInstance().getTime();
        // A saved end time at or before now means no pause.
        if(cdt.compareTo(dt) <= 0) disableAd20Min = false;
        else {
            // An end less than 10 s away is moved 15 s later; e.g. 4 s ahead becomes 19 s ahead.
            if(cdt.getTime() - dt.getTime() < 10000){
                cdt.setTime(cdt.getTime() + 15000);
            }
            disableAd20Min = true;
            startDisableAdTimer(cdt);
        }
    }

    //Start timer and set flag disableAd20Min true
    public void stopAdvertisingFor20Minute(){
        Calendar c = Calendar.getInstance();
        // The pause ends 10 minutes from now; startDisableAdTimer saves that time, so a new
        // PurchaseService restores it through initDisableAdTimer.
        c.add(Calendar.MINUTE, 10);
        startDisableAdTimer(c.getTime());
        disableAd20Min = true;

        stopAdvertising();
    }

    //If ad is disabled via purchases or by the timed ad disabling, then return true
    public boolean isAdDisabled(){
        // True if any licence flag or the timed pause is set.
        return (skuData.isMonthlyLicence() == true || skuData.isThreeMonthlyLicence() == true || skuData.isSixMonthlyLicence() == true || skuData.isYearLicence() == true || skuData.isFullLicence() == true || disableAd20Min == true);
    }

    //It is needed to set disableAd20Min when timer is finished
    private class DisableAdTimerTask extends TimerTask{

        @Override
        public void run() {
            // This runs on the Timer thread; posting to handler moves the flag change and the ad
            // check to the handler's thread.
            if(handler != null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        disableAd20Min = false;
                        startAdvertisingWithChecking();
                    }
                });
            }
        }
    }

    private void startDisableAdTimer(Date d){
        // Any earlier pause timer is cancelled, so only the latest end time fires.
        if(disableAdTimer != null){
            disableAdTimer.cancel();
            disableAdTimer.purge();
        }
        disableAdTimer = new Timer();
        disableAdTimer.schedule(new DisableAdTimerTask(), d);

        saveTime(d);
        if(handler == null){
            // A Handler built without a Looper argument binds to the calling thread's Looper,
            // which that thread must have.
            handler = new Handler();
        }
    }

    //Return date, when ad is enabled. If it is expired or too far ahead, return a date slightly before now
    private Date getSavedTime(){
        Calendar defaultDate = Calendar.getInstance();
        // The default lies 5 s in the past, so a missing or rejected value reads as an expired
        // pause.
        defaultDate.add(Calendar.SECOND, -5);

        if(activity == null) return defaultDate.getTime();
        SharedPreferences settings = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        long time = settings.getLong(PREF_SAVED_TIME, defaultDate.getTimeInMillis());
        // A stored time more than 660000 ms (10 minutes plus one) past the default is rejected;
        // e.g. one 15 minutes ahead falls back to the default.
        if(time - defaultDate.getTimeInMillis() > DISABLED_AD_TIME * 60 * 1000 + 60000l) return defaultDate.getTime();

        defaultDate.setTimeInMillis(time);
        return defaultDate.getTime();
    }

    private void saveTime(Date d){
        if(activity == null) return;
        SharedPreferences settings = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(PREF_SAVED_TIME, d.getTime());
        // apply writes to disk asynchronously.
        editor.apply();
    }
    //endregion

}
