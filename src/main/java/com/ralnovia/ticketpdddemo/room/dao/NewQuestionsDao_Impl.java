/*
 * Runs the newquestions query for one dateUpdated value and maps each cursor row into a
 * NewQuestionsEntity, keeping the ticket, question and CD order that the SQL sets.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ralnovia.ticketpdddemo.room.entity.NewQuestionsEntity;

import java.util.ArrayList;
import java.util.List;

public class NewQuestionsDao_Impl extends NewQuestionsDao {
  private final RoomDatabase __db;

  public NewQuestionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<NewQuestionsEntity> getList(int dateUpdated) {
    final String _sql = "select * from newquestions where dateUpdated = ? order by ticketNum, questionNum, CD";
    // There is one placeholder, filled with dateUpdated at position 1; a value that matches no row
    // yields an empty list, not null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dateUpdated);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are resolved by name once; getColumnIndexOrThrow throws IllegalArgumentException
      // if any of them is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTicketNum = _cursor.getColumnIndexOrThrow("ticketNum");
      final int _cursorIndexOfQuestionNum = _cursor.getColumnIndexOrThrow("questionNum");
      final int _cursorIndexOfAB = _cursor.getColumnIndexOrThrow("AB");
      final int _cursorIndexOfCD = _cursor.getColumnIndexOrThrow("CD");
      final int _cursorIndexOfDateUpdated = _cursor.getColumnIndexOrThrow("dateUpdated");
      // The list is sized to the row count up front, so it does not grow while it is being filled.
      final List<NewQuestionsEntity> _result = new ArrayList<NewQuestionsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewQuestionsEntity _item;
        _item = new NewQuestionsEntity();
        final int _tmpId;
        // Unlike the bookmark rows, id is read here as an int.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final int _tmpTicketNum;
        _tmpTicketNum = _cursor.getInt(_cursorIndexOfTicketNum);
        _item.ticketNum = _tmpTicketNum;
        final int _tmpQuestionNum;
        _tmpQuestionNum = _cursor.getInt(_cursorIndexOfQuestionNum);
        _item.questionNum = _tmpQuestionNum;
        final int _tmpAB;
        _tmpAB = _cursor.getInt(_cursorIndexOfAB);
        _item.AB = _tmpAB;
        final int _tmpCD;
        _tmpCD = _cursor.getInt(_cursorIndexOfCD);
        _item.CD = _tmpCD;
        final int _tmpDateUpdated;
        _tmpDateUpdated = _cursor.getInt(_cursorIndexOfDateUpdated);
        _item.dateUpdated = _tmpDateUpdated;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
