/*
 * Implements the abstract queries of PddDbDao against the RoomDatabase given to the constructor.
 * Each method builds a RoomSQLiteQuery, binds its arguments, runs it, and copies cursor columns
 * into PddDbEntity or PddRefEntity objects, then closes the cursor and releases the query in a
 * finally block. The three Question reads share one filter: the converted isAB flag is bound
 * twice, so a row passes when AB equals it or when CD equals its SQL NOT. Single-row reads return
 * null when nothing matches, and list reads return an empty list. Between calls, only the database
 * handle and the converter are kept.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.entity.PddRefEntity;
import com.ralnovia.ticketpdddemo.room.util.RoomConverter;

import java.util.ArrayList;
import java.util.List;

public class PddDbDao_Impl extends PddDbDao {
  /**
   * Database handle that every query runs against; it is set once in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Its boolToInt result is the value bound into the AB and CD placeholders of every Question
   * query.
   */
  private final RoomConverter __roomConverter = new RoomConverter();

  public PddDbDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Looks up one question by ticket and by position within the ticket. The same value fills both
   * flag slots, so a row whose AB matches the flag is kept whatever its CD is. A row whose AB
   * differs is kept only if CD equals NOT of that value. There is no ORDER BY, so when several
   * rows match, SQLite decides which one Limit 1 keeps.
   */
  @Override
  protected PddDbEntity getItem(int numberTicket, int numberInTicket, boolean isAB) {
    final String _sql = "SELECT * FROM Question WHERE Ticket = ? AND Number = ? AND (AB = ? OR CD = NOT ?) Limit 1";
    // The 4 is the number of ? placeholders. The query comes from a shared pool and must be
    // released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, numberTicket);
    _argIndex = 2;
    _statement.bindLong(_argIndex, numberInTicket);
    _argIndex = 3;
    // Placeholders 3 and 4 both take the same converted flag. One is compared with AB directly;
    // the other is negated by NOT before it is compared with CD.
    _statement.bindLong(_argIndex, __roomConverter.boolToInt(isAB));
    _argIndex = 4;
    _statement.bindLong(_argIndex, __roomConverter.boolToInt(isAB));
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once per query. getColumnIndexOrThrow throws
      // IllegalArgumentException if Question lacks any of these columns, so a schema change must
      // be mirrored here.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("Number");
      final int _cursorIndexOfTicket = _cursor.getColumnIndexOrThrow("Ticket");
      final int _cursorIndexOfTextQuestion = _cursor.getColumnIndexOrThrow("TextQuestion");
      final int _cursorIndexOfCommentary = _cursor.getColumnIndexOrThrow("Commentary");
      final int _cursorIndexOfAnswer1 = _cursor.getColumnIndexOrThrow("Answer1");
      final int _cursorIndexOfAnswer2 = _cursor.getColumnIndexOrThrow("Answer2");
      final int _cursorIndexOfAnswer3 = _cursor.getColumnIndexOrThrow("Answer3");
      final int _cursorIndexOfAnswer4 = _cursor.getColumnIndexOrThrow("Answer4");
      final int _cursorIndexOfAnswer5 = _cursor.getColumnIndexOrThrow("Answer5");
      final int _cursorIndexOfAnswerTrue = _cursor.getColumnIndexOrThrow("AnswerTrue");
      final int _cursorIndexOfAB = _cursor.getColumnIndexOrThrow("AB");
      final int _cursorIndexOfCD = _cursor.getColumnIndexOrThrow("CD");
      final PddDbEntity _result;
      // moveToFirst is false on an empty result, which makes the method return null rather than an
      // empty entity.
      if(_cursor.moveToFirst()) {
        _result = new PddDbEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.Number = _cursor.getInt(_cursorIndexOfNumber);
        _result.Ticket = _cursor.getInt(_cursorIndexOfTicket);
        _result.TextQuestion = _cursor.getString(_cursorIndexOfTextQuestion);
        _result.Commentary = _cursor.getString(_cursorIndexOfCommentary);
        _result.Answer1 = _cursor.getString(_cursorIndexOfAnswer1);
        _result.Answer2 = _cursor.getString(_cursorIndexOfAnswer2);
        _result.Answer3 = _cursor.getString(_cursorIndexOfAnswer3);
        _result.Answer4 = _cursor.getString(_cursorIndexOfAnswer4);
        _result.Answer5 = _cursor.getString(_cursorIndexOfAnswer5);
        _result.AnswerTrue = _cursor.getInt(_cursorIndexOfAnswerTrue);
        // AB and CD are stored as integers. Any nonzero value becomes true, so 1 and 2 both map to
        // true and only 0 maps to false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAB);
        _result.AB = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCD);
        _result.CD = _tmp_1 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every question of one ticket under the same AB/CD filter as getItem, ordered by
   * Number. A ticket with no matching rows yields an empty list, not null.
   */
  @Override
  protected List<PddDbEntity> getList(int numberTicket, boolean isAB) {
    final String _sql = "SELECT * FROM Question WHERE Ticket = ? AND (AB = ? OR CD = NOT ?) ORDER BY Number";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, numberTicket);
    _argIndex = 2;
    _statement.bindLong(_argIndex, __roomConverter.boolToInt(isAB));
    _argIndex = 3;
    _statement.bindLong(_argIndex, __roomConverter.boolToInt(isAB));
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("Number");
      final int _cursorIndexOfTicket = _cursor.getColumnIndexOrThrow("Ticket");
      final int _cursorIndexOfTextQuestion = _cursor.getColumnIndexOrThrow("TextQuestion");
      final int _cursorIndexOfCommentary = _cursor.getColumnIndexOrThrow("Commentary");
      final int _cursorIndexOfAnswer1 = _cursor.getColumnIndexOrThrow("Answer1");
      final int _cursorIndexOfAnswer2 = _cursor.getColumnIndexOrThrow("Answer2");
      final int _cursorIndexOfAnswer3 = _cursor.getColumnIndexOrThrow("Answer3");
      final int _cursorIndexOfAnswer4 = _cursor.getColumnIndexOrThrow("Answer4");
      final int _cursorIndexOfAnswer5 = _cursor.getColumnIndexOrThrow("Answer5");
      final int _cursorIndexOfAnswerTrue = _cursor.getColumnIndexOrThrow("AnswerTrue");
      final int _cursorIndexOfAB = _cursor.getColumnIndexOrThrow("AB");
      final int _cursorIndexOfCD = _cursor.getColumnIndexOrThrow("CD");
      // The list is presized to the row count. The cursor starts before the first row, so
      // moveToNext visits each row once.
      final List<PddDbEntity> _result = new ArrayList<PddDbEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PddDbEntity _item;
        _item = new PddDbEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.Number = _cursor.getInt(_cursorIndexOfNumber);
        _item.Ticket = _cursor.getInt(_cursorIndexOfTicket);
        _item.TextQuestion = _cursor.getString(_cursorIndexOfTextQuestion);
        _item.Commentary = _cursor.getString(_cursorIndexOfCommentary);
        _item.Answer1 = _cursor.getString(_cursorIndexOfAnswer1);
        _item.Answer2 = _cursor.getString(_cursorIndexOfAnswer2);
        _item.Answer3 = _cursor.getString(_cursorIndexOfAnswer3);
        _item.Answer4 = _cursor.getString(_cursorIndexOfAnswer4);
        _item.Answer5 = _cursor.getString(_cursorIndexOfAnswer5);
        _item.AnswerTrue = _cursor.getInt(_cursorIndexOfAnswerTrue);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAB);
        _item.AB = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCD);
        _item.CD = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all questions that pass the AB/CD filter across every ticket, sorted by Ticket and
   * then by Number. For example, ticket 1 questions 1 to n come before ticket 2 question 1.
   */
  @Override
  protected List<PddDbEntity> getAll(boolean isAB) {
    // SQLite compares table names without regard to case, so QUESTION names the same table as
    // Question in the queries above.
    final String _sql = "SELECT * FROM QUESTION WHERE AB = ? OR CD = NOT ? ORDER BY Ticket, Number";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __roomConverter.boolToInt(isAB));
    _argIndex = 2;
    _statement.bindLong(_argIndex, __roomConverter.boolToInt(isAB));
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("Number");
      final int _cursorIndexOfTicket = _cursor.getColumnIndexOrThrow("Ticket");
      final int _cursorIndexOfTextQuestion = _cursor.getColumnIndexOrThrow("TextQuestion");
      final int _cursorIndexOfCommentary = _cursor.getColumnIndexOrThrow("Commentary");
      final int _cursorIndexOfAnswer1 = _cursor.getColumnIndexOrThrow("Answer1");
      final int _cursorIndexOfAnswer2 = _cursor.getColumnIndexOrThrow("Answer2");
      final int _cursorIndexOfAnswer3 = _cursor.getColumnIndexOrThrow("Answer3");
      final int _cursorIndexOfAnswer4 = _cursor.getColumnIndexOrThrow("Answer4");
      final int _cursorIndexOfAnswer5 = _cursor.getColumnIndexOrThrow("Answer5");
      final int _cursorIndexOfAnswerTrue = _cursor.getColumnIndexOrThrow("AnswerTrue");
      final int _cursorIndexOfAB = _cursor.getColumnIndexOrThrow("AB");
      final int _cursorIndexOfCD = _cursor.getColumnIndexOrThrow("CD");
      final List<PddDbEntity> _result = new ArrayList<PddDbEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PddDbEntity _item;
        _item = new PddDbEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.Number = _cursor.getInt(_cursorIndexOfNumber);
        _item.Ticket = _cursor.getInt(_cursorIndexOfTicket);
        _item.TextQuestion = _cursor.getString(_cursorIndexOfTextQuestion);
        _item.Commentary = _cursor.getString(_cursorIndexOfCommentary);
        _item.Answer1 = _cursor.getString(_cursorIndexOfAnswer1);
        _item.Answer2 = _cursor.getString(_cursorIndexOfAnswer2);
        _item.Answer3 = _cursor.getString(_cursorIndexOfAnswer3);
        _item.Answer4 = _cursor.getString(_cursorIndexOfAnswer4);
        _item.Answer5 = _cursor.getString(_cursorIndexOfAnswer5);
        _item.AnswerTrue = _cursor.getInt(_cursorIndexOfAnswerTrue);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAB);
        _item.AB = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCD);
        _item.CD = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fetches one RefQuestion row and maps its five columns into a PddRefEntity, or returns null
   * when no row has that id.
   */
  @Override
  protected PddRefEntity getPddRefEntity(int id) {
    // id is matched against the _id column of RefQuestion.
    final String _sql = "SELECT * FROM RefQuestion WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfNameQuestion = _cursor.getColumnIndexOrThrow("NameQuestion");
      final int _cursorIndexOfRefTheme = _cursor.getColumnIndexOrThrow("RefTheme");
      final int _cursorIndexOfRefQuestion = _cursor.getColumnIndexOrThrow("RefQuestion");
      final int _cursorIndexOfRefPart = _cursor.getColumnIndexOrThrow("RefPart");
      // If several rows share the id, moveToFirst takes the first one the query returns; with no
      // rows the result is null.
      final PddRefEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new PddRefEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.NameQuestion = _cursor.getString(_cursorIndexOfNameQuestion);
        _result.RefTheme = _cursor.getInt(_cursorIndexOfRefTheme);
        _result.RefQuestion = _cursor.getInt(_cursorIndexOfRefQuestion);
        _result.RefPart = _cursor.getInt(_cursorIndexOfRefPart);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
