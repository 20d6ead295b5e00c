/*
 * Declares a second statistics database, file StatsTheme.db, with the same Statistic entity at
 * version 2; its OLD_VER and NEW_VER hide the parent's.
 */
package com.ralnovia.ticketpdddemo.room.databases;

import android.arch.persistence.room.Database;

import com.ralnovia.ticketpdddemo.room.entity.StatsEntity;

@Database(entities = {StatsEntity.class}, version = 2, exportSchema = false)
public abstract class StatsThemeDatabase extends StatsDatabase {

    public static final String NAME_DB = "StatsTheme.db";

    private static final int OLD_VER = 1;
    public static final int NEW_VER = 2;

}
