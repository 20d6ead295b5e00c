/*
 * Tests TimerUp's expiry and its resuming from saved parameters, as reported to
 * TimerListenerInterface listeners. Each Recorder collects the ticks as total seconds, the time of
 * the first tick and the count of expiries. The timer reports from its own thread, so every check
 * goes through waitFor, which polls a condition and fails if it never holds. assertGoesOnFrom
 * resumes a timer by play or run and checks that its first tick comes one second later, at the
 * saved time plus one.
 */
package com.ralnovia.ticketpdddemo.model;

import android.os.Parcel;

import com.ralnovia.ticketpdddemo.TestSupport;
import com.ralnovia.ticketpdddemo.interfaces.TimerListenerInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The exam timer's rules. The timer counts real time on its own thread, so every check waits on
 * what it has reported.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {

    /** Collects the reported times (in seconds) and expiries. */
    private static class Recorder implements TimerListenerInterface {
        /**
         * A copy-on-write list because the timer thread adds while the test thread reads.
         */
        final List<Integer> times = new CopyOnWriteArrayList<>();
        final AtomicInteger expiries = new AtomicInteger();
        /**
         * Volatile so the test thread sees the time the timer thread wrote.
         */
        volatile long firstReport;

        @Override
        public void update(int minutes, int seconds) {
            if (times.isEmpty()) firstReport = System.nanoTime();
            // Stored as total seconds, so 1 min 0 s becomes 60.
            times.add(minutes * 60 + seconds);
        }

        @Override
        public void update(boolean isTimeEnd) {
            // Only true reports are counted, so a test can tell that expiry came exactly once.
            if (isTimeEnd) expiries.incrementAndGet();
        }
    }

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void timerResumedAtTheLastSecondReportsTheExpiryOnce() throws Exception {
        TimerParameters parameters = new TimerParameters();
        // A one-minute limit resumed at 0:59, so the next tick is the last one.
        parameters.maxMinute = 1;
        parameters.saveSecond = 59;
        final TimerUp timer = new TimerUp(parameters);
        Recorder recorder = new Recorder();
        timer.registerListener(recorder);
        timer.run();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !timer.getTimerParametrs().isRunning;
            }
        });
        // Exactly one tick (to 60) and one expiry. A further tick or a repeated expiry would fail
        // here.
        assertEquals(Collections.singletonList(60), recorder.times);
        assertEquals(1, recorder.expiries.get());
        assertTrue(timer.isFinished());
    }

    @Test
    public void pausedTimerGoesOnFromTheSavedTimeAlsoAfterAParcel() throws Exception {
        final TimerUp timer = new TimerUp(5);
        final Recorder counting = new Recorder();
        timer.registerListener(counting);
        // The wait below ensures at least one tick before pausing, so the saved time is at least
        // one second.
        timer.run();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !counting.times.isEmpty();
            }
        });
        // Waiting until isRunning is false keeps the saved time from moving after it is read.
        timer.pause();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !timer.getTimerParametrs().isRunning;
            }
        });
        TimerParameters saved = timer.getTimerParametrs();
        int savedTime = saved.saveMinute * 60 + saved.saveSecond;
        assertTrue(savedTime >= 1);
        // The paused time does not count.
        Thread.sleep(1500);
        // The first recorder is removed so its ticks do not mix into the next check.
        timer.deleteListener(counting);
        assertGoesOnFrom(timer, savedTime, true);

        // What onSaveInstanceState stores resumes a new timer the same way (run, as initTimer does).
        Parcel parcel = Parcel.obtain();
        // Writes, rewinds to position 0 and reads back, which is the round trip saved instance
        // state takes.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TimerUp resumed = new TimerUp(TimerParameters.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        // The new timer is started with run, not play.
        assertGoesOnFrom(resumed, savedTime, false);
    }

    /** Plays (or runs) the timer: its first report is one second after savedTime, counted from now. */
    private static void assertGoesOnFrom(TimerUp timer, int savedTime, boolean play) throws Exception {
        final Recorder recorder = new Recorder();
        timer.registerListener(recorder);
        // The start time is taken before play or run, so the one-second check covers the whole
        // delay.
        long start = System.nanoTime();
        if (play) {
            timer.play();
        } else {
            timer.run();
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !recorder.times.isEmpty();
            }
        });
        // forceStop ends the timer thread before the asserts. The timer must still not count as
        // finished.
        timer.forceStop();
        // If 0:03 was saved, the first tick is 4, which shows the 1.5 s pause added nothing.
        assertEquals(savedTime + 1, (int) recorder.times.get(0));
        // At least 1e9 ns (one second) passed between the call and the first tick.
        assertTrue(recorder.firstReport - start >= 1000000000L);
        assertFalse(timer.isFinished());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 1500 times at 20 ms, about 30 s, and the assert after the loop turns a
        // timeout into a failure.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
