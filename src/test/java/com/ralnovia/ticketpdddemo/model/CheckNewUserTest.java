/*
 * Checks that the daily analytics hit goes out at most once per day of the year. The application's
 * start records the day under "dayOfWeek" in the "checkUserSettings" preferences on its own
 * thread, so the test polls for that key first. It then runs CheckNewUser on the same day and
 * again after the stored day has been changed, and counts the "GAv4" log lines each time.
 */
package com.ralnovia.ticketpdddemo.model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralnovia.ticketpdddemo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * Job 17: MyApplication runs CheckNewUser on start; it sends one analytics hit a day.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckNewUserTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void sendsOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("checkUserSettings", Context.MODE_PRIVATE);
        // The application's start sent the day's hit on its own thread.
        for (int i = 0; i < 500 && !preferences.contains("dayOfWeek"); i++) {
            // Polls up to 500 times at 10 ms, about five seconds, so the day check below does not
            // race the start thread.
            Thread.sleep(10);
        }
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        assertEquals(today, preferences.getInt("dayOfWeek", 0));
        assertEquals(1, ShadowLog.getLogsForTag("GAv4").size());

        // A second run on the same day must not log again, so the count stays at 1.
        new CheckNewUser(app).run();
        assertEquals(1, ShadowLog.getLogsForTag("GAv4").size());

        // today % 365 + 1 can never equal today, so the next run sees a new day. For example, 100
        // becomes 101 and 365 wraps to 1.
        preferences.edit().putInt("dayOfWeek", today % 365 + 1).commit();
        new CheckNewUser(app).run();
        assertEquals(2, ShadowLog.getLogsForTag("GAv4").size());
        // The run that sent the hit also writes today back as the stored day.
        assertEquals(today, preferences.getInt("dayOfWeek", 0));
    }
}
