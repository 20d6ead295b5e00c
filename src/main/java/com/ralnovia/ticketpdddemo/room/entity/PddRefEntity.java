/*
 * Room row for table RefQuestion, keyed by an id in column `_id` that is not generated, so callers
 * must supply unique ids; NameQuestion is non-null.
 */
package com.ralnovia.ticketpdddemo.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "RefQuestion")
public class PddRefEntity {

    @PrimaryKey
    @ColumnInfo(name = "_id")
    public int id;

    @NonNull
    public String NameQuestion;
    public int RefQuestion;
    public int RefTheme;
    public int RefPart;


}
