/*
 * Backs the abstract StatsDao queries with SQL on the Statistic table of the given RoomDatabase.
 * Both writes use SharedSQLiteStatement objects created once in the constructor; acquire hands out
 * a compiled statement and release takes it back. Each write binds its values and runs inside a
 * transaction. Both reads build a pooled RoomSQLiteQuery per call and map the _id, NumTicket,
 * MaxError, MinError, SumTry and SumError columns into StatsEntity objects. saveResult in StatsDao
 * calls readItem and then updateItem for one ticket.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ralnovia.ticketpdddemo.room.entity.StatsEntity;

import java.util.ArrayList;
import java.util.List;

public class StatsDao_StatsDatabase_Impl extends StatsDao {
  private final RoomDatabase __db;

  /**
   * createQuery returns fixed SQL, so this prepared UPDATE can be reused across calls instead of
   * being compiled each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateItem;

  private final SharedSQLiteStatement __preparedStmtOfClearStatistic;

  public StatsDao_StatsDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Statistic SET MaxError = ?, MinError = ?, SumTry = ?, SumError = ? WHERE NumTicket = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfClearStatistic = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Statistic SET MaxError = 0, MinError = 0, SumTry = 0, SumError = 0";
        return _query;
      }
    };
  }

  @Override
  public void updateItem(int numTicket, int maxError, int minError, int sumError, int sumTry) {
    // The statement is acquired before the transaction opens and released in finally after
    // endTransaction. It therefore returns to the shared slot even if binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateItem.acquire();
    __db.beginTransaction();
    try {
      // Binding follows the placeholder order in the SQL: MaxError, MinError, SumTry, SumError,
      // NumTicket. So sumTry goes to slot 3 and sumError to slot 4, although the parameters list
      // them the other way round. Swapping these two would store the try count and the error sum
      // in each other's column.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, maxError);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, minError);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, sumTry);
      _argIndex = 4;
      _stmt.bindLong(_argIndex, sumError);
      _argIndex = 5;
      _stmt.bindLong(_argIndex, numTicket);
      // The affected-row count is discarded. A NumTicket with no row updates nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      // Without setTransactionSuccessful, endTransaction rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateItem.release(_stmt);
    }
  }

  @Override
  public void clearStatistic() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearStatistic.acquire();
    __db.beginTransaction();
    try {
      // There are no arguments to bind. Every row in Statistic is zeroed, and the rows stay in
      // place.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearStatistic.release(_stmt);
    }
  }

  @Override
  public StatsEntity readItem(int numTicket) {
    final String _sql = "SELECT * FROM Statistic WHERE NumTicket = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, numTicket);
    final Cursor _cursor = __db.query(_statement);
    try {
      // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException instead of
      // reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNumTicket = _cursor.getColumnIndexOrThrow("NumTicket");
      final int _cursorIndexOfMaxError = _cursor.getColumnIndexOrThrow("MaxError");
      final int _cursorIndexOfMinError = _cursor.getColumnIndexOrThrow("MinError");
      final int _cursorIndexOfSumTry = _cursor.getColumnIndexOrThrow("SumTry");
      final int _cursorIndexOfSumError = _cursor.getColumnIndexOrThrow("SumError");
      final StatsEntity _result;
      // Returning null on no match lets saveResult tell a missing row from a row with zero counts.
      if(_cursor.moveToFirst()) {
        _result = new StatsEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.NumTicket = _cursor.getInt(_cursorIndexOfNumTicket);
        _result.MaxError = _cursor.getInt(_cursorIndexOfMaxError);
        _result.MinError = _cursor.getInt(_cursorIndexOfMinError);
        _result.SumTry = _cursor.getInt(_cursorIndexOfSumTry);
        _result.SumError = _cursor.getInt(_cursorIndexOfSumError);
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
  public List<StatsEntity> readArray() {
    final String _sql = "SELECT * FROM Statistic";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNumTicket = _cursor.getColumnIndexOrThrow("NumTicket");
      final int _cursorIndexOfMaxError = _cursor.getColumnIndexOrThrow("MaxError");
      final int _cursorIndexOfMinError = _cursor.getColumnIndexOrThrow("MinError");
      final int _cursorIndexOfSumTry = _cursor.getColumnIndexOrThrow("SumTry");
      final int _cursorIndexOfSumError = _cursor.getColumnIndexOrThrow("SumError");
      // There is no ORDER BY, so rows come in whatever order SQLite returns them. An empty table
      // gives an empty list.
      final List<StatsEntity> _result = new ArrayList<StatsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatsEntity _item;
        _item = new StatsEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.NumTicket = _cursor.getInt(_cursorIndexOfNumTicket);
        _item.MaxError = _cursor.getInt(_cursorIndexOfMaxError);
        _item.MinError = _cursor.getInt(_cursorIndexOfMinError);
        _item.SumTry = _cursor.getInt(_cursorIndexOfSumTry);
        _item.SumError = _cursor.getInt(_cursorIndexOfSumError);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
