/*
 * Declares the Room database that keeps ticket statistics in a Statistic table at schema version
 * 3, with migrations that rebuild that table and a creation callback that seeds it.
 */
package com.ralnovia.ticketpdddemo.room.databases;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.os.Build;
import android.support.annotation.NonNull;

import com.ralnovia.ticketpdddemo.room.dao.StatsDao;
import com.ralnovia.ticketpdddemo.room.entity.StatsEntity;

@Database(entities = {StatsEntity.class}, version = 3, exportSchema = false)
public abstract class StatsDatabase extends RoomDatabase {

    public static final String NAME_DB = "Stats.db";

    // OLD_VER - 1 gives 1, so the two migrations below cover 1 to 2 and 2 to 3.
    private static final int OLD_VER = 2;
    public static final int NEW_VER = 3;

    public abstract StatsDao statsDao();

    // Rebuilds Statistic by renaming, creating, copying and dropping, so the new table has exactly
    // the listed NOT NULL columns with an autoincrement key while keeping every row and its _id.
    // Foreign key enforcement is switched off during the swap and switched back on afterwards.
    private static void updateBd(@NonNull SupportSQLiteDatabase database){
        database.execSQL("PRAGMA foreign_keys=off");
        // The explicit transaction wraps the four steps only above JELLY_BEAN; on older levels the
        // statements run without it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            database.execSQL("BEGIN TRANSACTION");
        }

        database.execSQL( "ALTER TABLE Statistic RENAME TO StatisticOld" );
        database.execSQL( "CREATE TABLE Statistic (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "NumTicket INTEGER NOT NULL ," +
                "MaxError INTEGER NOT NULL, " +
                "MinError INTEGER NOT NULL, " +
                "SumTry INTEGER NOT NULL, " +
                "SumError INTEGER NOT NULL)" );
        database.execSQL( "INSERT INTO Statistic(_id, NumTicket, MaxError, MinError, SumTry, SumError)" +
                " SELECT _id, NumTicket, MaxError, MinError, SumTry, SumError" +
                " FROM StatisticOld" );
        database.execSQL( "DROP TABLE IF EXISTS StatisticOld" );

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            database.execSQL("COMMIT;");
        }
        database.execSQL("PRAGMA foreign_keys=on;");
    }

    public final static Migration MIGRATION_2_3 = new Migration(OLD_VER, NEW_VER) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            updateBd(database);
        }
    };

    // Runs the same rebuild as the 2 to 3 migration, so a version-1 file opened at version 3 with
    // both migrations registered is rebuilt twice in a row.
    public final static Migration MIGRATION_1_2 = new Migration(OLD_VER - 1, OLD_VER) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            updateBd(database);
        }
    };

    // Runs only when the file is first created. It seeds 40 rows with NumTicket 1 to 40 and all
    // counters at zero; _id comes from autoincrement, so a fresh file gets _id 1 to 40, matching
    // NumTicket.
    public static final RoomDatabase.Callback callback = new RoomDatabase.Callback(){

        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
            for (int i = 1; i <= 40; i++){
                db.execSQL("INSERT INTO Statistic(NumTicket, MaxError, MinError, SumTry, SumError)" +
                        " VALUES (?, 0, 0, 0, 0)", new Object[]{i});
            }
        }

    };

}
