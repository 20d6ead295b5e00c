package com.ralnovia.ticketpdddemo.room.util;

import android.arch.persistence.room.TypeConverter;

/**
 * Stores a boolean as the integer 1 or 0 of the AB and CD columns.
 */
public class RoomConverter {

    @TypeConverter
    public int boolToInt(boolean value) {
        return value ? 1 : 0;
    }
}
