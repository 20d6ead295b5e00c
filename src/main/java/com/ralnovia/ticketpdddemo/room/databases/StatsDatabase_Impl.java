/*
 * Room implementation of the statistics database. It creates the Statistic table and its identity
 * row on a fresh file, validates that table's layout after migrations, runs registered callbacks
 * on create and open, and lazily hands out one cached StatsDao bound to this instance.
 * Invalidation tracking covers only Statistic. clearAllTables empties it in a transaction, then
 * checkpoints and vacuums the file.
 */
package com.ralnovia.ticketpdddemo.room.databases;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.ralnovia.ticketpdddemo.room.dao.StatsDao;
import com.ralnovia.ticketpdddemo.room.dao.StatsDao_StatsDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class StatsDatabase_Impl extends StatsDatabase {
  /**
   * Volatile so the unlocked read in statsDao sees a fully built DAO published by another thread.
   */
  private volatile StatsDao _statsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 matches the @Database version; the first hash must equal the one createAllTables
    // stores in room_master_table, or the identity check on open fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column set, nullability and key here match the table built by the rebuild in
        // StatsDatabase, which validateMigration relies on after an upgrade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Statistic` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `NumTicket` INTEGER NOT NULL, `MaxError` INTEGER NOT NULL, `MinError` INTEGER NOT NULL, `SumTry` INTEGER NOT NULL, `SumError` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f613db7a751eefece1554293801ff121\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Statistic`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // On first creation this is where StatsDatabase.callback seeds its 40 rows, if that
        // callback was registered; with no callbacks the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and tracking prepared before open callbacks run, so they can
        // already use the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks the expected Statistic layout against the actual table: six NOT NULL INTEGER
      // columns with _id at primary key position 1. Any difference, such as a nullable SumTry left
      // by a migration, throws before any DAO is used.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsStatistic = new HashMap<String, TableInfo.Column>(6);
        _columnsStatistic.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsStatistic.put("NumTicket", new TableInfo.Column("NumTicket", "INTEGER", true, 0));
        _columnsStatistic.put("MaxError", new TableInfo.Column("MaxError", "INTEGER", true, 0));
        _columnsStatistic.put("MinError", new TableInfo.Column("MinError", "INTEGER", true, 0));
        _columnsStatistic.put("SumTry", new TableInfo.Column("SumTry", "INTEGER", true, 0));
        _columnsStatistic.put("SumError", new TableInfo.Column("SumError", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatistic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatistic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatistic = new TableInfo("Statistic", _columnsStatistic, _foreignKeysStatistic, _indicesStatistic);
        final TableInfo _existingStatistic = TableInfo.read(_db, "Statistic");
        if (! _infoStatistic.equals(_existingStatistic)) {
          throw new IllegalStateException("Migration didn't properly handle Statistic(com.ralnovia.ticketpdddemo.room.entity.StatsEntity).\n"
                  + " Expected:\n" + _infoStatistic + "\n"
                  + " Found:\n" + _existingStatistic);
        }
      }
    }, "f613db7a751eefece1554293801ff121", "1915091900e1ca15af7a880eb902fee3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only Statistic is observed, so observers of StatsDao queries are notified when its rows
    // change.
    return new InvalidationTracker(this, "Statistic");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries are allowed; endTransaction rolls back
    // if the DELETE fails. The seeded rows are not recreated, because onCreate callbacks run only
    // for a new file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Statistic`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint first pushes the deleted pages into the main file; VACUUM then runs only
      // when no outer transaction is open, since SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StatsDao statsDao() {
    // Double-checked lazy creation: the synchronized recheck makes racing first callers share a
    // single StatsDao_StatsDatabase_Impl.
    if (_statsDao != null) {
      return _statsDao;
    } else {
      synchronized(this) {
        if(_statsDao == null) {
          _statsDao = new StatsDao_StatsDatabase_Impl(this);
        }
        return _statsDao;
      }
    }
  }
}
