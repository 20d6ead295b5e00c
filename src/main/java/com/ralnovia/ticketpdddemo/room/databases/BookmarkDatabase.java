package com.ralnovia.ticketpdddemo.room.databases;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.entity.BookmarkEntity;

/**
 * Holds the BookMark table at version 2: one row per bookmarked question, with the category in the
 * AB and CD flags.
 */
@Database(entities = {BookmarkEntity.class}, version = 2, exportSchema = false)
public abstract class BookmarkDatabase extends RoomDatabase {

    private static final int OLD_VER = 1;
    private static final int NEW_VER = 2;

    public abstract BookmarkDao bookmarkDao();

    // Takes version 1 to be the same table without the category flags (from before the CD
    // category). The flags are added, and the rows kept become AB bookmarks (AB = 1, CD = 0).
    public final static Migration MIGRATION_1_2 = new Migration(OLD_VER, NEW_VER) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE BookMark ADD COLUMN AB INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE BookMark ADD COLUMN CD INTEGER NOT NULL DEFAULT 0");
        }
    };
}
