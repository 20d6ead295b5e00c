/*
 * Room row for table Ticket2, keyed by a caller-supplied id in column `_id`, with a non-null
 * TicketName.
 */
package com.ralnovia.ticketpdddemo.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "Ticket2")
public class PddThemeEntity {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    public int id;

    @NonNull
    public String TicketName;
}
