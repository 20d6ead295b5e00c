/*
 * Robolectric tests of the ad and ad-removal paths of GeneralActivity. Each test starts the app
 * through TestSupport, in some cases after bind has registered a billing service for the billing
 * intent. Screens are reached through the navigation drawer with openDrawerItem. waitFor drives
 * the asynchronous work by settling up to 100 times until a condition holds. The checks cover the
 * offers and errors of the disable-ads screen, the rotation between the two banners, and that a
 * licence or a watched video leaves no ad.
 */
package com.ralnovia.ticketpdddemo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SkuButton;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingServiceStandIn;
import com.ralnovia.ticketpdddemo.abstracts.AbstractAd;
import com.ralnovia.ticketpdddemo.advertising.FragmentAdMobNew;
import com.ralnovia.ticketpdddemo.advertising.FragmentAppodeal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14 (disable advertising) and 15 (advertising), through GeneralActivity as the app starts it,
 * with the billing stand-in bound for the billing intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {

    /**
     * The intent action the tests either answer with a service through bind or make unbindable.
     */
    private static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Ten minutes in milliseconds, the window the saved end time must fall in after a watched
     * video.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000;

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void disableAdsListsOffersInLicenceOrderAndBuyAsksForIntent() {
        // bind comes before startApp, so the activity finds the service when it binds.
        RecordingBilling billing = bind(new RecordingBilling());
        GeneralActivity activity = TestSupport.startApp();
        final View screen = openDrawerItem(activity, R.id.disableAdvertisingMenuItem);
        final ViewGroup offers = screen.findViewById(R.id.purchaseLayout);
        // The progress layout going away marks that the offers have arrived and been laid out.
        waitFor(() -> screen.findViewById(R.id.progressBarLayout).getVisibility() == View.GONE);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < offers.getChildCount(); i++) {
            titles.add(((TextView) offers.getChildAt(i).findViewById(R.id.txtAboutPurchase)).getText().toString());
        }
        // RecordingBilling reverses the offer list, so this order shows the screen sorts the
        // offers itself.
        assertEquals(Arrays.asList("pdd_monthly_licence", "pdd_three_monthly_licence", "pdd_six_monthly_licence",
                "pdd_year_licence", "pdd_full_licence"), titles);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.purchaseNote).getVisibility());
        SkuButton first = offers.getChildAt(0).findViewById(R.id.btnBuy);
        assertEquals("0,00 ₽ RUB", first.getText().toString());

        // The stand-in sells nothing: the buy intent is asked for, refused, and nothing starts.
        first.performClick();
        ((SkuButton) offers.getChildAt(4).findViewById(R.id.btnBuy)).performClick();
        // Subscriptions are asked for with type subs and the lifetime licence with inapp; only the
        // first and fifth buttons were clicked, so there are two requests.
        assertEquals(Arrays.asList("pdd_monthly_licence/subs", "pdd_full_licence/inapp"), billing.buyAsked);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void disableAdsShowsErrorOneWhenNoServiceComes() {
        // Binding to the billing action fails, so the fragment never gets a service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BILLING_ACTION);
        GeneralActivity activity = TestSupport.startApp();
        View screen = openDrawerItem(activity, R.id.disableAdvertisingMenuItem);
        DisableAdvertisingFragment fragment = (DisableAdvertisingFragment) TestSupport.frame(activity);

        // The fragment polls once a second on a java.util.Timer; its ticks are played here instead.
        fragment.timer.cancel();
        // Once enterTimerAmount reaches 10 the error is still hidden; one more tick is what shows
        // error one.
        while (fragment.enterTimerAmount < 10) {
            fragment.timerTask.run();
        }
        // The effects of the ticks are checked only after the main looper is idled.
        TestSupport.idle();
        assertEquals(View.GONE, screen.findViewById(R.id.errorLayout).getVisibility());
        fragment.timerTask.run();
        TestSupport.idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBarLayout).getVisibility());
        assertEquals(activity.getString(R.string.TxtAdvertisingError1),
                ((TextView) screen.findViewById(R.id.txtAboutError)).getText().toString());
    }

    @Test
    public void disableAdsShowsErrorTwoOnAFailedAnswer() {
        RecordingBilling billing = new RecordingBilling();
        // Makes getSkuDetails answer with RESPONSE_CODE 6, a failed request.
        billing.failDetails = true;
        bind(billing);
        GeneralActivity activity = TestSupport.startApp();
        final View screen = openDrawerItem(activity, R.id.disableAdvertisingMenuItem);
        waitFor(() -> screen.findViewById(R.id.progressBarLayout).getVisibility() == View.GONE);

        assertEquals(activity.getString(R.string.TxtAdvertisingError2),
                ((TextView) screen.findViewById(R.id.txtAboutError)).getText().toString());
        // A failed answer lists no offers and hides the note that goes with them.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.purchaseLayout)).getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.purchaseNote).getVisibility());
    }

    @Test
    public void withoutLicenceAdsRotateFromAdMobToAppodealUntilBought() throws Exception {
        GeneralActivity activity = TestSupport.startApp();
        // The AdMob banner is the first ad shown after start, with exactly one child in its view.
        AbstractAd adMob = waitForShownAd(activity, FragmentAdMobNew.class);
        assertEquals(1, ((ViewGroup) adMob.getView()).getChildCount());

        // The shown ad's time is over; its next refresh (every 60 s) moves the rotation on.
        Field time = AbstractAd.class.getDeclaredField("time");
        time.setAccessible(true);
        // time is private in AbstractAd and is set by reflection; Date(0) puts it far in the past.
        time.set(adMob, new Date(0));
        // Only virtual time passes, so the 60 s of delayed work on the main looper runs at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AbstractAd appodeal = waitForShownAd(activity, FragmentAppodeal.class);
        assertEquals(1, ((ViewGroup) appodeal.getView()).getChildCount());
        // The replaced ad's fragment is removed, not just hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FragmentAdMobNew"));
        // And round again, at Appodeal's refresh.
        time.set(appodeal, new Date(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitForShownAd(activity, FragmentAdMobNew.class);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FragmentAppodeal"));

        // The Play Store answers a purchase of the licence for life: the ads go.
        Intent answer = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"pdd_full_licence\"}");
        // The answer goes straight to onActivityResult, as if the purchase screen had returned;
        // RESPONSE_CODE 0 is a success and the data names the lifetime licence.
        activity.onActivityResult(1001, Activity.RESULT_OK, answer);
        TestSupport.idle();
        assertEquals(0, adFrame(activity).getChildCount());
    }

    @Test
    public void withLicenceNoAdIsAdded() {
        // Set before startApp, so the first purchase query of the activity already finds a
        // licence.
        InAppBillingServiceStandIn.paid = true;
        final GeneralActivity activity = TestSupport.startApp();
        // isAdDisabled turning true marks that the purchase answer has arrived; settle then lets
        // any pending ad work finish before the checks.
        waitFor(() -> activity.getPurchaseService().isAdDisabled());
        TestSupport.settle();
        assertEquals(0, adFrame(activity).getChildCount());
        // Neither the frame nor the fragment manager holds an ad, so none was added and then
        // removed.
        assertTrue(adFragments(activity).isEmpty());
    }

    @Test
    public void watchedVideoSwitchesAdsOffForTenMinutes() throws Exception {
        // No update dialog: this version has been seen before.
        int version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        // commit rather than apply, so the value is on disk before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("generalScreenData", Context.MODE_PRIVATE)
                .edit().putInt("previousVersion", version).commit();
        GeneralActivity activity = TestSupport.startApp();
        waitForShownAd(activity, FragmentAdMobNew.class);

        // Opening the exam is one of the screen opens that checks the ad dialog delay, and here it
        // leads to the video offer.
        openDrawerItem(activity, R.id.examMenuItem);
        VideoAdDialogFragment dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoAdDialogFragment) dialog = (VideoAdDialogFragment) fragment;
        }
        assertNotNull("the video is offered", dialog);
        // before and after bracket the click, so the saved end time can be checked without a fixed
        // clock.
        long before = System.currentTimeMillis();
        dialog.getDialog().findViewById(R.id.txtYes).performClick();
        TestSupport.idle();
        long after = System.currentTimeMillis();

        assertFalse(dialog.isAdded());
        assertTrue(adFragments(activity).isEmpty());
        long until = activity.getSharedPreferences("PurchaseService.preferencesPurchases", Context.MODE_PRIVATE)
                .getLong("PurchaseService.preferencesPurchases/savedTime", 0);
        // The saved end must lie ten minutes after some moment within the measured click window.
        assertTrue(until >= before + TEN_MINUTES && until <= after + TEN_MINUTES);

        // Within the ten minutes a new start shows no ad either.
        activity.finish();
        // A new activity reads the saved end time from preferences; still inside the ten minutes,
        // it keeps ads off.
        GeneralActivity again = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        TestSupport.settle();
        assertTrue(again.getPurchaseService().isAdDisabled());
        assertTrue(adFragments(again).isEmpty());
    }

    private static View openDrawerItem(GeneralActivity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.navigationDrawer);
        // Fires the drawer item as a menu action without opening the drawer; the fragment in the
        // frame is then the opened screen.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        TestSupport.idle();
        return TestSupport.frame(activity).getView();
    }

    private static ViewGroup adFrame(Activity activity) {
        return activity.findViewById(R.id.advertisingGeneralFrame);
    }

    /**
     * Every fragment derived from AbstractAd counts, whether shown or not.
     */
    private static List<Fragment> adFragments(GeneralActivity activity) {
        List<Fragment> ads = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AbstractAd) ads.add(fragment);
        }
        return ads;
    }

    /** Waits until an ad of the class is in the banner frame and visible. */
    private static AbstractAd waitForShownAd(final GeneralActivity activity, final Class<? extends AbstractAd> type) {
        final String tag = type.getSimpleName();
        waitFor(() -> {
            Fragment ad = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // An ad fragment that exists but is hidden, or not yet in the banner frame, does not
            // count.
            return ad != null && ad.getView() != null && ad.getView().getParent() == adFrame(activity)
                    && ad.getView().getVisibility() == View.VISIBLE;
        });
        return (AbstractAd) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 100 settle rounds; the final assert fails the test if the condition never holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            TestSupport.settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends IInAppBillingService.Stub> T bind(T billing) {
        // The intent carries the package as well, so only a bind to the billing action in that
        // package gets this service.
        Intent intent = new Intent(BILLING_ACTION).setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "billing"), billing);
        return billing;
    }

    /** The billing stand-in, offers in reverse order, buy requests written down; if asked, a failed answer. */
    private static class RecordingBilling extends IInAppBillingService.Stub {
        /**
         * Forwards to the binder of InAppBillingServiceStandIn through asInterface and changes
         * only what the tests need.
         */
        final IInAppBillingService standIn = asInterface(new InAppBillingServiceStandIn().onBind(null));
        final List<String> buyAsked = new ArrayList<>();
        /**
         * When true, getSkuDetails still returns the lists but with RESPONSE_CODE 6.
         */
        boolean failDetails;

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
                throws RemoteException {
            Bundle answer = standIn.getSkuDetails(apiVersion, packageName, type, skus);
            // The Play Store promises no order.
            Collections.reverse(answer.getStringArrayList("DETAILS_LIST"));
            // Only the code changes and DETAILS_LIST stays filled, so the screen must go by the
            // code alone.
            if (failDetails) answer.putInt("RESPONSE_CODE", 6);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
                throws RemoteException {
            // Recorded before forwarding, so the request counts even when the answer refuses it.
            buyAsked.add(sku + "/" + type);
            return standIn.getBuyIntent(apiVersion, packageName, sku, type, payload);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token)
                throws RemoteException {
            return standIn.getPurchases(apiVersion, packageName, type, token);
        }
    }
}
