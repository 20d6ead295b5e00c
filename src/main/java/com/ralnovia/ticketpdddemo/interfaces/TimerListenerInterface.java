package com.ralnovia.ticketpdddemo.interfaces;

public interface TimerListenerInterface {
    /**
     * Two overloads: one reports minutes and seconds, the other a time-end flag.
     */
    void update(int minute, int second);
    void update(boolean isTimeEnd);
}
