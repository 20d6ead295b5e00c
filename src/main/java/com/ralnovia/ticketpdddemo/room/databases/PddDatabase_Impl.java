/*
 * Builds and opens the Room-backed SQLite database that holds five tables: Question, RefQuestion,
 * Ticket2, NewQuestions and NewQuestionTheme. Room calls createOpenHelper, whose RoomOpenHelper
 * creates the schema on a fresh file and checks it against the expected layout after a migration.
 * On every open it also stores the connection and starts invalidation tracking before user
 * callbacks run. The invalidation tracker watches the same five tables, so writes through any DAO
 * notify observers of queries on them. DAOs are built lazily on first request and cached in
 * volatile fields, each bound to this database instance.
 */
package com.ralnovia.ticketpdddemo.room.databases;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.ralnovia.ticketpdddemo.room.dao.NewQuestionThemeDao;
import com.ralnovia.ticketpdddemo.room.dao.NewQuestionThemeDao_Impl;
import com.ralnovia.ticketpdddemo.room.dao.NewQuestionsDao;
import com.ralnovia.ticketpdddemo.room.dao.NewQuestionsDao_Impl;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao_Impl;
import com.ralnovia.ticketpdddemo.room.dao.PddThemeDao;
import com.ralnovia.ticketpdddemo.room.dao.PddThemeDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class PddDatabase_Impl extends PddDatabase {
  /**
   * Cached DAO, created on the first pddDbDao call; volatile so the unlocked read in that method
   * never sees a half-built object published by another thread, and the same holds for the three
   * DAO fields below.
   */
  private volatile PddDbDao _pddDbDao;

  private volatile PddThemeDao _pddThemeDao;

  private volatile NewQuestionsDao _newQuestionsDao;

  private volatile NewQuestionThemeDao _newQuestionThemeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 35 given to the delegate is the schema version RoomOpenHelper compares with the file's
    // stored version to choose between creating, migrating or rejecting. The first hash string
    // must equal the one written into room_master_table below, or the identity check on open
    // fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(35) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // TextQuestion, Commentary and Answer3 to Answer5 accept null while Answer1 and Answer2 do
        // not, so every Question row carries at least two answers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Question` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Number` INTEGER NOT NULL, `Ticket` INTEGER NOT NULL, `TextQuestion` TEXT, `Commentary` TEXT, `Answer1` TEXT NOT NULL, `Answer2` TEXT NOT NULL, `Answer3` TEXT, `Answer4` TEXT, `Answer5` TEXT, `AnswerTrue` INTEGER NOT NULL, `AB` INTEGER NOT NULL, `CD` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RefQuestion` (`_id` INTEGER NOT NULL, `NameQuestion` TEXT NOT NULL, `RefTheme` INTEGER NOT NULL, `RefQuestion` INTEGER NOT NULL, `RefPart` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Ticket2` (`_id` INTEGER NOT NULL, `TicketName` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewQuestions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketNum` INTEGER NOT NULL, `questionNum` INTEGER NOT NULL, `AB` INTEGER NOT NULL, `CD` INTEGER NOT NULL, `dateUpdated` INTEGER NOT NULL)");
        // The unique index makes ticketNum, questionNum, AB and CD a combined key: a second row
        // with, say, ticket 3, question 7, AB 1, CD 0 fails with a constraint error unless the
        // insert uses a replace or ignore strategy.
        _db.execSQL("CREATE UNIQUE INDEX `numberIndex` ON `NewQuestions` (`ticketNum`, `questionNum`, `AB`, `CD`)");
        // NewQuestionTheme is keyed by dateUpdated, so two rows with the same dateUpdated value
        // cannot coexist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewQuestionTheme` (`dateUpdated` INTEGER NOT NULL, `Name` TEXT NOT NULL, PRIMARY KEY(`dateUpdated`))");
        // room_master_table holds one row with the schema identity hash; INSERT OR REPLACE keeps
        // it at exactly one row if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0a816d0ffb6fcf5ddbbc6bffbfab9199\")");
      }

      // Drops only the five entity tables and leaves room_master_table; Room calls this when a
      // destructive fallback migration is configured.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Question`");
        _db.execSQL("DROP TABLE IF EXISTS `RefQuestion`");
        _db.execSQL("DROP TABLE IF EXISTS `Ticket2`");
        _db.execSQL("DROP TABLE IF EXISTS `NewQuestions`");
        _db.execSQL("DROP TABLE IF EXISTS `NewQuestionTheme`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a brand-new file and forwards to each registered
        // RoomDatabase.Callback in registration order; with none registered it does nothing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set and invalidation tracking prepared on this connection before the
        // user onOpen callbacks run, so those callbacks can already query through the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations. For each table it builds the expected columns, foreign keys and
      // indices, reads the actual layout with TableInfo.read, and throws IllegalStateException
      // listing both when they differ. A migration that leaves a wrong type, nullability or index
      // therefore stops the open instead of failing later inside a query.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsQuestion = new HashMap<String, TableInfo.Column>(13);
        // The boolean is the NOT NULL flag and the last argument is the column's position in the
        // primary key: 1 for _id and 0 for every other column. Answer3 below has false because
        // that column accepts null.
        _columnsQuestion.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsQuestion.put("Number", new TableInfo.Column("Number", "INTEGER", true, 0));
        _columnsQuestion.put("Ticket", new TableInfo.Column("Ticket", "INTEGER", true, 0));
        _columnsQuestion.put("TextQuestion", new TableInfo.Column("TextQuestion", "TEXT", false, 0));
        _columnsQuestion.put("Commentary", new TableInfo.Column("Commentary", "TEXT", false, 0));
        _columnsQuestion.put("Answer1", new TableInfo.Column("Answer1", "TEXT", true, 0));
        _columnsQuestion.put("Answer2", new TableInfo.Column("Answer2", "TEXT", true, 0));
        _columnsQuestion.put("Answer3", new TableInfo.Column("Answer3", "TEXT", false, 0));
        _columnsQuestion.put("Answer4", new TableInfo.Column("Answer4", "TEXT", false, 0));
        _columnsQuestion.put("Answer5", new TableInfo.Column("Answer5", "TEXT", false, 0));
        _columnsQuestion.put("AnswerTrue", new TableInfo.Column("AnswerTrue", "INTEGER", true, 0));
        _columnsQuestion.put("AB", new TableInfo.Column("AB", "INTEGER", true, 0));
        _columnsQuestion.put("CD", new TableInfo.Column("CD", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestion = new TableInfo("Question", _columnsQuestion, _foreignKeysQuestion, _indicesQuestion);
        final TableInfo _existingQuestion = TableInfo.read(_db, "Question");
        // A migrated Question table whose Answer1 accepts null differs from this expectation on
        // that column's flag, so the check throws.
        if (! _infoQuestion.equals(_existingQuestion)) {
          throw new IllegalStateException("Migration didn't properly handle Question(com.ralnovia.ticketpdddemo.room.entity.PddDbEntity).\n"
                  + " Expected:\n" + _infoQuestion + "\n"
                  + " Found:\n" + _existingQuestion);
        }
        final HashMap<String, TableInfo.Column> _columnsRefQuestion = new HashMap<String, TableInfo.Column>(5);
        _columnsRefQuestion.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsRefQuestion.put("NameQuestion", new TableInfo.Column("NameQuestion", "TEXT", true, 0));
        _columnsRefQuestion.put("RefTheme", new TableInfo.Column("RefTheme", "INTEGER", true, 0));
        _columnsRefQuestion.put("RefQuestion", new TableInfo.Column("RefQuestion", "INTEGER", true, 0));
        _columnsRefQuestion.put("RefPart", new TableInfo.Column("RefPart", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRefQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRefQuestion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRefQuestion = new TableInfo("RefQuestion", _columnsRefQuestion, _foreignKeysRefQuestion, _indicesRefQuestion);
        final TableInfo _existingRefQuestion = TableInfo.read(_db, "RefQuestion");
        if (! _infoRefQuestion.equals(_existingRefQuestion)) {
          throw new IllegalStateException("Migration didn't properly handle RefQuestion(com.ralnovia.ticketpdddemo.room.entity.PddRefEntity).\n"
                  + " Expected:\n" + _infoRefQuestion + "\n"
                  + " Found:\n" + _existingRefQuestion);
        }
        final HashMap<String, TableInfo.Column> _columnsTicket2 = new HashMap<String, TableInfo.Column>(2);
        _columnsTicket2.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTicket2.put("TicketName", new TableInfo.Column("TicketName", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicket2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTicket2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTicket2 = new TableInfo("Ticket2", _columnsTicket2, _foreignKeysTicket2, _indicesTicket2);
        final TableInfo _existingTicket2 = TableInfo.read(_db, "Ticket2");
        if (! _infoTicket2.equals(_existingTicket2)) {
          throw new IllegalStateException("Migration didn't properly handle Ticket2(com.ralnovia.ticketpdddemo.room.entity.PddThemeEntity).\n"
                  + " Expected:\n" + _infoTicket2 + "\n"
                  + " Found:\n" + _existingTicket2);
        }
        final HashMap<String, TableInfo.Column> _columnsNewQuestions = new HashMap<String, TableInfo.Column>(6);
        _columnsNewQuestions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNewQuestions.put("ticketNum", new TableInfo.Column("ticketNum", "INTEGER", true, 0));
        _columnsNewQuestions.put("questionNum", new TableInfo.Column("questionNum", "INTEGER", true, 0));
        _columnsNewQuestions.put("AB", new TableInfo.Column("AB", "INTEGER", true, 0));
        _columnsNewQuestions.put("CD", new TableInfo.Column("CD", "INTEGER", true, 0));
        _columnsNewQuestions.put("dateUpdated", new TableInfo.Column("dateUpdated", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewQuestions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewQuestions = new HashSet<TableInfo.Index>(1);
        // The expected index must match the actual one in name, uniqueness and ordered column
        // list; the same columns in another order or under another name count as a mismatch.
        _indicesNewQuestions.add(new TableInfo.Index("numberIndex", true, Arrays.asList("ticketNum","questionNum","AB","CD")));
        final TableInfo _infoNewQuestions = new TableInfo("NewQuestions", _columnsNewQuestions, _foreignKeysNewQuestions, _indicesNewQuestions);
        final TableInfo _existingNewQuestions = TableInfo.read(_db, "NewQuestions");
        if (! _infoNewQuestions.equals(_existingNewQuestions)) {
          throw new IllegalStateException("Migration didn't properly handle NewQuestions(com.ralnovia.ticketpdddemo.room.entity.NewQuestionsEntity).\n"
                  + " Expected:\n" + _infoNewQuestions + "\n"
                  + " Found:\n" + _existingNewQuestions);
        }
        final HashMap<String, TableInfo.Column> _columnsNewQuestionTheme = new HashMap<String, TableInfo.Column>(2);
        _columnsNewQuestionTheme.put("dateUpdated", new TableInfo.Column("dateUpdated", "INTEGER", true, 1));
        _columnsNewQuestionTheme.put("Name", new TableInfo.Column("Name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewQuestionTheme = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewQuestionTheme = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewQuestionTheme = new TableInfo("NewQuestionTheme", _columnsNewQuestionTheme, _foreignKeysNewQuestionTheme, _indicesNewQuestionTheme);
        final TableInfo _existingNewQuestionTheme = TableInfo.read(_db, "NewQuestionTheme");
        if (! _infoNewQuestionTheme.equals(_existingNewQuestionTheme)) {
          throw new IllegalStateException("Migration didn't properly handle NewQuestionTheme(com.ralnovia.ticketpdddemo.room.entity.NewQuestionThemeEntity).\n"
                  + " Expected:\n" + _infoNewQuestionTheme + "\n"
                  + " Found:\n" + _existingNewQuestionTheme);
        }
      }
    }, "0a816d0ffb6fcf5ddbbc6bffbfab9199", "69c6b6fb308ada27573386418ea59f25");
    // The factory from the Room configuration builds the helper, using the configured file name
    // and the open callback above, so every open goes through that create, migrate and validate
    // logic.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only tables in this list notify observers; a table left out would change silently for
    // observed queries.
    return new InvalidationTracker(this, "Question","RefQuestion","Ticket2","NewQuestions","NewQuestionTheme");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread unless the configuration allows main-thread queries; all
    // deletes share one transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted rather than tables dropped, so the schema, the unique index and the
      // identity row stay intact.
      _db.execSQL("DELETE FROM `Question`");
      _db.execSQL("DELETE FROM `RefQuestion`");
      _db.execSQL("DELETE FROM `Ticket2`");
      _db.execSQL("DELETE FROM `NewQuestions`");
      _db.execSQL("DELETE FROM `NewQuestionTheme`");
      super.setTransactionSuccessful();
    } finally {
      // Running endTransaction in finally rolls everything back if any DELETE threw before
      // setTransactionSuccessful.
      super.endTransaction();
      // A full WAL checkpoint first moves the deletions into the main file so that VACUUM can
      // reclaim their pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller still has an
      // outer transaction open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PddDbDao pddDbDao() {
    // The fast path reads the volatile field without locking, and the synchronized recheck makes
    // two threads racing on the first call share one PddDbDao_Impl.
    if (_pddDbDao != null) {
      return _pddDbDao;
    } else {
      synchronized(this) {
        if(_pddDbDao == null) {
          _pddDbDao = new PddDbDao_Impl(this);
        }
        return _pddDbDao;
      }
    }
  }

  @Override
  public PddThemeDao pddThemeDao() {
    // Same lazy pattern as pddDbDao; all four getters lock on this database instance, so they
    // share one lock.
    if (_pddThemeDao != null) {
      return _pddThemeDao;
    } else {
      synchronized(this) {
        if(_pddThemeDao == null) {
          _pddThemeDao = new PddThemeDao_Impl(this);
        }
        return _pddThemeDao;
      }
    }
  }

  @Override
  public NewQuestionsDao newQuestionsDao() {
    if (_newQuestionsDao != null) {
      return _newQuestionsDao;
    } else {
      synchronized(this) {
        if(_newQuestionsDao == null) {
          _newQuestionsDao = new NewQuestionsDao_Impl(this);
        }
        return _newQuestionsDao;
      }
    }
  }

  @Override
  public NewQuestionThemeDao newQuestionThemeDao() {
    if (_newQuestionThemeDao != null) {
      return _newQuestionThemeDao;
    } else {
      synchronized(this) {
        if(_newQuestionThemeDao == null) {
          _newQuestionThemeDao = new NewQuestionThemeDao_Impl(this);
        }
        return _newQuestionThemeDao;
      }
    }
  }
}
