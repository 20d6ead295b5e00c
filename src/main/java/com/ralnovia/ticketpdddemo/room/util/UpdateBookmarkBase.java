package com.ralnovia.ticketpdddemo.room.util;

import com.ralnovia.ticketpdddemo.model.SimpleQuestion;
import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

/**
 * Writes the question's current bookmark flag to BookMark.db. The row is keyed by the question's
 * real ticket and number; the category is AB when getAB() is true and CD otherwise.
 * Runs off the main thread.
 */
public class UpdateBookmarkBase implements Runnable {

    private SimpleQuestion question;

    public UpdateBookmarkBase(SimpleQuestion question) {
        this.question = question;
    }

    @Override
    public void run() {
        BookmarkDao dao = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();
        int ticket = question.realNumberTicket;
        int number = question.realNumberQuestion;
        boolean AB = question.getAB();

        if (question.isBookMark()) {
            // A question already in the bookmarks is not added a second time.
            if (!dao.isExist(ticket, number, AB)) {
                dao.addBookMark(ticket, number, AB, !AB);
            }
        } else {
            dao.deleteBookMark(ticket, number, AB, !AB);
        }
    }
}
