/*
 * Robolectric tests that start the app through TestSupport and check the update dialog shown on a
 * first start, the rating dialog offered after a ticket is solved, and the download buttons of the
 * old-app and new-app screens. Each test seeds SharedPreferences where it needs a state, starts
 * GeneralActivity, taps views and idles the main looper before asserting. The checks read the
 * support fragment manager, the intent recorded by the activity's shadow, or the toast shadow.
 * Dialog fragments are looked up by a tag equal to their class's simple name.
 */
package com.ralnovia.ticketpdddemo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ralnovia.ticketpdddemo.TestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 (update dialog), 13 (rating dialog) and 16 (new-app screen).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * The address that the download button must send in an ACTION_VIEW intent after the drawer's
     * new-app item is chosen; the data string is compared with it exactly.
     */
    private static final String OLD_APP_PAGE = "market://details?id=com.example.ticketpddold";

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void updateDialogShowsOnFirstStartOnly() {
        GeneralActivity first = TestSupport.startApp();
        Dialog dialog = dialog(first, UpdateFragment.class);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnOK).performClick();
        // Idling runs the dismissal's fragment transaction, so the tag lookup below sees the
        // fragment removed rather than still pending.
        TestSupport.idle();
        assertNull(first.getSupportFragmentManager().findFragmentByTag("UpdateFragment"));

        // A second activity built directly, without startApp, shows whether the dialog stays away
        // once it has been closed.
        GeneralActivity next = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        TestSupport.idle();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("UpdateFragment"));
    }

    @Test
    public void newAppListButtonAsksForStorePage() {
        GeneralActivity activity = TestSupport.startApp();
        NavigationView drawer = activity.findViewById(R.id.navigationDrawer);
        // performIdentifierAction hands the item on to the drawer's listener the way a tap would,
        // and idling then commits the screen switch.
        drawer.getMenu().performIdentifierAction(R.id.newAppMenuItem, 0);
        TestSupport.idle();

        find(activity, R.id.btnDownload).performClick();
        // The shadow records the started intent instead of launching it, so its action and data
        // can be compared.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(OLD_APP_PAGE, intent.getDataString());
    }

    /** With no app for store links, the old-app and new-app buttons show a toast, not a crash. */
    @Test
    public void withoutAStoreAppBothDownloadButtonsSaySo() {
        // With checkActivities on, starting an intent that no installed activity resolves fails,
        // which is the missing-store case the toasts must cover.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // App mode 4 reopens the old-app screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("appState", Context.MODE_PRIVATE).edit()
                .putInt("appMode", 4).commit();
        GeneralActivity activity = TestSupport.startApp();
        assertTrue(frame(activity) instanceof OldAppFragment);
        find(activity, R.id.btnDownload).performClick();
        assertEquals(activity.getString(R.string.PlayMarketNotFound), ShadowToast.getTextOfLatestToast());

        NavigationView drawer = activity.findViewById(R.id.navigationDrawer);
        drawer.getMenu().performIdentifierAction(R.id.newAppMenuItem, 0);
        TestSupport.idle();
        // The second button's toast text is not compared, only that exactly one more toast
        // appeared after the tap.
        int toasts = ShadowToast.shownToastCount();
        find(activity, R.id.btnDownload).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void ratingAfterSeventhTicketAndNotAgainAfterNo() {
        // six tickets were solved on earlier starts
        prefs().edit().putInt("solvedTicket", 6).commit();
        GeneralActivity activity = TestSupport.startApp();
        TestSupport.settle();
        // Six earlier solves alone bring no rating on start; it is offered only on the return to
        // the list after a solve.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RatingDialogFragment"));

        solveTicketAndReturn(activity);
        Dialog rating = dialog(activity, RatingDialogFragment.class);
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.btnNo).performClick();
        TestSupport.idle();

        // The count is written again before the second solve, so the missing dialog afterwards can
        // only come from the earlier No.
        prefs().edit().putInt("solvedTicket", 7).commit();
        solveTicketAndReturn(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RatingDialogFragment"));
    }

    /** Opens ticket 1 from the list, then goes back to the list, where the rating is offered. */
    private static void solveTicketAndReturn(GeneralActivity activity) {
        // findViewWithTag compares with equals, so the int is boxed and matches only a view tagged
        // with an Integer of that value.
        findByTag(activity, 101).performClick();
        TestSupport.settle();
        assertTrue(frame(activity) instanceof GeneralQuestionFragment);
        activity.onBackPressed();
        TestSupport.settle();
        assertTrue(frame(activity) instanceof SelectTicketFragment);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("generalScreenData", Context.MODE_PRIVATE);
    }

    private static Dialog dialog(GeneralActivity activity, Class<? extends DialogFragment> type) {
        // If no fragment carries the tag, the result is null and getDialog throws, which fails the
        // test here.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(type.getSimpleName());
        return fragment.getDialog();
    }

    private static View layout(GeneralActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at 480x800 before every lookup, the same size
        // AppStart draws at.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    private static View find(GeneralActivity activity, int id) {
        return layout(activity).findViewById(id);
    }

    private static View findByTag(GeneralActivity activity, int tag) {
        return layout(activity).findViewWithTag(tag);
    }
}
