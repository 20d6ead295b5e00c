/*
 * Tests the database rules that the app's screens rest on, working against the real PDD.db asset.
 * install() copies the asset through UpdateDBAsync with version 35 and settles until
 * recreatedFinish reports whether the file was replaced. ticket() waits for a ticket's background
 * create() to finish. count() and stats() read results straight from the files with
 * SQLiteDatabase, so the checks do not depend on the DAOs they test. Bookmarks are checked per
 * category flag, and theme-ticket results are checked to land in StatsTheme.db.
 */
package com.ralnovia.ticketpdddemo.room;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnovia.ticketpdddemo.TestSupport;
import com.ralnovia.ticketpdddemo.model.DividedNumbersTicket;
import com.ralnovia.ticketpdddemo.model.DividedThemeTicket;
import com.ralnovia.ticketpdddemo.model.SimpleQuestion;
import com.ralnovia.ticketpdddemo.model.Ticket;
import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.interfaces.IDBRecreated;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;
import com.ralnovia.ticketpdddemo.room.util.UpdateBookmarkBase;
import com.ralnovia.ticketpdddemo.room.util.UpdateDBAsync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The data rules job 1 and the ticket jobs rest on: the PDD.db install by version, bookmarks kept
 * per category, and theme-ticket statistics in their own file.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /**
     * Set in setUp after TestSupport.setUp, and used as the Context for the database files and
     * tickets.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void installReplacesOnlyAFileBelowTheVersion() {
        // Builds PDD.db by hand. The table Mine is absent from the asset, so it shows whether the
        // file was replaced.
        File file = app.getDatabasePath("PDD.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Mine (x INTEGER)");
        // Version 35 is the same one install passes to UpdateDBAsync.
        db.setVersion(35);
        db.close();

        // At the same version, recreatedFinish gets false and Mine survives.
        assertFalse("a file at the version is kept", install());
        assertEquals(1, count(file, "SELECT count() FROM sqlite_master WHERE name = 'Mine'"));

        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Lowering the version to 34 makes the file older than required.
        db.setVersion(34);
        db.close();

        assertTrue("a file below the version is replaced", install());
        assertEquals(0, count(file, "SELECT count() FROM sqlite_master WHERE name = 'Mine'"));
        assertEquals(35, count(file, "PRAGMA user_version"));
        // After replacement the Question table holds the asset's 40 × 20 × 2 = 1600 rows.
        assertEquals(40 * 20 * 2, count(file, "SELECT count() FROM Question"));
    }

    @Test
    public void bookmarkWrittenInAbIsFoundInAbOnlyAndRemovedAgain() {
        install();
        // The third constructor argument selects the bookmark category: true here, and false in
        // the second lookup below.
        SimpleQuestion question = ticket(new DividedNumbersTicket(app, 3, true, false)).getQuestion(5);
        question.setBookMark(true);
        // run is called directly, so the write is done before the checks below.
        new UpdateBookmarkBase(question).run();

        BookmarkDao dao = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();
        // The same ticket and question under the other category flag are absent.
        assertTrue(dao.isExist(3, 5, true));
        assertFalse(dao.isExist(3, 5, false));
        // A freshly loaded ticket of the same category sees the mark, and one of the other
        // category does not.
        assertTrue(ticket(new DividedNumbersTicket(app, 3, true, false)).getQuestion(5).isBookMark());
        assertFalse(ticket(new DividedNumbersTicket(app, 3, false, false)).getQuestion(5).isBookMark());

        question.setBookMark(false);
        new UpdateBookmarkBase(question).run();
        assertFalse(dao.isExist(3, 5, true));
        // Removing the only bookmark leaves none at all.
        assertEquals(0, dao.getBookMarkCount());
    }

    @Test
    public void themeTicketResultLandsInStatsThemeDb() {
        install();
        Ticket theme = ticket(new DividedThemeTicket(app, 7, true, false));
        for (int i = 1; i <= theme.size(); i++) {
            // Three wrong answers, the rest right.
            int right = theme.getQuestion(i).trueAnswer;
            // right % 2 + 1 always differs from right: 1→2, 2→1, 3→2, 4→1, 5→2.
            theme.getAnswer(i).setSelectNumber(i <= 3 ? right % 2 + 1 : right);
        }
        // As GeneralQuestionFragment.openResult does for a theme ticket (app mode 0, fragment mode 1).
        DatabaseSingletone.getStatsThemeDatabase().statsDao().saveResult(theme);

        File file = app.getDatabasePath("StatsTheme.db");
        // A first try with three errors gives MaxError 3, MinError 3, SumTry 1 and SumError 3.
        assertArrayEquals(new int[]{3, 3, 1, 3}, stats(file, 7));
        // The plain statistics database got no row for ticket 7.
        assertEquals(0, DatabaseSingletone.getStatsDatabase().statsDao().readItem(7).SumTry);
    }

    /** Installs the PDD.db asset the way PreloadingActivity does; returns what recreatedFinish got. */
    private boolean install() {
        // A one-slot array lets the anonymous callback store its answer. null means it has not
        // been called yet.
        final Boolean[] result = new Boolean[1];
        new UpdateDBAsync(new IDBRecreated() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public void recreatedFinish(boolean recreated) {
                result[0] = recreated;
            }
        }, "PDD.db", 35).execute();
        // Settles up to 100 times so the task and its callback can run.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            TestSupport.settle();
        }
        assertNotNull("recreatedFinish was called", result[0]);
        return result[0];
    }

    /** Waits until the ticket's background create() has filled it. */
    private static <T extends Ticket> T ticket(T ticket) {
        // Settles until getCreated() holds true. If it never does, the size check below fails.
        for (int i = 0; i < 100 && !ticket.getCreated().getValue(); i++) {
            TestSupport.settle();
        }
        // Each ticket in the asset holds 20 questions.
        assertEquals(20, ticket.size());
        return ticket;
    }

    private static int count(File file, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The cursor closes through try-with-resources and the database in finally, so no handle
        // stays open on the file.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }

    /** MaxError, MinError, SumTry, SumError of the ticket's row, read from the file itself. */
    private static int[] stats(File file, int numTicket) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The ticket number is bound as a parameter, and the column order sets the order of the
        // returned array.
        try (Cursor cursor = db.rawQuery("SELECT MaxError, MinError, SumTry, SumError FROM Statistic"
                + " WHERE NumTicket = ?", new String[]{String.valueOf(numTicket)})) {
            // Fails if the ticket has no row.
            assertTrue(cursor.moveToFirst());
            return new int[]{cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)};
        } finally {
            db.close();
        }
    }
}
