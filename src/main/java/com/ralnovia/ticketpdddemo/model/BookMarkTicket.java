/*
 * Builds one page of the bookmark list as a ticket: page numberTicket covers the bookmark rows
 * starting at (numberTicket - 1) * 20, taken 20 at a time. create loads each row's full question
 * and appends one question and one paired answer per row, numbered from 1 within the page.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;

import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao;
import com.ralnovia.ticketpdddemo.room.entity.BookmarkEntity;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.util.List;

public class BookMarkTicket extends Ticket {

    public BookMarkTicket(Context context, int numberTicket, boolean jumble) {
        // Passes false in the category position; each question instead takes its category flag
        // from its own bookmark row.
        super(context, numberTicket, false, jumble);
    }

    @Override
    public void create() {
        BookmarkDao bookmarkDao = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();
        int bookMarkSize = bookmarkDao.getBookMarkCount();

        PddDbDao pddDbDao = DatabaseSingletone.getPddDatabase().pddDbDao();

        // Skips pages that start past the end of the list: page 3 needs at least 41 bookmarks (41
        // > 40) and page 1 needs at least one; otherwise the ticket stays empty.
        if(bookMarkSize > ((numberTicket - 1) * 20)) {

            List<BookmarkEntity> bookMarkList =
                    bookmarkDao.getBookMarkList((numberTicket - 1) * 20, 20);

            if(bookMarkList != null) {
                questionAmount = bookMarkList.size();

                for(int i = 1 ; i <= questionAmount ; i++) {
                    BookmarkEntity bookmarkEntity = bookMarkList.get(i-1);
                    int ticketNum = bookmarkEntity.Ticket;
                    int questionNum = bookmarkEntity.Question;
                    boolean ab = bookmarkEntity.AB == 1;

                    PddDbEntity pddDbEntity = pddDbDao.readItem(ticketNum, questionNum, ab);
                    SimpleQuestion question = new SimpleQuestion(numberTicket, i, pddDbEntity);
                    question.setBookMark(true);
                    question.setAB(ab);

                    if(jumble) {
                        question.jumble();
                    }

                    questions.add(question);
                    SimpleAnswer simpleAnswer = new SimpleAnswer(numberTicket, i, 0);
                    answers.add(simpleAnswer);
                }
                bookMarkList.clear();
            }
        }
    }

}
