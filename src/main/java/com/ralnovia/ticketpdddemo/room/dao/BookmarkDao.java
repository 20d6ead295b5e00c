/*
 * Reads and edits bookmarks in the BookMark table, where each row marks a ticket and question for
 * the AB or CD set with a 1 or 0 flag. The concrete methods turn booleans into those flags or
 * choose between two queries, and the abstract methods carry the SQL that Room implements.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.TypeConverters;

import com.ralnovia.ticketpdddemo.room.entity.BookmarkEntity;
import com.ralnovia.ticketpdddemo.room.util.RoomConverter;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class BookmarkDao {

    public boolean isExist(int numTicket, int numQuestion, boolean AB){
        if (AB)
            return isExistAB(numTicket, numQuestion);
        else
            return isExistCD(numTicket, numQuestion);
    }

    /**
     * Loads the whole table and picks rows by position, so index {2, 0} returns the third row and
     * then the first; a position outside 0 to size minus 1 throws IndexOutOfBoundsException.
     */
    public List<BookmarkEntity> getBookMarkList(int[] index){
        List<BookmarkEntity> all = getAll();
        List<BookmarkEntity> result = new ArrayList<>();
        for (int i = 0; i < index.length; i++)
            result.add(all.get(index[i]));
        return result;
    }

    /**
     * The two flags are stored independently, so passing true for both sets AB and CD to 1 on the
     * same row.
     */
    public void addBookMark(int Ticket, int Question, boolean AB, boolean CD){
        BookmarkEntity bookmarkEntity = new BookmarkEntity();
        bookmarkEntity.Ticket = Ticket;
        bookmarkEntity.Question = Question;
        bookmarkEntity.AB = AB ? 1 : 0;
        bookmarkEntity.CD = CD ? 1 : 0;
        addBookMark(bookmarkEntity);
    }

    /**
     * Вернуть все данные по блоку
     * @param offset показателт сколько пропустить
     * @param maxSize колличество возвращаемых записей
     */
    @Query("SELECT * FROM BookMark LIMIT :maxSize OFFSET :offset")
    public abstract List<BookmarkEntity> getBookMarkList(int offset, int maxSize);

    @Query("SELECT * FROM BookMark")
    public abstract List<BookmarkEntity> getAll();

    @Insert
    public abstract void addBookMark(BookmarkEntity bookmarkEntity);

    /**
     * A row is removed only when ticket, question and both flags all match; the booleans reach the
     * query as integers through RoomConverter.
     */
    @TypeConverters(RoomConverter.class)
    @Query("DELETE FROM BookMark WHERE TicketNum = :ticketNumber AND QuestionNum = :questionNumber AND AB = :AB AND CD = :CD")
    public abstract void deleteBookMark(int ticketNumber, int questionNumber, boolean AB, boolean CD);

    /**
     * The CASE turns the row count into 1 or 0, which Room reads back as true or false; matching
     * ignores the CD column.
     */
    @TypeConverters(RoomConverter.class)
    @Query("SELECT CASE WHEN result > 0 THEN 1 ELSE 0 END FROM (SELECT count() as result FROM BookMark WHERE TicketNum = :ticketNumber AND QuestionNum = :questionNumber AND AB = 1)")
    protected abstract boolean isExistAB(int ticketNumber, int questionNumber);

    @TypeConverters(RoomConverter.class)
    @Query("SELECT CASE WHEN result > 0 THEN 1 ELSE 0 END FROM (SELECT count() as result FROM BookMark WHERE TicketNum = :ticketNumber AND QuestionNum = :questionNumber AND CD = 1)")
    protected abstract boolean isExistCD(int ticketNumber, int questionNumber);


    @Query("DELETE FROM BookMark")
    public abstract void clearBookMark();

    @Query("SELECT count() FROM BookMark")
    public abstract int getBookMarkCount();

}
