/*
 * Builds the SQLite open helper for a Room database holding one `Statistic` table. A
 * RoomOpenHelper delegate creates, drops and checks that table, and passes create and open events
 * on to registered callbacks. On open, the delegate stores the database and starts the
 * invalidation tracker, which watches only `Statistic`. clearAllTables empties the table and
 * compacts the file, and statsDao hands out one shared DAO created on first use.
 */
package com.ralnovia.ticketpdddemo.room.databases;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.ralnovia.ticketpdddemo.room.dao.StatsDao;
import com.ralnovia.ticketpdddemo.room.dao.StatsDao_StatsDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class StatsThemeDatabase_Impl extends StatsThemeDatabase {
  /**
   * Volatile so that a DAO published inside the lock in statsDao is fully visible to threads that
   * read it on the unlocked fast path.
   */
  private volatile StatsDao _statsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 2. The first trailing string equals the identity
    // hash written in createAllTables, so a later open can compare the stored value with it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Statistic` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `NumTicket` INTEGER NOT NULL, `MaxError` INTEGER NOT NULL, `MinError` INTEGER NOT NULL, `SumTry` INTEGER NOT NULL, `SumError` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A single row under a fixed id holds the identity hash; INSERT OR REPLACE keeps it at one
        // row on repeated creation.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f613db7a751eefece1554293801ff121\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `Statistic` is dropped here; the master table with the stored hash is left in
        // place.
        _db.execSQL("DROP TABLE IF EXISTS `Statistic`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the tracker and callbacks run, so both can rely on
        // it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema: each Column takes name, type, notNull and primary key position, so
        // `_id` is key column 1 and the other five are 0, meaning not part of the key.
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
        // Any difference from the live table throws, so a migration that, for example, left
        // SumError nullable fails when the database opens.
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
    return new InvalidationTracker(this, "Statistic");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread because the delete and VACUUM below block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Statistic`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs after the transaction ends so the deletes reach the main file.
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StatsDao statsDao() {
    if (_statsDao != null) {
      return _statsDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads that both saw null on the fast path do not
        // create two DAOs.
        if(_statsDao == null) {
          _statsDao = new StatsDao_StatsDatabase_Impl(this);
        }
        return _statsDao;
      }
    }
  }
}
