/*
 * Builds a ticket of theme questions. For positions 1 to questionAmount, it fetches the theme's
 * i-th question under the ticket's category flag and appends a question and a matching answer.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;

import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

public class DividedThemeTicket extends Ticket {

    public DividedThemeTicket(Context context, int numberTicket, boolean ab, boolean jumble) {
        super(context, numberTicket, ab, jumble);
    }

    @Override
    public void create() {

        PddDbDao dao = DatabaseSingletone.getPddDatabase().pddDbDao();
        BookmarkDao bookmarkDao = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();

        // The count comes from the inherited questionAmount, which create does not set; when it is
        // 0, nothing is added.
        for(int i = 1 ; i <= questionAmount ; i++) {
            PddDbEntity pddDbEntity = dao.readThemeItem(numberTicket, i, AB);

            SimpleQuestion question = new SimpleQuestion(numberTicket, i, pddDbEntity);
            if(jumble) {
                question.jumble();
            }
            // Bookmarks are looked up by the source question's own ticket and number, because
            // theme positions differ from them.
            if(bookmarkDao.isExist(pddDbEntity.Ticket, pddDbEntity.Number, AB)) {
                question.setBookMark(true);
            }
            question.setAB(AB);

            questions.add(question);
            SimpleAnswer simpleAnswer = new SimpleAnswer(numberTicket, i, 0);
            answers.add(simpleAnswer);
        }
    }
}
