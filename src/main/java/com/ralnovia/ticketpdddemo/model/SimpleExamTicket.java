/*
 * Builds an exam ticket. For each position n from 1 to questionAmount, it takes question n from a
 * randomly chosen ticket, so positions keep their order while their source tickets vary. Each
 * question gets shuffled answers when jumble is set, its bookmark from the database, and an answer
 * entry starting at selection 0.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;

import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.util.Random;

public class SimpleExamTicket extends Ticket {

    public SimpleExamTicket(Context context, boolean AB) {
        // The last argument passes true for jumble.
        super(context, 0, AB, true);
    }

    @Override
    public void create() {

        PddDbDao pddDbDao = DatabaseSingletone.getPddDatabase().pddDbDao();
        BookmarkDao bookmarkDao = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();
        boolean exist;

        Random random = new Random();
        for (int n = 1; n <= questionAmount; n++) {
            // nextInt(40) + 1 gives a ticket number from 1 to 40 inclusive.
            int randomInt = random.nextInt(40) + 1;
            PddDbEntity pddDbEntity = pddDbDao.readItem(randomInt, n, AB);
            SimpleQuestion simpleQuestion = new SimpleQuestion(randomInt, n, pddDbEntity);

            if (jumble)
                simpleQuestion.jumble();

            exist = bookmarkDao.isExist(randomInt, n, AB);
            if (exist)
                simpleQuestion.setBookMark(true);

            simpleQuestion.setAB(AB);

            questions.add(simpleQuestion);

            SimpleAnswer simpleAnswer = new SimpleAnswer(randomInt, n, 0);

            answers.add(simpleAnswer);
        }
    }
}
