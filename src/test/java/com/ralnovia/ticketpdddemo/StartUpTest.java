/*
 * Robolectric tests of the launcher screen. Building PreloadingActivity either shows the
 * privacy-policy dialog, found by its "privacyPolicy" tag, or goes straight on. Accepting the
 * dialog installs PDD.db off the main thread, then the activity starts GeneralActivity and
 * finishes; declining finishes it with neither. The checks read the installed file from the app's
 * database path, with its SQLite version and modification time. One test parks the AsyncTask work
 * in a list so the activity can go through its lifecycle while the install waits.
 */
package com.ralnovia.ticketpdddemo;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the launcher activity PreloadingActivity, its privacy-policy dialog, the PDD.db install and
 * the step to GeneralActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * The Robolectric application; its database path locates PDD.db.
     */
    private Application app;

    @Before
    public void setUp() {
        // TestSupport.setUp resets the statics first, so a policy accepted in an earlier test
        // cannot hide the dialog here.
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunAsksPolicyThenInstallsBaseAndOpensGeneral_secondRunSkipsBoth() {
        // setup() drives the activity through create, start and resume, so the dialog is already
        // showing.
        PreloadingActivity first = Robolectric.buildActivity(PreloadingActivity.class).setup().get();
        PrivacyPolicyDialog dialog = policyDialog(first);
        assertNotNull("first run shows the policy", dialog);
        assertTrue(dialog.getDialog().isShowing());
        // Nothing runs before the answer.
        TestSupport.settle();
        // settle has already slept and idled ten times. Any install or start queued before the
        // answer would show up by now.
        assertFalse(pddFile().exists());
        assertNull(shadowOf(first).getNextStartedActivity());

        dialog.getDialog().findViewById(R.id.btnYes).performClick();
        // waitForNextActivity polls up to 500 times with 10 ms sleeps, about five seconds, for the
        // start request.
        Intent next = TestSupport.waitForNextActivity(first);
        assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        // The copied base, opened read-only, must report version 35.
        assertEquals(35, userVersion(pddFile()));
        // Building GeneralActivity from the requested intent plays the system's part. settle then
        // lets its database work drain before the second start.
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class, next).setup().get();
        assertFalse(general.isFinishing());
        TestSupport.settle();

        // Second start: the accepted policy is remembered and the installed base is kept.
        assertTrue(pddFile().setLastModified(1000000L));
        PreloadingActivity second = Robolectric.buildActivity(PreloadingActivity.class).setup().get();
        // No dialog on the second build shows that the acceptance outlives the first activity
        // instance.
        assertNull("no dialog once accepted", policyDialog(second));
        next = TestSupport.waitForNextActivity(second);
        assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
        // The time set just before the second start must survive it; any new copy of the file
        // would replace that time.
        assertEquals("PDD.db is not copied again", 1000000L, pddFile().lastModified());
    }

    @Test
    public void declineClosesWithoutInstallAndAsksAgain() {
        PreloadingActivity first = Robolectric.buildActivity(PreloadingActivity.class).setup().get();
        // No must finish the activity, start nothing and install nothing.
        policyDialog(first).getDialog().findViewById(R.id.btnNo).performClick();
        TestSupport.settle();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(pddFile().exists());

        PreloadingActivity second = Robolectric.buildActivity(PreloadingActivity.class).setup().get();
        // The decline is not stored, so a fresh build shows the dialog again.
        assertNotNull("a declined policy is asked again", policyDialog(second));
    }

    /** A user who leaves and comes back while PDD.db installs gets one install and one main screen. */
    @Test
    public void leavingAndComingBackDuringTheInstallRunsItOnceAndOpensGeneralOnce() {
        // The install's background work waits here until the test runs it.
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work goes into this list instead of running, so the test decides when it runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<PreloadingActivity> controller = Robolectric.buildActivity(PreloadingActivity.class).setup();
        policyDialog(controller.get()).getDialog().findViewById(R.id.btnYes).performClick();
        // The full pause, stop, restart and resume cycle happens while the install waits. It must
        // still leave exactly one queued task.
        controller.pause().stop().restart().resume();
        assertEquals(1, background.size());

        // Running that one task and idling delivers its result on the main looper. The single
        // start request, followed by a null, shows GeneralActivity was asked for once.
        background.get(0).run();
        TestSupport.idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    private static PrivacyPolicyDialog policyDialog(PreloadingActivity activity) {
        // Returns null when no fragment was added under that tag, which is how the no-dialog cases
        // are detected.
        return (PrivacyPolicyDialog) activity.getSupportFragmentManager().findFragmentByTag("privacyPolicy");
    }

    private File pddFile() {
        return app.getDatabasePath("PDD.db");
    }

    private static int userVersion(File file) {
        // The version is read through getVersion. try/finally closes the handle even if the read
        // throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion();
        } finally {
            db.close();
        }
    }
}
