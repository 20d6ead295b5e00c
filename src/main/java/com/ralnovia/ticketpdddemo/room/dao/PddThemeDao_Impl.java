/*
 * Runs both PddThemeDao queries against the held RoomDatabase. Each reads a single column by
 * position, then closes the cursor and releases the pooled query in a finally block.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PddThemeDao_Impl implements PddThemeDao {
  private final RoomDatabase __db;

  public PddThemeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<String> getThemeNames() {
    final String _sql = "SELECT TicketName FROM Ticket2 ORDER BY _id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column 0 is TicketName, the only column selected. Rows arrive in _id order, so the list
      // index follows that order.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountTickets(int themeId) {
    final String _sql = "SELECT count() FROM RefQuestion WHERE RefTheme = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, themeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count() yields one row even when nothing matches, so the else branch is only a fallback. A
      // theme with no rows gets 0 from SQL itself.
      if(_cursor.moveToFirst()) {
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
}
