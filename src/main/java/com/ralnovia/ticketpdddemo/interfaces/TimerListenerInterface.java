package com.ralnovia.ticketpdddemo.interfaces;

public interface TimerListenerInterface {
    /**
     * Two overloads: one reports counts, the other a time-end flag.
     */
    void update(int countQuestion, int notAnswerInTime);
    void update(boolean isTimeEnd);
}
