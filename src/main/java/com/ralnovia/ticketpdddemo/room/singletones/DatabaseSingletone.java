/*
 * Keeps one instance of each of four Room databases in static fields and builds them through the
 * inherited getRoomDatabase helper. Each call passes the database class, a file name, an optional
 * callback, a boolean flag and the migrations to use. Each getter builds its database on the first
 * call and returns the cached instance after that. Nothing in this class clears the fields, so
 * each file gets at most one instance per getter path.
 */
package com.ralnovia.ticketpdddemo.room.singletones;

import com.ralnovia.ticketpdddemo.room.abstracts.AbstractDatabaseSingletone;
import com.ralnovia.ticketpdddemo.room.databases.BookmarkDatabase;
import com.ralnovia.ticketpdddemo.room.databases.PddDatabase;
import com.ralnovia.ticketpdddemo.room.databases.StatsDatabase;
import com.ralnovia.ticketpdddemo.room.databases.StatsThemeDatabase;

public class DatabaseSingletone extends AbstractDatabaseSingletone {

    private static PddDatabase pddDatabase;
    private static StatsDatabase statsDatabase;
    private static StatsThemeDatabase statsThemeDatabase;
    private static BookmarkDatabase bookmarkDatabase;

    public static PddDatabase getPddDatabase() {
        if(pddDatabase == null) {
            // PDD.db passes no callback and a single migration object.
            pddDatabase = getRoomDatabase(
                    PddDatabase.class, "PDD.db", null, true, PddDatabase.MIGRATION);
        }
        return pddDatabase;
    }

    public static StatsDatabase getStatsDatabase() {
        if(statsDatabase == null) {
            // Stats.db and StatsTheme.db each pass their own callback and two migration objects.
            statsDatabase = getRoomDatabase(
                    StatsDatabase.class, "Stats.db", StatsDatabase.callback, true,
                    StatsDatabase.MIGRATION_1_2, StatsDatabase.MIGRATION_2_3);
        }
        return statsDatabase;
    }

    public static StatsThemeDatabase getStatsThemeDatabase() {
        if (statsThemeDatabase == null) {
            statsThemeDatabase = getRoomDatabase(
                    StatsThemeDatabase.class, "StatsTheme.db", StatsThemeDatabase.callback, true,
                    StatsThemeDatabase.MIGRATION_1_2, StatsThemeDatabase.MIGRATION_2_3);
        }
        return statsThemeDatabase;
    }

    public static BookmarkDatabase getBookmarkDatabase() {
        if(bookmarkDatabase == null) {
            // BookMark.db passes no callback and one migration.
            bookmarkDatabase = getRoomDatabase(
                    BookmarkDatabase.class, "BookMark.db", null, true, BookmarkDatabase.MIGRATION_1_2);
        }
        return bookmarkDatabase;
    }
}
