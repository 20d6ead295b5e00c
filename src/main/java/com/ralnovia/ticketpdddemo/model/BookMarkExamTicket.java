/*
 * Builds an exam ticket from up to 20 randomly chosen bookmarked questions. create asks
 * getBookMarkQuestions for a random sample of bookmark rows, then loads each row's full question
 * from the question database. It fills the inherited questions and answers lists in step,
 * numbering them from 1.
 */
package com.ralnovia.ticketpdddemo.model;

import android.content.Context;
import android.util.SparseIntArray;

import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao;
import com.ralnovia.ticketpdddemo.room.entity.BookmarkEntity;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.util.List;
import java.util.Random;

public class BookMarkExamTicket extends Ticket {

    /**
     * Passes 0 in the ticket-number position and true in the jumble position, so create calls
     * jumble on every question it builds.
     */
    public BookMarkExamTicket(Context context, boolean ab) {
        super(context, 0, ab, true);
    }

    @Override
    public void create() {
        List<BookmarkEntity> bookMarkList = getBookMarkQuestions();

        if(bookMarkList != null) {
            PddDbDao pddDbDao = DatabaseSingletone.getPddDatabase().pddDbDao();

            questionAmount = bookMarkList.size();

            // Positions run from 1 to questionAmount while the list is read at i-1; each
            // question's category flag comes from its own bookmark row.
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

    /**
     * Samples up to 20 distinct bookmark indexes without replacement: the SparseIntArray maps each
     * index to itself, and every pick deletes its key so the index cannot come up again. Because
     * size never exceeds bookMarkSize, the map is never empty inside the pick loop, so nextInt
     * always gets a positive bound. With 3 bookmarks, all three indexes come back in random order;
     * with 50, 20 of them do.
     */
    private List<BookmarkEntity> getBookMarkQuestions() {
        BookmarkDao bookmarkDao = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();

        int bookMarkSize = bookmarkDao.getBookMarkCount();
        SparseIntArray sparseIntArray = new SparseIntArray();

        for(int i = 0; i < bookMarkSize; i++) {
            sparseIntArray.put(i, i);
        }

        int size = bookMarkSize > 20 ? 20 : bookMarkSize;
        int[] array = new int[size];

        Random random = new Random();

        for(int i = 0; i < size; i++) {
            int index = random.nextInt(sparseIntArray.size());
            array[i] = sparseIntArray.get(sparseIntArray.keyAt(index));
            sparseIntArray.delete(sparseIntArray.keyAt(index));
        }
        sparseIntArray.clear();

        return bookmarkDao.getBookMarkList(array);
    }

}
