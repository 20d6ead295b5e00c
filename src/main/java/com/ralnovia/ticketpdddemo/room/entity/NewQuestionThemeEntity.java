/*
 * Room row for table NewQuestionTheme keyed by dateUpdated, so two rows with the same dateUpdated
 * cannot coexist; Name is non-null.
 */
package com.ralnovia.ticketpdddemo.room.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "NewQuestionTheme")
public class NewQuestionThemeEntity {

    @PrimaryKey
    public int dateUpdated;
    @NonNull
    public String Name;
}
