package com.ralnovia.ticketpdddemo.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "Question")
public class PddDbEntity {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    public int Ticket;
    public int Number;
    public String TextQuestion;
    public String Commentary;
    @NonNull
    public String Answer1;
    @NonNull
    public String Answer2;
    public String Answer3;
    public String Answer4;
    public String Answer5;
    public int AnswerTrue;
    public boolean AB;
    public boolean CD;


    /**
     * Ignored by Room, so it is never stored or loaded and stays null unless set in code.
     */
    @Ignore
    public String NameImage;

}
