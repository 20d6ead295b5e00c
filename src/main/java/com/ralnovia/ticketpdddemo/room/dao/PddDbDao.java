/*
 * Reads questions from the Question table and attaches to each the name of a drawable to show with
 * it. Each public method runs one of the Room queries at the bottom and then fills NameImage by
 * resolving a resource name through the application's Resources, so every call needs
 * MyApplication.getApplication() to return a context. readThemeItem first turns a RefQuestion
 * reference into a ticket and question before it reads.
 */
package com.ralnovia.ticketpdddemo.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;
import android.content.res.Resources;

import com.ralnovia.ticketpdddemo.MyApplication;
import com.ralnovia.ticketpdddemo.room.entity.PddDbEntity;
import com.ralnovia.ticketpdddemo.room.entity.PddRefEntity;
import com.ralnovia.ticketpdddemo.room.util.RoomConverter;

import java.util.List;

@Dao
public abstract class PddDbDao {

    public PddDbEntity readItem(int numTicket, int numQuestion, boolean AB){
        PddDbEntity pddDbEntity = getItem(numTicket, numQuestion, AB);
        pddDbEntity.NameImage = getNameImage(numTicket, numQuestion, AB);
        return pddDbEntity;
    }

    public PddDbEntity readThemeItem(int idTheme, int numQuestion, boolean AB) {
        PddRefEntity itemRef = getPddRefEntity(idTheme);
        int refPart = itemRef.RefPart;
        // Each RefPart spans 20 tickets: RefPart 3 with numQuestion 5 gives an offset of 40 and
        // ticket 45, and the question read is RefQuestion.
        int partOffset = (refPart - 1) * 20;
        int itemTicket = numQuestion + partOffset;
        int refQuestion = itemRef.RefQuestion;
        return readItem(itemTicket, refQuestion, AB);
    }

    public List<PddDbEntity> readList(int numTicket, boolean AB){
        List<PddDbEntity> result = getList(numTicket, AB);
        fillNameImage(result, AB);
        return result;
    }

    public List<PddDbEntity> readAll(boolean AB){
        List<PddDbEntity> result = getAll(AB);
        fillNameImage(result, AB);
        return result;
    }

    private void fillNameImage(List<PddDbEntity> list, boolean AB){
        for (PddDbEntity pddDbEntity: list) {
            pddDbEntity.NameImage = getNameImage(pddDbEntity.Ticket, pddDbEntity.Number, AB);
        }
    }
    /**
     * Tries pdd_<ticket>_<question>_ab (or _cd), then the same name without the suffix, then
     * noimage; for ticket 2, question 7 and AB true it tries pdd_2_7_ab and then pdd_2_7.
     */
    private String getNameImage(int numTicket, int numQuestion, boolean AB){
        StringBuilder nameImage = new StringBuilder();
        nameImage.append("pdd_").append(numTicket).append("_").append(numQuestion);
        if (AB)
            nameImage.append("_ab");
        else
            nameImage.append("_cd");

        Context appContext = MyApplication.getApplication();
        Resources res = appContext.getResources();
        int idImageTicket = res.getIdentifier(nameImage.toString(),
                "drawable", appContext.getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        if (idImageTicket == 0){
            // правим имя картинки (вырезаем суффикс _ab/_cd)
            int length = nameImage.length();
            // Both suffixes are three characters long, so removing the last three strips exactly
            // the suffix appended above.
            nameImage.delete(length-3, length);
            idImageTicket = res.getIdentifier(nameImage.toString(),
                    "drawable", appContext.getPackageName());
            if (idImageTicket == 0) {
                nameImage = new StringBuilder();
                nameImage.append("noimage");
            }
        }
        return nameImage.toString();
    }

    @Query("SELECT * FROM RefQuestion WHERE _id = :id")
    protected abstract PddRefEntity getPddRefEntity(int id);

    /**
     * The boolean is bound as RoomConverter's integer and SQLite's NOT flips it; taking true as 1,
     * true matches rows with AB = 1 or CD = 0 and false matches AB = 0 or CD = 1, and Limit 1
     * keeps only the first such row.
     */
    @TypeConverters(RoomConverter.class)
    @Query("SELECT * FROM Question WHERE Ticket = :numTicket AND Number = :numQuestion AND (AB = :AB OR CD = NOT :AB) Limit 1")
    protected abstract PddDbEntity getItem(int numTicket, int numQuestion, boolean AB);

    @TypeConverters(RoomConverter.class)
    @Query("SELECT * FROM QUESTION WHERE AB = :AB OR CD = NOT :AB ORDER BY Ticket, Number")
    protected abstract List<PddDbEntity> getAll(boolean AB);

    @TypeConverters(RoomConverter.class)
    @Query("SELECT * FROM Question WHERE Ticket = :numTicket AND (AB = :AB OR CD = NOT :AB) ORDER BY Number")
    protected abstract List<PddDbEntity> getList(int numTicket, boolean AB);
}
