/*
 * Builds a ticket from rows that list questions by source ticket, question number and category
 * flags. For each row, create loads the full question and numbers it by its position in the list.
 * It marks the question bookmarked when a matching bookmark exists, then appends the question and
 * an answer in step.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;

import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.dao.NewQuestionsDao;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao;
import com.ralnovia.ticketpdddemo.room.entity.NewQuestionsEntity;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.util.List;

public class ChangedQuestionTicket extends Ticket {

    public ChangedQuestionTicket(Context context, int numberTicket, boolean jumble) {
        // Passes true in the category position; create still sets each question's flags from its
        // own row.
        super(context, numberTicket, true, jumble);
    }

    @Override
    public void create() {

        PddDbDao dao = DatabaseSingletone.getPddDatabase().pddDbDao();
        NewQuestionsDao newQuestionsDao = DatabaseSingletone.getPddDatabase().newQuestionsDao();
        BookmarkDao bookmarkDao = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();

        List<NewQuestionsEntity> list = newQuestionsDao.getList(numberTicket);

        for(int i = 0; i < list.size(); i++) {
            NewQuestionsEntity newQuestionsEntity = list.get(i);

            PddDbEntity pddDbEntity =
                    dao.readItem(newQuestionsEntity.ticketNum,
                            newQuestionsEntity.questionNum,
                            newQuestionsEntity.AB == 1);

            // The ticket argument is the source question's own ticket, not numberTicket: a third
            // row pointing at ticket 12, question 7 becomes ticket 12, position 3.
            SimpleQuestion question = new SimpleQuestion(pddDbEntity.Ticket, i+1, pddDbEntity);
            if(jumble) {
                question.jumble();
            }
            // Bookmark lookup uses the row's ticket and question number in the row's own category.
            if(bookmarkDao.isExist(pddDbEntity.Ticket, pddDbEntity.Number, newQuestionsEntity.AB == 1)) {
                question.setBookMark(true);
            }
            question.setAB(newQuestionsEntity.AB == 1);
            // The row's CD flag is set only here; the other ticket kinds shown set only the AB
            // flag.
            question.setCD(newQuestionsEntity.CD == 1);

            questions.add(question);

            SimpleAnswer simpleAnswer = new SimpleAnswer(pddDbEntity.Ticket, i+1, 0);
            answers.add(simpleAnswer);
        }
    }

}
