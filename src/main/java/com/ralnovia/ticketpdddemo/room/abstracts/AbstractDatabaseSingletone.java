/*
 * Builds Room database objects for subclasses from one shared static Application context. A
 * context passed to init is used; otherwise create falls back to MyApplication.getApplication() on
 * first use and keeps that value. getRoomDatabase forwards to create, which runs a fresh Room
 * builder on every call, so nothing is cached here.
 */
package com.ralnovia.ticketpdddemo.room.abstracts;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.ralnovia.ticketpdddemo.MyApplication;

/*
Родоначальник всех синглтонов, работающих с базой Room.
Если init(Application app) не вызван, используется MyApplication.getApplication().
*/

public abstract class AbstractDatabaseSingletone {

    /**
     * Shared by every subclass; once set, by init or by the fallback in create, it is reused by
     * all later builds.
     */
    private static Application app;

    public static void init(Application app) {
        AbstractDatabaseSingletone.app = app;
    }

    private static <T extends RoomDatabase> T create(@NonNull Class<T> klass, @NonNull String name, RoomDatabase.Callback callback, boolean allowMainThreadQueries, Migration... migrations) {
        if (app == null) {
            app = MyApplication.getApplication();
        }

        // When neither source gave a context, no database can be built and callers get null rather
        // than an exception.
        if (app == null) {
            return null;
        }

        RoomDatabase.Builder<T> builder = Room.databaseBuilder(app, klass, name);

        if (allowMainThreadQueries)
            builder.allowMainThreadQueries();

        if (callback != null)
            builder.addCallback(callback);

        if (migrations != null)
            builder.addMigrations(migrations);

        return builder.build();
    }

    /**
     * Вернуть объект соединения с базой данных
     */
    protected static <T extends RoomDatabase> T getRoomDatabase(@NonNull Class<T> klass, @NonNull String name, RoomDatabase.Callback callback, boolean allowMainThreadQueries, Migration... migrations) {
        return create(klass, name, callback, allowMainThreadQueries, migrations);
    }
}
