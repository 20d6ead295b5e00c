package com.ralnovia.ticketpdddemo.abstracts;

import com.ralnovia.ticketpdddemo.interfaces.TimerListenerInterface;
import com.ralnovia.ticketpdddemo.model.TimerParameters;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the exam timers. run() starts the subclass loop from runTimer() on its own thread; the
 * loop reads and writes the fields below and calls notifyListener() when the shown time changes.
 */
public abstract class AbstractTimer {

    // Written by the UI thread (pause/play) and by the timer thread, so they are volatile.
    protected volatile int minute;
    protected volatile int second;
    protected int saveMinute;
    protected int saveSecond;
    protected int maxMinute;
    protected volatile boolean isRunning;
    protected volatile boolean isPaused;
    protected volatile boolean forceStoped;
    /**
     * System.nanoTime() of the last counted second.
     */
    protected long beginTime;

    protected int digit;
    protected final String[] arrayNumber = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    protected StringBuilder timerToString;

    // Listeners are added and removed on the UI thread while the timer thread walks the list.
    private CopyOnWriteArrayList<TimerListenerInterface> listeners = new CopyOnWriteArrayList<>();
    private Thread thread;

    public AbstractTimer(int maxMinute) {
        this.maxMinute = maxMinute;
    }

    /**
     * Resumes a saved timer: the current time starts at the saved minute and second.
     */
    public AbstractTimer(TimerParameters parameters) {
        saveMinute = parameters.saveMinute;
        saveSecond = parameters.saveSecond;
        maxMinute = parameters.maxMinute;
        isRunning = parameters.isRunning;
        isPaused = parameters.isPaused;
        forceStoped = parameters.forceStoped;
        minute = saveMinute;
        second = saveSecond;
    }

    /**
     * Starts counting from now on a new thread. A loop left over from before a pause() is ended
     * first, so only one loop counts at a time.
     */
    public void run() {
        if (thread != null && thread.isAlive()) {
            forceStoped = true;
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
        }
        forceStoped = false;
        isPaused = false;
        isRunning = true;
        beginTime = System.nanoTime();
        thread = new Thread(runTimer());
        thread.start();
    }

    public void registerListener(TimerListenerInterface listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void deleteListener(TimerListenerInterface listener) {
        listeners.remove(listener);
    }

    /**
     * Reports the current minutes and seconds to every listener and, once the timer is finished,
     * the expiry.
     */
    protected void notifyListener() {
        int m = minute;
        int s = second;
        for (TimerListenerInterface listener : listeners) {
            listener.update(m, s);
        }
        if (isFinished()) {
            for (TimerListenerInterface listener : listeners) {
                listener.update(true);
            }
        }
    }

    public TimerParameters getTimerParametrs() {
        TimerParameters parameters = new TimerParameters();
        parameters.saveMinute = saveMinute;
        parameters.saveSecond = saveSecond;
        parameters.maxMinute = maxMinute;
        parameters.isRunning = isRunning;
        parameters.isPaused = isPaused;
        parameters.forceStoped = forceStoped;
        return parameters;
    }

    /**
     * The counting loop; it runs on the thread that run() starts.
     */
    protected abstract Runnable runTimer();

    protected abstract void toStringBuilder(int minute, int second);

    public abstract boolean isFinished();

    public abstract void forceStop();

    public abstract void pause();

    public abstract void play();
}
