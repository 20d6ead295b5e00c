package com.ralnovia.ticketpdddemo.room.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * The unique index forbids two rows with the same ticketNum, questionNum, AB and CD values.
 */
@Entity(indices = {@Index(name = "numberIndex", unique = true, value = {"ticketNum", "questionNum", "AB", "CD"})}, tableName = "NewQuestions")
public class NewQuestionsEntity {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public int dateUpdated;
    public int ticketNum;
    public int questionNum;
    public int AB;
    public int CD;
}
