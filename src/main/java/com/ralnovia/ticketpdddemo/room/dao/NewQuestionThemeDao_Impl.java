/*
 * Runs the three theme queries against the RoomDatabase passed to the constructor. Each uses a
 * pooled RoomSQLiteQuery and a Cursor; in a finally block the cursor is closed and the query
 * released.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class NewQuestionThemeDao_Impl implements NewQuestionThemeDao {
  private final RoomDatabase __db;

  public NewQuestionThemeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public int getCount() {
    final String _sql = "select count() from newquestiontheme";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // An empty cursor falls back to 0.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getThemeName(int dateUpdated) {
    final String _sql = "select Name from newquestiontheme where dateUpdated = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dateUpdated);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first matching row is read; when nothing matches, the method returns null rather
      // than throwing.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int[] getAppVer() {
    final String _sql = "select dateUpdated from newquestiontheme";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The array is sized from the cursor's row count and filled in cursor order, which the query
      // leaves unspecified; an empty table gives an empty array, not null.
      final int[] _result = new int[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final int _item;
        _item = _cursor.getInt(0);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
