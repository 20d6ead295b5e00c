/*
 * Supplies the open helper Room uses for the bookmark database. On a fresh file it creates the
 * BookMark table and stores the identity hash. On open it keeps the connection and starts the
 * invalidation tracker. After a migration it compares the table on disk with the expected five
 * columns. clearAllTables empties the table in a transaction, and bookmarkDao builds a single
 * BookmarkDao_Impl that every caller shares.
 */
package com.ralnovia.ticketpdddemo.room.databases;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of BookmarkDatabase: one table, BookMark, at version 2.
 */
@SuppressWarnings("unchecked")
public class BookmarkDatabase_Impl extends BookmarkDatabase {
  /**
   * volatile, so the unlocked read in bookmarkDao sees a DAO fully built under the lock.
   */
  private volatile BookmarkDao _bookmarkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 must equal the version in BookmarkDatabase's @Database annotation. The first hash at
    // the end must equal the one stored in room_master_table below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns must match the ones validateMigration expects, or a migrated file would
        // fail the check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookMark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TicketNum` INTEGER NOT NULL, `QuestionNum` INTEGER NOT NULL, `AB` INTEGER NOT NULL, `CD` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash is compared with the first hash passed to RoomOpenHelper when the file
        // is opened later.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a815b3de22986c842f348b6e83c63867\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BookMark`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Hands creation to each callback added on the Room builder, in the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is kept and the tracker set up on it before the builder callbacks run, so
        // they see a ready database.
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
        // Expected BookMark shape, compared with what is on disk after MIGRATION_1_2. The last
        // Column argument is the primary-key position.
        final HashMap<String, TableInfo.Column> _columnsBookMark = new HashMap<String, TableInfo.Column>(5);
        _columnsBookMark.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBookMark.put("TicketNum", new TableInfo.Column("TicketNum", "INTEGER", true, 0));
        _columnsBookMark.put("QuestionNum", new TableInfo.Column("QuestionNum", "INTEGER", true, 0));
        _columnsBookMark.put("AB", new TableInfo.Column("AB", "INTEGER", true, 0));
        _columnsBookMark.put("CD", new TableInfo.Column("CD", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookMark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookMark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookMark = new TableInfo("BookMark", _columnsBookMark, _foreignKeysBookMark, _indicesBookMark);
        final TableInfo _existingBookMark = TableInfo.read(_db, "BookMark");
        // A mismatch throws, so the app stops rather than running on a table that lacks a column
        // or differs in type or nullability.
        if (! _infoBookMark.equals(_existingBookMark)) {
          throw new IllegalStateException("Migration didn't properly handle BookMark(com.ralnovia.ticketpdddemo.room.entity.BookmarkEntity).\n"
                  + " Expected:\n" + _infoBookMark + "\n"
                  + " Found:\n" + _existingBookMark);
        }
      }
    }, "a815b3de22986c842f348b6e83c63867", "50a1ea2ac5414da749ceac89926a8f0d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration picks the concrete SQLite helper; this method supplies
    // only the name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "BookMark");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BookMark`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether or not it succeeded. The checkpoint moves WAL
      // pages into the main file, and VACUUM, which is allowed only outside a transaction, then
      // compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    // Double-checked locking: the first call builds the DAO under the lock, and later calls return
    // the same instance without locking.
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }
}
