package com.ralnovia.ticketpdddemo.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "BookMark")
public class BookmarkEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;

     /**
      * Queries must use the column names TicketNum and QuestionNum, not the field names.
      */
     @ColumnInfo(name = "TicketNum")
    public int Ticket;

    @ColumnInfo(name = "QuestionNum")
    public int Question;

    public int AB;
    public int CD;

}
