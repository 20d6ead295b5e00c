/*
 * Tests of GeneralActivity's main screen: the drawer's screens and the mode reopened on the next
 * start, the AB/CD category toggle and the statistics and bookmark clear items, the theme and
 * full-screen settings, and the back press and exit item. Every test starts through start(), which
 * runs PreloadingActivity with the policy already accepted, builds the GeneralActivity it asks for
 * from its intent and dismisses a first-start update dialog. Menu items are triggered through
 * click, which first asserts the item is visible and then settles the looper. Assertions read the
 * support frame fragment, the framework PreferenceFragment in generalFrame, the preference files,
 * the Room DAOs and the window flags.
 */
package com.ralnovia.ticketpdddemo;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.ralnovia.ticketpdddemo.room.dao.StatsDao;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.ralnovia.ticketpdddemo.TestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen (GeneralActivity): the drawer and the saved app mode (job 2), the category and
 * list menu (job 8), the theme setting (job 11) and the exit (job 12).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * One application for all helpers, so the preferences and resources they read are those of the
     * activity under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void drawerSwitchesScreenAndModeAndTheNextStartReopensIt() {
        // The controller is kept so that the first activity can be taken down through its
        // lifecycle before the second start.
        ActivityController<GeneralActivity> first = start();
        GeneralActivity activity = first.get();
        assertTrue(frame(activity) instanceof SelectTicketFragment);
        click(drawer(activity), R.id.examMenuItem);
        assertTrue(frame(activity) instanceof ExamFragment);
        click(drawer(activity), R.id.pddMenuItem);
        assertTrue(frame(activity) instanceof PDDLevel1Fragment);
        // Settings live in the framework fragment manager; the support screen must go.
        click(drawer(activity), R.id.settingsMenuItem);
        // Settings are found through the framework fragment manager and frame() through the
        // support one; both are checked so that only one screen holds the frame.
        assertNotNull(settings(activity));
        assertNull(frame(activity));
        click(drawer(activity), R.id.newAppMenuItem);
        assertTrue(frame(activity) instanceof NewAppFragment);
        assertNull(settings(activity));
        click(drawer(activity), R.id.settingsMenuItem);

        // The exit item closes at once, although the exit confirmation is on.
        click(drawer(activity), R.id.exitMenuItem);
        assertTrue(activity.isFinishing());
        // The first activity is paused, stopped and destroyed before start() builds a new one, so
        // the second start sees the state the first one left.
        first.pause().stop().destroy();

        GeneralActivity next = start().get();
        assertNotNull(settings(next));
        assertNull(frame(next));
        // The reopened settings screen must also have its drawer item checked, not only its
        // fragment shown.
        assertTrue(drawer(next).findItem(R.id.settingsMenuItem).isChecked());
    }

    @Test
    public void categoryItemsSwitchAbCdAndClearItemsEmptyTheirDatabases() {
        GeneralActivity activity = start().get();
        Menu menu = activity.getToolbar().getMenu();
        click(menu, R.id.NewIcon);
        // The NewIcon toolbar item reopens the update dialog even though start() closed it.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateFragment"));
        MenuItem ticketMode = menu.findItem(R.id.TicketMode);
        // TicketMode is a toggle of its own; as a submenu a tap would also open the AB/CD list.
        assertFalse(ticketMode.hasSubMenu());
        click(menu, R.id.CDMenu);
        assertFalse(isAB());
        assertEquals("CD", ticketMode.getTitle());
        click(menu, R.id.TicketMode);
        // Tapping TicketMode switches CD back to AB, and both the ABMenu check mark and the item's
        // title must follow.
        assertTrue(isAB());
        assertTrue(menu.findItem(R.id.ABMenu).isChecked());
        assertEquals("ABM", ticketMode.getTitle());
        click(drawer(activity), R.id.examMenuItem);
        // The toolbar menu is read again on the exam screen, so the toggle is checked on that
        // screen's menu.
        click(activity.getToolbar().getMenu(), R.id.TicketMode);
        assertFalse(isAB());
        assertEquals("CD", activity.getToolbar().getMenu().findItem(R.id.TicketMode).getTitle());

        // Each tab clears its own base: numbers Stats.db, themes StatsTheme.db, bookmarks BookMark.db.
        StatsDao numbers = DatabaseSingletone.getStatsDatabase().statsDao();
        StatsDao themes = DatabaseSingletone.getStatsThemeDatabase().statsDao();
        numbers.updateItem(1, 5, 1, 6, 2);
        themes.updateItem(1, 5, 1, 6, 2);
        DatabaseSingletone.getBookmarkDatabase().bookmarkDao().addBookMark(1, 1, true, false);
        click(drawer(activity), R.id.trainMenuItem);
        click(activity.getToolbar().getMenu(), R.id.clearStatisticMenu);
        // Clearing on the numbers tab zeroes Stats.db while StatsTheme.db keeps the 2 read back
        // here.
        assertEquals(0, numbers.readItem(1).SumTry);
        assertEquals(2, themes.readItem(1).SumTry);
        selectTab(activity, 1);
        click(activity.getToolbar().getMenu(), R.id.clearStatisticMenu);
        assertEquals(0, themes.readItem(1).SumTry);
        selectTab(activity, 2);
        // On the bookmarks tab the statistics clear item is hidden, and clearBookMark is the one
        // offered.
        assertFalse(activity.getToolbar().getMenu().findItem(R.id.clearStatisticMenu).isVisible());
        click(activity.getToolbar().getMenu(), R.id.clearBookMark);
        assertEquals(0, DatabaseSingletone.getBookmarkDatabase().bookmarkDao().getBookMarkCount());
    }

    @Test
    public void darkThemeAndFullScreenSettingsRecreateTheActivity() {
        ActivityController<GeneralActivity> controller = start();
        GeneralActivity light = controller.get();
        // The frame fragment's view background is compared against the light colour resource
        // before the theme is changed.
        assertEquals(color(R.color.lightBackground), background(frame(light)));
        click(drawer(light), R.id.settingsMenuItem);
        // The second entry of the list is the dark theme.
        ((ListPreference) settings(light).findPreference("stnThemeList")).setValueIndex(1);
        TestSupport.settle();

        GeneralActivity dark = controller.get();
        // A different activity instance behind the same controller shows the theme change
        // recreated the screen.
        assertNotSame(light, dark);
        click(drawer(dark), R.id.trainMenuItem);
        assertEquals(color(R.color.darkBackground), background(frame(dark)));

        click(drawer(dark), R.id.settingsMenuItem);
        tapSetting(dark, "stnFullDisplay");
        TestSupport.settle();
        int flags = controller.get().getWindow().getAttributes().flags;
        // The full-screen setting must leave the FLAG_FULLSCREEN bit set in the recreated
        // activity's window flags.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void backOnTopScreensAsksBeforeExitAndYesFinishes() {
        GeneralActivity activity = start().get();
        activity.onBackPressed();
        TestSupport.settle();
        // No must close the exit dialog and leave the activity running.
        dialog(activity).getDialog().findViewById(R.id.txtNo).performClick();
        TestSupport.settle();
        assertNull(dialog(activity));
        assertFalse(activity.isFinishing());

        // The settings screen counts as a top screen too: back there asks as well, and Yes
        // finishes.
        click(drawer(activity), R.id.settingsMenuItem);
        activity.onBackPressed();
        TestSupport.settle();
        dialog(activity).getDialog().findViewById(R.id.txtYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesAtOnceWhenTheExitRequestIsOff() {
        // With the exit request off, back must finish at once and show no dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("stnExitRequest", false).commit();
        GeneralActivity activity = start().get();
        // An open drawer takes the back press and closes.
        DrawerLayout drawerLayout = activity.findViewById(R.id.generalDrawerLayout);
        drawerLayout.openDrawer(Gravity.START, false);
        // The open drawer takes this back press, so the activity must not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        drawerLayout.closeDrawer(Gravity.START, false);
        activity.onBackPressed();
        TestSupport.settle();
        assertTrue(activity.isFinishing());
        assertNull(dialog(activity));
    }

    /**
     * The app's start with the policy accepted before: PreloadingActivity, then the GeneralActivity
     * it asks for, with the update dialog of a first start closed.
     */
    private ActivityController<GeneralActivity> start() {
        // commit writes the key at once, so it is in place before PreloadingActivity is built.
        app.getSharedPreferences("generalScreenData", Context.MODE_PRIVATE).edit()
                .putBoolean("privacyPolicy", true).commit();
        PreloadingActivity preloading = Robolectric.buildActivity(PreloadingActivity.class).setup().get();
        ActivityController<GeneralActivity> controller = Robolectric.buildActivity(GeneralActivity.class,
                TestSupport.waitForNextActivity(preloading)).setup();
        TestSupport.settle();
        DialogFragment update = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("UpdateFragment");
        // The update dialog is there only on a first start; on later starts the lookup gives null
        // and nothing is dismissed.
        if (update != null) update.dismiss();
        TestSupport.settle();
        return controller;
    }

    private static Menu drawer(GeneralActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigationDrawer)).getMenu();
    }

    /** A tap on a shown menu item, the way the drawer and the toolbar pass it on. */
    private static void click(Menu menu, int id) {
        // Only an item that is shown may be triggered, so a test cannot act on an item the user
        // could not tap.
        assertTrue(menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        TestSupport.settle();
    }

    private static void selectTab(GeneralActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.SelectTicketTabLayout)).getTabAt(position).select();
        TestSupport.settle();
    }

    private static PreferenceFragment settings(GeneralActivity activity) {
        // Looked up in the framework fragment manager; gives null while a support fragment holds
        // the frame.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.generalFrame);
    }

    /** A tap on a row of the settings list. */
    private static void tapSetting(GeneralActivity activity, String key) {
        PreferenceScreen screen = settings(activity).getPreferenceScreen();
        // The row is chosen by position, taken from the preference's order; the parent and view
        // arguments are passed as null.
        screen.onItemClick(null, null, screen.findPreference(key).getOrder(), 0);
    }

    private static ExitRequestDialog dialog(GeneralActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first exit dialog among the support fragments, or null when none is
            // shown.
            if (fragment instanceof ExitRequestDialog) return (ExitRequestDialog) fragment;
        }
        return null;
    }

    private boolean isAB() {
        // A missing key counts as AB, the default.
        return app.getSharedPreferences("generalScreenData", Context.MODE_PRIVATE).getBoolean("categoryAB", true);
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    private static int background(Fragment fragment) {
        // The cast needs the fragment's background to be a ColorDrawable; any other drawable fails
        // the test here.
        return ((ColorDrawable) fragment.getView().getBackground()).getColor();
    }
}
