/*
 * Room query that returns every newquestions row with one dateUpdated value, sorted by ticket
 * number, then question number, then the CD flag.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.ralnovia.ticketpdddemo.room.entity.NewQuestionsEntity;

import java.util.List;

@Dao
public abstract class NewQuestionsDao {


    @Query("select * from newquestions where dateUpdated = :dateUpdated order by ticketNum, questionNum, CD")
    public abstract List<NewQuestionsEntity> getList(int dateUpdated);
}
