package com.ralnovia.ticketpdddemo;

import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.appodeal.ads.Appodeal;
import com.ralnovia.ticketpdddemo.room.abstracts.AbstractDatabaseSingletone;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-only: plays the host's part (the Play Store's billing service) and clears the static state
 * that would otherwise carry one test's Application into the next.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears statics, binds the billing stand-in; call first in every test. */
    public static void setUp() {
        clearStatics(ViewModelProvider.AndroidViewModelFactory.class, DatabaseSingletone.class,
                AbstractDatabaseSingletone.class, Appodeal.class, InAppBillingServiceStandIn.class);
        Class<?> appodealV2 = forName("com.ralnovia.ticketpdddemo.advertising.AppodealV2");
        setStatic(appodealV2, "initAppodeal", false);
        setStatic(appodealV2, "childBannerCallback", null);
        setStatic(appodealV2, "childRewardedVideoCallback", null);
        setStatic(forName("com.ralnovia.ticketpdddemo.advertising.AdStatic"), "adNumber", -1);
        bindBilling();
    }

    /** Hands the billing stand-in to bindService for the intent PurchaseService sends. */
    public static void bindBilling() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", InAppBillingServiceStandIn.class.getName()),
                new InAppBillingServiceStandIn().onBind(intent));
    }

    /**
     * The way a user starts the app: the launcher activity, the policy accepted, PDD.db installed,
     * then the GeneralActivity it asks for.
     */
    public static GeneralActivity startApp() {
        return startAppController().get();
    }

    /** As startApp, with the controller that plays the system's part for GeneralActivity. */
    public static ActivityController<GeneralActivity> startAppController() {
        ActivityController<PreloadingActivity> preloading = Robolectric.buildActivity(PreloadingActivity.class).setup();
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) preloading.get().getSupportFragmentManager()
                .findFragmentByTag("privacyPolicy");
        if (dialog != null) {
            dialog.getDialog().findViewById(R.id.btnYes).performClick();
        }
        Intent next = waitForNextActivity(preloading.get());
        return Robolectric.buildActivity(GeneralActivity.class, next).setup();
    }

    /** Idles the main looper until the activity asks for another one (the database copy runs off it). */
    public static Intent waitForNextActivity(android.app.Activity activity) {
        for (int i = 0; i < 500; i++) {
            idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
            sleep(10);
        }
        throw new AssertionError("no activity was started");
    }

    /** The screen in the app's main frame. */
    public static Fragment frame(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.generalFrame);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for background work (database threads) and the main-looper posts it leaves behind. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            sleep(20);
            idle();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void clearStatics(Class<?>... classes) {
        for (Class<?> klass : classes) {
            for (Field field : klass.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    Class<?> type = field.getType();
                    setStatic(klass, field.getName(), !type.isPrimitive() ? null
                            : type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : null);
                }
            }
        }
    }

    private static void setStatic(Class<?> klass, String name, Object value) {
        try {
            Field field = klass.getDeclaredField(name);
            field.setAccessible(true);
            if (value != null || !field.getType().isPrimitive()) field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
