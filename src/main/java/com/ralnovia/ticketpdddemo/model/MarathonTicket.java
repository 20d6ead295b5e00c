/*
 * Builds a marathon ticket that holds every question of the AB or non-AB set read from the
 * question database, numbered 1 to N in list order under ticket 1. When jumble is set, each
 * question has its answers shuffled. Each question also gets its bookmark state from the bookmark
 * database and is paired with an answer entry whose selected number starts at 0.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;

import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.util.List;

public class MarathonTicket extends Ticket {

    public MarathonTicket(Context context, boolean AB, boolean jumble) {
        super(context, 0, AB, jumble);
    }

    @Override
    public void create() {
        PddDbDao pddDbDao = DatabaseSingletone.getPddDatabase().pddDbDao();
        BookmarkDao bookmarkDao = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();
        List<PddDbEntity> list = pddDbDao.readAll(AB);

        for (int n = 1; n <= list.size(); n++) {
            PddDbEntity pddDbEntity = list.get(n - 1);
            SimpleQuestion simpleQuestion = new SimpleQuestion(1, n, pddDbEntity);

            if (jumble)
                simpleQuestion.jumble();

            boolean exist = bookmarkDao.isExist(pddDbEntity.Ticket, pddDbEntity.Number, AB);
            simpleQuestion.setBookMark(exist);

            simpleQuestion.setAB(AB);

            questions.add(simpleQuestion);

            // The answer is keyed on the question's real ticket and number, not on the display
            // numbers 1 and n given to the question.
            SimpleAnswer simpleAnswer = new SimpleAnswer(pddDbEntity.Ticket, pddDbEntity.Number, 0);
            answers.add(simpleAnswer);
        }
    }
}
