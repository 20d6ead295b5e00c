/*
 * Tests of the exam screen's three modes, simple, bookmark and marathon, each opened from the
 * drawer's exam item and a mode button. The ticket, the timer expiry and the marathon save file
 * appear only after work that idling alone does not finish, so the tests poll with waitFor, which
 * idles the looper and sleeps between checks. waitForNewTicket waits for the TicketViewModel to
 * hold a ticket other than a given one with its created flag true. The marathon tests leave the
 * screen to make it save, wait with waitForExamScreenAndFile until the file has the ticket's byte
 * length, and then answer the continue dialog through answerMarathonDialog.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.ralnovia.ticketpdddemo.data.TicketViewModel;
import com.ralnovia.ticketpdddemo.model.SaveTicketRunnable;
import com.ralnovia.ticketpdddemo.model.Ticket;
import com.ralnovia.ticketpdddemo.model.TimerParameters;
import com.ralnovia.ticketpdddemo.model.TimerUp;
import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.ralnovia.ticketpdddemo.TestSupport.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: the three exam modes, started from the drawer's exam item and the ExamFragment buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Buttons in answer order A to E; a 1-based answer number n maps to index n - 1, so trueAnswer
     * 3 picks btnAnswerC.
     */
    private static final int[] ANSWER_BUTTONS = {R.id.btnAnswerA, R.id.btnAnswerB, R.id.btnAnswerC,
            R.id.btnAnswerD, R.id.btnAnswerE};

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void simpleExamCountsTimeAndOpensResultOnExpiry() throws Exception {
        final GeneralActivity activity = openExam();
        activity.findViewById(R.id.SimpleExam).performClick();
        // Passing null as the old ticket lets any ticket that is built count as new.
        Ticket ticket = waitForNewTicket(activity, null);
        // Question n of the exam is question n of a random ticket.
        assertEquals(20, ticket.size());
        // Each question n must be question n of its ticket, and every ticket number must lie in 1
        // to 40.
        for (int n = 1; n <= 20; n++) {
            assertEquals(n, ticket.getQuestion(n).realNumberQuestion);
            assertTrue(ticket.getQuestion(n).realNumberTicket >= 1 && ticket.getQuestion(n).realNumberTicket <= 40);
        }
        final MenuItem timerItem = activity.getToolbar().getMenu().findItem(R.id.txtTimer);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The title must read as two digits, a colon and two digits and have moved past
                // 00:00, which shows the timer runs and reaches the toolbar.
                return String.valueOf(timerItem.getTitle()).matches("\\d\\d:\\d\\d")
                        && !"00:00".equals(String.valueOf(timerItem.getTitle()));
            }
        });
        // The exam time is whole minutes; to reach the expiry in a second, the fragment's timer
        // is swapped for one resumed at 0:59 of 1 minute. The expiry arrives on the timer thread.
        GeneralQuestionFragment question = (GeneralQuestionFragment) frame(activity);
        // Pausing and unregistering the fragment first keeps the old timer from writing the title
        // after the swap.
        final TimerUp old = (TimerUp) question.timer;
        old.pause();
        old.deleteListener(question);
        // Waiting until the old timer reports that it is not running keeps two timers from ticking
        // at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !old.getTimerParametrs().isRunning;
            }
        });
        TimerParameters parameters = new TimerParameters();
        parameters.maxMinute = 1;
        parameters.saveSecond = 59;
        question.timer = new TimerUp(parameters);
        // The fragment is registered before run so that the first tick and the expiry reach it.
        question.timer.registerListener(question);
        question.timer.run();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return frame(activity) instanceof ResultFragment;
            }
        });
        // On expiry the title shows the full minute, 01:00, and the result screen has replaced the
        // questions.
        assertEquals("01:00", String.valueOf(timerItem.getTitle()));
    }

    @Test
    public void bookmarkExamNeedsABookmark() throws Exception {
        GeneralActivity activity = openExam();
        activity.findViewById(R.id.BookMarkExam).performClick();
        TestSupport.settle();
        assertEquals(activity.getString(R.string.NoQuestionInBookmark), ShadowToast.getTextOfLatestToast());
        assertTrue(frame(activity) instanceof ExamFragment);
        // The view model still holds no ticket, so the refused start built nothing.
        assertNull(ViewModelProviders.of(activity).get(TicketViewModel.class).getTicket());

        // A single bookmark on ticket 5, question 7; the exam built from it must hold exactly that
        // one question.
        DatabaseSingletone.getBookmarkDatabase().bookmarkDao().addBookMark(5, 7, true, false);
        activity.findViewById(R.id.BookMarkExam).performClick();
        Ticket ticket = waitForNewTicket(activity, null);
        assertTrue(frame(activity) instanceof GeneralQuestionFragment);
        assertEquals(1, ticket.size());
        assertEquals(5, ticket.getQuestion(1).realNumberTicket);
        assertEquals(7, ticket.getQuestion(1).realNumberQuestion);
    }

    /** With its last bookmark answered away, "next exam" only warns, and both buttons still work. */
    @Test
    public void bookmarkExamResultWithNoBookmarkLeftWarnsAndKeepsItsButtons() throws Exception {
        final GeneralActivity activity = openExam();
        final BookmarkDao bookmarks = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();
        bookmarks.addBookMark(5, 7, true, false);
        activity.findViewById(R.id.BookMarkExam).performClick();
        Ticket ticket = waitForNewTicket(activity, null);
        // The right answer ends the one-question exam and takes its bookmark away.
        activity.findViewById(ANSWER_BUTTONS[ticket.getQuestion(1).trueAnswer - 1]).performClick();
        // Both conditions are awaited, because the result screen and the bookmark's removal from
        // the database need not arrive together.
        waitFor(() -> frame(activity) instanceof ResultFragment && bookmarks.getBookMarkCount() == 0);

        // A baseline, so each tap below must add exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        // Two taps show that the warning repeats and that the button still works after its first
        // refusal.
        for (int tap = 1; tap <= 2; tap++) {
            activity.findViewById(R.id.resultButton2).performClick();
            TestSupport.settle();
            assertEquals(toasts + tap, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.NoQuestionInBookmark), ShadowToast.getTextOfLatestToast());
            assertTrue(frame(activity) instanceof ResultFragment);
        }
        // The other result button must still lead back to the exam screen.
        activity.findViewById(R.id.resultButton1).performClick();
        TestSupport.settle();
        assertTrue(frame(activity) instanceof ExamFragment);
    }

    /** A save cut short keeps its whole question-answer pairs; an empty one is reported and left. */
    @Test
    public void savedMarathonCutShortContinuesWithWhatItHolds() throws Exception {
        GeneralActivity activity = openExam();
        activity.findViewById(R.id.MarathonExam).performClick();
        Ticket ticket = waitForNewTicket(activity, null);
        // The ticket's bytes are taken before leaving; their length is the size the save file must
        // reach.
        byte[] bytes = ticket.getBytes();
        activity.onBackPressed();
        waitForExamScreenAndFile(activity, bytes.length);
        // Cut after the second question block: its answer block is missing.
        File file = new File(activity.getFilesDir(), SaveTicketRunnable.FILE_NAME);
        // The 4 bytes before the first question block, plus question 1, answer 1 and question 2,
        // leave answer 2 out, so the restored ticket keeps one whole pair and its size is 1.
        int cut = 4 + ticket.getQuestion(1).getBytes().length + ticket.getAnswer(1).getBytes().length
                + ticket.getQuestion(2).getBytes().length;
        Files.write(file.toPath(), Arrays.copyOf(bytes, cut));
        Ticket restored = answerMarathonDialog(activity, R.id.txtYes, ticket);
        assertEquals(1, restored.size());
        assertTrue(frame(activity) instanceof GeneralQuestionFragment);

        activity.onBackPressed();
        // The restored one-question ticket is saved in turn; its own byte length is awaited before
        // the file is emptied.
        waitForExamScreenAndFile(activity, restored.getBytes().length);
        Files.write(file.toPath(), new byte[0]);
        answerMarathonDialog(activity, R.id.txtYes, restored);
        // An empty file must give this toast and leave the exam screen in place, with no ticket
        // started.
        assertEquals("Ошибка", ShadowToast.getTextOfLatestToast());
        assertTrue(frame(activity) instanceof ExamFragment);
    }

    @Test
    public void marathonIsSavedOnPauseAndContinuedOrRenewed() throws Exception {
        GeneralActivity activity = openExam();
        activity.findViewById(R.id.MarathonExam).performClick();
        Ticket ticket = waitForNewTicket(activity, null);
        // Every question of category AB: 40 tickets of 20.
        assertEquals(800, ticket.size());
        assertTrue(frame(activity) instanceof GeneralQuestionFragment);
        // The marathon has no timer.
        assertFalse(activity.getToolbar().getMenu().findItem(R.id.txtTimer).isVisible());
        // Answers are picked on questions 3 and 500, and 500 becomes the current question, so the
        // byte comparison after restoring covers selections and position.
        ticket.getAnswer(3).setSelectNumber(2);
        ticket.getAnswer(500).setSelectNumber(1);
        ticket.selectQuestion(500);
        byte[] bytes = ticket.getBytes();

        // Leaving the unfinished marathon pauses its screen, which writes the file.
        activity.onBackPressed();
        waitForExamScreenAndFile(activity, bytes.length);

        // Continue reads the file back: the same questions, answers and current question give the
        // same bytes.
        Ticket restored = answerMarathonDialog(activity, R.id.txtYes, ticket);
        assertTrue(frame(activity) instanceof GeneralQuestionFragment);
        assertEquals(500, restored.getCurrentQuestion().numberQuestion);
        assertArrayEquals(bytes, restored.getBytes());

        // The file is dropped so that the wait below sees the restored marathon saved again.
        SaveTicketRunnable.deleteSavedTicket(activity);
        activity.onBackPressed();
        waitForExamScreenAndFile(activity, bytes.length);
        // No must build a fresh marathon: 800 questions again, current question 1 and nothing
        // picked on question 3.
        Ticket renewed = answerMarathonDialog(activity, R.id.txtNo, restored);
        assertEquals(800, renewed.size());
        assertEquals(1, renewed.getCurrentQuestion().numberQuestion);
        assertEquals(0, renewed.getAnswer(3).selectNumber);
    }

    /**
     * Taps the marathon button, finds the continue dialog by scanning all support fragments, taps
     * the given button and waits for a ticket that is not old.
     */
    private static Ticket answerMarathonDialog(GeneralActivity activity, int button, Ticket old) throws Exception {
        activity.findViewById(R.id.MarathonExam).performClick();
        TestSupport.settle();
        MarathonRequestDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The last matching fragment wins; if none is found, dialog stays null and the click
            // below throws.
            if (fragment instanceof MarathonRequestDialog) dialog = (MarathonRequestDialog) fragment;
        }
        dialog.getDialog().findViewById(button).performClick();
        return waitForNewTicket(activity, old);
    }

    private static void waitForExamScreenAndFile(final GeneralActivity activity, final long length) throws Exception {
        final File file = new File(activity.getFilesDir(), SaveTicketRunnable.FILE_NAME);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The file length must equal the expected byte count exactly, so a file written
                // only in part keeps the wait going.
                return frame(activity) instanceof ExamFragment && file.length() == length;
            }
        });
    }

    private static GeneralActivity openExam() {
        GeneralActivity activity = TestSupport.startApp();
        NavigationView navigation = activity.findViewById(R.id.navigationDrawer);
        // The drawer's exam item, passed on as a tap would be, switches the frame to ExamFragment
        // before any mode button is used.
        navigation.getMenu().performIdentifierAction(R.id.examMenuItem, 0);
        TestSupport.settle();
        return activity;
    }

    /** Waits until a ticket other than old is built and its screen has settled. */
    private static Ticket waitForNewTicket(GeneralActivity activity, final Ticket old) throws Exception {
        // The view model is taken from the activity's scope, where the exam screens keep their
        // ticket.
        final TicketViewModel model = ViewModelProviders.of(activity).get(TicketViewModel.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The LiveData is read on every poll and may still be null before any ticket has
                // been asked for.
                LiveData<Boolean> created = model.created;
                // The comparison is by reference, so a restored ticket counts as new even when its
                // bytes equal the old one's.
                return model.getTicket() != old && created != null && Boolean.TRUE.equals(created.getValue());
            }
        });
        TestSupport.settle();
        return model.getTicket();
    }

    /** Idles the main looper until the condition holds, for at most about a minute. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 3000 rounds of idling and a 20 ms sleep, about a minute; the final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            TestSupport.idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
