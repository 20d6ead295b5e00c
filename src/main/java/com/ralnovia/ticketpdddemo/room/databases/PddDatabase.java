package com.ralnovia.ticketpdddemo.room.databases;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.ralnovia.ticketpdddemo.room.dao.NewQuestionThemeDao;
import com.ralnovia.ticketpdddemo.room.dao.NewQuestionsDao;
import com.ralnovia.ticketpdddemo.room.dao.PddDbDao;
import com.ralnovia.ticketpdddemo.room.dao.PddThemeDao;
import com.ralnovia.ticketpdddemo.room.entity.NewQuestionThemeEntity;
import com.ralnovia.ticketpdddemo.room.entity.NewQuestionsEntity;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.entity.PddRefEntity;
import com.ralnovia.ticketpdddemo.room.entity.PddThemeEntity;

/**
 * The question base PDD.db. The file comes from the assets (UpdateDBAsync installs it whenever its
 * user_version is below VERSION), so Room normally opens it at this version without migrating.
 */
@Database(entities = {PddDbEntity.class, PddRefEntity.class, PddThemeEntity.class,
        NewQuestionsEntity.class, NewQuestionThemeEntity.class}, version = 35, exportSchema = false)
public abstract class PddDatabase extends RoomDatabase {

    private static final int OLD_VER = 34;
    private static final int NEW_VER = 35;

    public abstract PddDbDao pddDbDao();

    public abstract PddThemeDao pddThemeDao();

    public abstract NewQuestionsDao newQuestionsDao();

    public abstract NewQuestionThemeDao newQuestionThemeDao();

    // Runs only when Room opens a version 34 file that UpdateDBAsync has not replaced (a screen
    // reopened without passing PreloadingActivity; a failed copy leaves no file at all). It adds
    // the new-question tables (empty) where they are missing and keeps the question tables as they
    // are, so the file opens at version 35.
    public final static Migration MIGRATION = new Migration(OLD_VER, NEW_VER) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `NewQuestions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticketNum` INTEGER NOT NULL, `questionNum` INTEGER NOT NULL, `AB` INTEGER NOT NULL, `CD` INTEGER NOT NULL, `dateUpdated` INTEGER NOT NULL)");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `numberIndex` ON `NewQuestions` (`ticketNum`, `questionNum`, `AB`, `CD`)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `NewQuestionTheme` (`dateUpdated` INTEGER NOT NULL, `Name` TEXT NOT NULL, PRIMARY KEY(`dateUpdated`))");
        }
    };
}
