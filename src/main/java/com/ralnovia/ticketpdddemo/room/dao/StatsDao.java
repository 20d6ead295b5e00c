/*
 * Keeps per-ticket error statistics in the Statistic table. saveResult scores a finished Ticket
 * through getError, reads the ticket's row with readItem, folds the new error count into the
 * minimum, maximum, total errors and try count, and writes them back with updateItem. getErrorList
 * reuses the same answer comparison to list which questions were missed. clearStatistic zeroes the
 * counters of every row without deleting any row.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.ralnovia.ticketpdddemo.model.SimpleAnswer;
import com.ralnovia.ticketpdddemo.model.SimpleQuestion;
import com.ralnovia.ticketpdddemo.model.Ticket;
import com.ralnovia.ticketpdddemo.room.entity.StatsEntity;

import java.util.List;

@Dao
public abstract class StatsDao {

    /**
     * The UPDATE changes only rows whose NumTicket matches and adds no rows. The method's argument
     * order (maxError, minError, sumError, sumTry) differs from the order in the SET clause.
     */
    @Query("UPDATE Statistic SET MaxError = :maxError, MinError = :minError, SumTry = :sumTry, SumError = :sumError WHERE NumTicket = :numTicket ")
    public abstract void updateItem(
            int numTicket,
            int maxError,
            int minError,
            int sumError,
            int sumTry);

    @Query("UPDATE Statistic SET MaxError = 0, MinError = 0, SumTry = 0, SumError = 0")
    public abstract void clearStatistic();

    @Query("SELECT * FROM Statistic WHERE NumTicket = :numTicket LIMIT 1")
    public abstract StatsEntity readItem(int numTicket);

    @Query("SELECT * FROM Statistic")
    public abstract List<StatsEntity> readArray();

    public void saveResult(Ticket ticket) {

        StatsEntity stats;
        int sum;
        int err;
        int maxError;
        int minError;
        int oldSumError;
        int newSumError;

        int num = ticket.getNumberTicket();

        stats = readItem(num);

        if (stats == null) {
            stats = new StatsEntity();
            stats.SumError = 0;
            stats.SumTry = 0;
            stats.MinError = 0;
            stats.MaxError = 0;
        }

        err = getError(ticket);

        sum = stats.SumTry;
        maxError = stats.MaxError;
        minError = stats.MinError;
        oldSumError = stats.SumError;
        newSumError = oldSumError + err;

        // When SumTry is 0, the stored min and max hold no result yet, so the first score sets
        // both. Example: stored SumTry 2, MaxError 3, MinError 1 and SumError 4 with err 5 give
        // max 5, min 1, SumError 9 and SumTry 3.
        if (maxError < err || sum == 0) {
            maxError = err;
        }

        if (minError > err || sum == 0) {
            minError = err;
        }

        sum += 1;

        updateItem(num, maxError, minError, newSumError, sum);

    }

    public static int getError(Ticket ticket) {

        SimpleQuestion question;
        SimpleAnswer answer;
        int err = 0;

        // Positions run from 1 to size inclusive. An answer counts as wrong when its selectNumber
        // differs from the question's trueAnswer, so a ticket with 3 such mismatches returns 3.
        for (int i = 1; i <= ticket.size(); i++) {
            question = ticket.getQuestion(i);
            answer = ticket.getAnswer(i);
            if (question.trueAnswer != answer.selectNumber) {
                err++;
            }
        }
        return err;
    }

    public static int[] getErrorList(Ticket ticket) {

        SimpleQuestion question;
        SimpleAnswer answer;
        int err = 0;
        int[] errors = null;

        err = getError(ticket);

        // A ticket with no mistakes yields null, not an empty array, so callers must check for
        // null.
        if (err == 0) {
            return errors;
        }

        errors = new int[err];
        int cnt = 0;

        // The array length equals getError's count, and this loop repeats the same comparison, so
        // cnt stays in bounds. The entries are numberQuestion values in ticket order.
        for (int i = 1; i <= ticket.size(); i++) {
            question = ticket.getQuestion(i);
            answer = ticket.getAnswer(i);
            if (question.trueAnswer != answer.selectNumber) {
                errors[cnt] = question.numberQuestion;
                cnt++;
            }
        }

        return errors;
    }

}
