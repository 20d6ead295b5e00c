/*
 * Builds a ticket from all questions stored under one ticket number and category flag. It reads
 * them as one list and appends a question and a matching answer for each entry, numbered from 1.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;

import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.util.List;

public class DividedNumbersTicket extends Ticket {

    public DividedNumbersTicket(Context context, int numberTicket, boolean ab, boolean jumble) {
        super(context, numberTicket, ab, jumble);
    }

    @Override
    public void create() {

        PddDbDao dao = DatabaseSingletone.getPddDatabase().pddDbDao();
        BookmarkDao bookmarkDao = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();

        List<PddDbEntity> list = dao.readList(numberTicket, AB);

        for(int i = 0; i < list.size(); i++) {
            PddDbEntity pddDbEntity = list.get(i);

            SimpleQuestion question = new SimpleQuestion(numberTicket, i+1, pddDbEntity);
            if(jumble) {
                question.jumble();
            }
            // The bookmark check uses the list position as the question number, so it finds the
            // stored bookmark only when readList returns the ticket's questions ordered by number
            // from 1.
            if(bookmarkDao.isExist(numberTicket, i + 1, AB)) {
                question.setBookMark(true);
            }
            question.setAB(AB);

            questions.add(question);

            SimpleAnswer simpleAnswer = new SimpleAnswer(numberTicket, i+1, 0);
            answers.add(simpleAnswer);
        }
    }
}
