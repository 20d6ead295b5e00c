/*
 * Room queries on the newquestiontheme table: its row count, the Name for a given dateUpdated
 * value, and every dateUpdated value.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

@Dao
public interface NewQuestionThemeDao {

  @Query("select count() from newquestiontheme")
  int getCount();

  @Query("select Name from newquestiontheme where dateUpdated = :dateUpdated")
  String getThemeName(int dateUpdated);

  @Query("select dateUpdated from newquestiontheme")
  int[] getAppVer();

}
