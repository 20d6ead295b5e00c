package com.ralnovia.ticketpdddemo.room.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.ralnovia.ticketpdddemo.room.interfaces.IDBRecreated;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the database asset "name" into getDatabasePath(name) when that file is missing or its
 * user_version is below "version". recreatedFinish gets true on the main thread when the file was
 * copied, false when it was already up to date or the copy failed.
 */
public class UpdateDBAsync extends AsyncTask<Void, Void, Boolean> {

    private IDBRecreated listener;
    private Context context;
    private String name;
    private int version;

    public UpdateDBAsync(IDBRecreated listener, String name, int version) {
        this.listener = listener;
        // The application context outlives the activity that started the task.
        this.context = listener.getContext().getApplicationContext();
        this.name = name;
        this.version = version;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File dbFile = context.getDatabasePath(name);
        if (dbFile.exists() && getVersion(dbFile) >= version) {
            return false;
        }
        return copyAsset(dbFile);
    }

    @Override
    protected void onPostExecute(Boolean recreated) {
        listener.recreatedFinish(recreated);
        listener = null;
    }

    /**
     * A file that cannot be opened counts as version 0, so it is replaced.
     */
    private int getVersion(File dbFile) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            return db.getVersion();
        } catch (Exception e) {
            return 0;
        } finally {
            if (db != null) db.close();
        }
    }

    private boolean copyAsset(File dbFile) {
        File dir = dbFile.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Removes the old file with its journal and WAL files, so no stale page reaches the new one.
        SQLiteDatabase.deleteDatabase(dbFile);

        boolean copied = false;
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getAssets().open(name);
            output = new FileOutputStream(dbFile);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.close();
            output = null;
            copied = true;
        } catch (Exception e) {
            // copied stays false
        } finally {
            close(input);
            close(output);
        }
        // A half-written file would pass for an empty database, so it is removed.
        if (!copied) {
            dbFile.delete();
        }
        return copied;
    }

    private static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
