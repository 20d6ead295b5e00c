/*
 * Implements the bookmark queries on top of a RoomDatabase handle. Writes run inside a transaction
 * that is marked successful only after the statement ran, so a failure leaves the table unchanged.
 * Reads take a pooled RoomSQLiteQuery, bind arguments, walk a Cursor, and in a finally block close
 * the cursor before releasing the query. The insert adapter and the two delete statements are
 * built once in the constructor and reused on every call.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ralnovia.ticketpdddemo.room.entity.BookmarkEntity;
import com.ralnovia.ticketpdddemo.room.util.RoomConverter;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDao_Impl extends BookmarkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBookmarkEntity;

  /**
   * Turns boolean arguments into the integer flags that the delete query compares against.
   */
  private final RoomConverter __roomConverter = new RoomConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteBookMark;

  private final SharedSQLiteStatement __preparedStmtOfClearBookMark;

  public BookmarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmarkEntity = new EntityInsertionAdapter<BookmarkEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity that was never saved lets SQLite assign
        // the key when id is the integer primary key; OR ABORT stops the statement on a constraint
        // conflict.
        return "INSERT OR ABORT INTO `BookMark`(`id`,`TicketNum`,`QuestionNum`,`AB`,`CD`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
        // Positions 1 to 5 follow the column list above; the Ticket and Question fields are
        // written to the TicketNum and QuestionNum columns.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.Ticket);
        stmt.bindLong(3, value.Question);
        stmt.bindLong(4, value.AB);
        stmt.bindLong(5, value.CD);
      }
    };
    this.__preparedStmtOfDeleteBookMark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BookMark WHERE TicketNum = ? AND QuestionNum = ? AND AB = ? AND CD = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearBookMark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BookMark";
        return _query;
      }
    };
  }

  @Override
  public void addBookMark(BookmarkEntity bookmarkEntity) {
    // Unless setTransactionSuccessful runs before endTransaction, the insert is rolled back; an
    // exception from insert skips that call and so undoes the write.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmarkEntity.insert(bookmarkEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookMark(int ticketNumber, int questionNumber, boolean AB, boolean CD) {
    // The shared statement is acquired before the transaction and released only in the finally
    // block, so the next call can reuse it even when execution fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookMark.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, ticketNumber);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, questionNumber);
      _argIndex = 3;
      // Each flag is bound as the integer boolToInt returns, and that value must equal the 1 or 0
      // that addBookMark stores for a row to match.
      final int _tmp = __roomConverter.boolToInt(AB);
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 4;
      final int _tmp_1 = __roomConverter.boolToInt(CD);
      _stmt.bindLong(_argIndex, _tmp_1);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookMark.release(_stmt);
    }
  }

  @Override
  public void clearBookMark() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearBookMark.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; because of the transaction, a failure leaves all bookmarks in place.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearBookMark.release(_stmt);
    }
  }

  @Override
  public int getBookMarkCount() {
    final String _sql = "SELECT count() FROM BookMark";
    // The second argument is the number of placeholders, which is 0 here because the query binds
    // nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // A count query without GROUP BY always yields one row, but an empty cursor still falls back
      // to 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object returns to the pool, on every path including
      // exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected boolean isExistAB(int ticketNumber, int questionNumber) {
    // The inner count ignores the CD column, so a bookmark saved with both flags also counts for
    // AB.
    final String _sql = "SELECT CASE WHEN result > 0 THEN 1 ELSE 0 END FROM (SELECT count() as result FROM BookMark WHERE TicketNum = ? AND QuestionNum = ? AND AB = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ticketNumber);
    _argIndex = 2;
    _statement.bindLong(_argIndex, questionNumber);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Any nonzero value reads as true, so a CASE result of 1 becomes true and 0 becomes false.
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected boolean isExistCD(int ticketNumber, int questionNumber) {
    // Works like isExistAB but tests CD = 1 and ignores the AB flag.
    final String _sql = "SELECT CASE WHEN result > 0 THEN 1 ELSE 0 END FROM (SELECT count() as result FROM BookMark WHERE TicketNum = ? AND QuestionNum = ? AND CD = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ticketNumber);
    _argIndex = 2;
    _statement.bindLong(_argIndex, questionNumber);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookmarkEntity> getAll() {
    final String _sql = "SELECT * FROM BookMark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException rather than yielding zeros.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTicket = _cursor.getColumnIndexOrThrow("TicketNum");
      final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("QuestionNum");
      final int _cursorIndexOfAB = _cursor.getColumnIndexOrThrow("AB");
      final int _cursorIndexOfCD = _cursor.getColumnIndexOrThrow("CD");
      // The list is sized to the row count up front; rows arrive in SQLite's order because the
      // query has no ORDER BY.
      final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookmarkEntity _item;
        _item = new BookmarkEntity();
        final long _tmpId;
        // id is read as a long, while every other column is read as an int.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final int _tmpTicket;
        _tmpTicket = _cursor.getInt(_cursorIndexOfTicket);
        _item.Ticket = _tmpTicket;
        final int _tmpQuestion;
        _tmpQuestion = _cursor.getInt(_cursorIndexOfQuestion);
        _item.Question = _tmpQuestion;
        final int _tmpAB;
        _tmpAB = _cursor.getInt(_cursorIndexOfAB);
        _item.AB = _tmpAB;
        final int _tmpCD;
        _tmpCD = _cursor.getInt(_cursorIndexOfCD);
        _item.CD = _tmpCD;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookmarkEntity> getBookMarkList(int offset, int maxSize) {
    final String _sql = "SELECT * FROM BookMark LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are bound in the order they appear in the SQL, so maxSize fills LIMIT at
    // position 1 and offset fills OFFSET at position 2, the reverse of the parameter order; offset
    // 20 with maxSize 10 yields at most the 21st to 30th rows.
    _statement.bindLong(_argIndex, maxSize);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTicket = _cursor.getColumnIndexOrThrow("TicketNum");
      final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("QuestionNum");
      final int _cursorIndexOfAB = _cursor.getColumnIndexOrThrow("AB");
      final int _cursorIndexOfCD = _cursor.getColumnIndexOrThrow("CD");
      final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookmarkEntity _item;
        _item = new BookmarkEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final int _tmpTicket;
        _tmpTicket = _cursor.getInt(_cursorIndexOfTicket);
        _item.Ticket = _tmpTicket;
        final int _tmpQuestion;
        _tmpQuestion = _cursor.getInt(_cursorIndexOfQuestion);
        _item.Question = _tmpQuestion;
        final int _tmpAB;
        _tmpAB = _cursor.getInt(_cursorIndexOfAB);
        _item.AB = _tmpAB;
        final int _tmpCD;
        _tmpCD = _cursor.getInt(_cursorIndexOfCD);
        _item.CD = _tmpCD;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
