/*
 * Declares the Room queries for the theme names, read in Ticket2 _id order, and for the number of
 * RefQuestion rows that belong to one theme.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface PddThemeDao {

    @Query("SELECT TicketName FROM Ticket2 ORDER BY _id")
    List<String> getThemeNames();

    @Query("SELECT count() FROM RefQuestion WHERE RefTheme = :themeId")
    int getCountTickets(int themeId);

}
