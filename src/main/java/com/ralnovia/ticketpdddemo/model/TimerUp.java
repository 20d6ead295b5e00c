/*
 * Counting-up timer built on AbstractTimer. The Runnable from runTimer adds one second for each
 * elapsed second measured against the inherited beginTime, updates minute, second and the "MM:SS"
 * text, and notifies listeners. It loops until maxMinute is reached or forceStoped is set. pause()
 * stops the loop and saves the position, and play() restores that position and calls the inherited
 * run().
 */
package com.ralnovia.ticketpdddemo.model;

import com.ralnovia.ticketpdddemo.abstracts.AbstractTimer;

public class TimerUp extends AbstractTimer {

    public TimerUp(int maxMinute) {
        super(maxMinute);
        minute = 0;
        second = 0;
        saveMinute = 0;
        saveSecond = 0;
        timerToString = new StringBuilder(5);
        timerToString.append("00:00");
    }

    public TimerUp(TimerParameters parameters) {
        super(parameters);
        timerToString = new StringBuilder(5);
        timerToString.append("00:00");
    }

    @Override
    protected Runnable runTimer() {
        return new Runnable() {
            @Override
            public void run() {
                int totalSecond = minute * 60 + second;
                int helpMinute = 0;
                int helpSecond;
                // helpMinute starts at 0 so the loop is entered; with maxMinute 20 it ends once
                // totalSecond reaches 1200.
                while (!forceStoped && helpMinute < maxMinute) {
                    // beginTime is advanced by exactly one second instead of being reset, so the
                    // 200 ms sleeps add no drift. After a stall the count catches up by one second
                    // per pass.
                    if (System.nanoTime() - beginTime > 1000000000L) {
                        totalSecond++;
                        beginTime += 1000000000L;
                    }
                    helpMinute = totalSecond / 60;
                    helpSecond = totalSecond % 60;
                    // Listeners fire only when the displayed value changes, about once a second,
                    // even though the loop passes five times a second.
                    if (!(minute == helpMinute && second == helpSecond)) {
                        minute = helpMinute;
                        second = helpSecond;
                        toStringBuilder(minute, second);
                        notifyListener();
                    }
                    try {
                        Thread.sleep(200);
                    } catch (Exception ignored) {
                    }
                }
                isRunning = false;
            }
        };
    }

    @Override
    protected  void toStringBuilder(int minute, int second) {
        // Writes digits into positions 0, 1, 3 and 4 and leaves the colon at 2, so minute 7 and
        // second 5 give "07:05".
        digit = minute / 10;
        timerToString.replace(0,1, arrayNumber[digit]);
        digit = minute % 10;
        timerToString.replace(1,2, arrayNumber[digit]);
        digit = second / 10;
        timerToString.replace(3,4, arrayNumber[digit]);
        digit = second % 10;
        timerToString.replace(4,5, arrayNumber[digit]);
    }

    @Override
    public boolean isFinished() {
        return (minute >= maxMinute) ? true : false;
    }

    @Override
    public void forceStop() {
        forceStoped = true;
    }

    @Override
    public void pause() {
        isPaused = true;
        forceStoped = true;
        saveMinute = minute;
        saveSecond = second;
    }

    @Override
    public void play() {
        if (isPaused) {
            minute = saveMinute;
            second = saveSecond;
            forceStoped = false;
            // Acts only after pause(); otherwise play() does nothing.
            run();
        }

    }
}
