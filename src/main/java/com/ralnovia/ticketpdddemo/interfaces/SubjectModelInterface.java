/*
 * Observer subject that registers and removes TicketListener objects and notifies them of
 * questions, answers and added counts.
 */
package com.ralnovia.ticketpdddemo.interfaces;

public interface SubjectModelInterface {
    void registerListener(TicketListener listener);
    void deleteListener(TicketListener listener);
    void notifyQuestionListener();
    void notifyAnswerListener();
    void notifyAddQuestion(int amount);
}
