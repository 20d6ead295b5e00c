package com.ralnovia.ticketpdddemo.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * This must match the Statistic schema that StatsThemeDatabase_Impl validates column by column.
 * Field changes need a migration.
 */
@Entity(tableName = "Statistic")
public class StatsEntity {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    public int NumTicket;
    public int MaxError;
    public int MinError;
    public int SumTry;
    public int SumError;
}
