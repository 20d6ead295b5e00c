/*
 * Observer callback that receives the current question with a finish flag, an answer, or a count
 * of newly added questions.
 */
package com.ralnovia.ticketpdddemo.interfaces;

import com.ralnovia.ticketpdddemo.model.SimpleAnswer;
import com.ralnovia.ticketpdddemo.model.SimpleQuestion;

public interface TicketListener {
    void updateQuestion(SimpleQuestion question, boolean isFinish);
    void updateAnswer(SimpleAnswer answer);
    void addQuestions(int amount);
}
