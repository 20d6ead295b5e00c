/*
 * Robolectric tests that start the app through TestSupport and walk the ticket screens as a user
 * would. Each test selects a tab of SelectTicketFragment, clicks a row, and waits until
 * TicketViewModel reports the ticket created and the current question's pager page exists; then it
 * clicks answers, menu items and dialog buttons. Assertions read the Ticket model, drawable
 * resource ids through Robolectric shadows, and the Room DAOs behind DatabaseSingletone. Database
 * work runs on background threads, so until and settle alternate main-looper idling with short
 * sleeps instead of asserting right after a click. Some tests seed preferences or bookmarks before
 * opening a ticket to choose the behaviour under test.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.data.TicketViewModel;
import com.ralnovia.ticketpdddemo.model.BookMarkTicket;
import com.ralnovia.ticketpdddemo.model.ChangedQuestionTicket;
import com.ralnovia.ticketpdddemo.model.DividedThemeTicket;
import com.ralnovia.ticketpdddemo.model.SimpleQuestion;
import com.ralnovia.ticketpdddemo.model.Ticket;
import com.ralnovia.ticketpdddemo.room.dao.BookmarkDao;
import com.ralnovia.ticketpdddemo.room.entity.StatsEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static com.ralnovia.ticketpdddemo.TestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3-7 through the screens as GeneralActivity joins them: the ticket lists (numbers, themes,
 * bookmarks), the question screen and the result.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest {

    /**
     * Indexed by answer number minus one, so answer 1 is btnAnswerA and answer 5 is btnAnswerE.
     */
    private static final int[] ANSWER_BUTTONS = {R.id.btnAnswerA, R.id.btnAnswerB, R.id.btnAnswerC,
            R.id.btnAnswerD, R.id.btnAnswerE};

    /**
     * Set inside each test rather than in setUp, because some tests write preferences before the
     * app starts or need its controller.
     */
    private GeneralActivity activity;

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** Jobs 3 and 7: ticket 1 answered with 3 errors fails, is saved and shows in its list row. */
    @Test
    public void numberTicketAnsweredToTheEndShowsResultAndUpdatesItsStatistics() {
        activity = TestSupport.startApp();
        // Row 0 of the numbers tab is ticket 1. Its toolbar title is the training-mode text
        // followed by the number 1.
        Ticket ticket = open(row(tab(0), 0));
        assertEquals(20, ticket.size());
        assertEquals(activity.getString(R.string.TxtTrainMode) + 1, activity.getToolbar().getTitle().toString());

        // Question 1 is answered right and question 2 wrong. The clicked buttons' backgrounds show
        // this by drawable resource.
        Button right = answer(true);
        Button wrong = answer(false);
        assertEquals(R.drawable.btn_usual_green, shadowOf(right.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.btn_usual_red, shadowOf(wrong.getBackground()).getCreatedFromResId());
        // The strip: 1 green, 2 red, 3 (current) blue.
        assertEquals(3, card(1).state);
        assertEquals(2, card(2).state);
        assertEquals(1, card(3).state);
        // Questions 3 and 4 are also wrong. The loop then answers questions 5 to 20 right: 1 + 16
        // right and 3 wrong make 20, hence "3" errors.
        answer(false);
        answer(false);
        for (int i = 4; i < 20; i++) answer(true);

        assertTrue(frame(activity) instanceof ResultFragment);
        assertEquals(activity.getString(R.string.TxtNotSuccess), text(R.id.txtSuccess));
        assertEquals(activity.getString(R.string.TxtErrorAmount) + " 3", text(R.id.txtErrorAmount));
        // The result list lives in a child fragment, one row per question. The colour of row 0
        // marks a right choice and the colour of row 1 a wrong one.
        RecyclerView results = (RecyclerView) frame(activity).getChildFragmentManager()
                .findFragmentById(R.id.generalResultFrame).getView();
        assertEquals(20, results.getAdapter().getItemCount());
        TextView first = row(results, 0).findViewById(R.id.txtResultSelectAnswer);
        TextView second = row(results, 1).findViewById(R.id.txtResultSelectAnswer);
        assertEquals(0xFF00D20A, first.getCurrentTextColor());
        assertEquals(0xFFFF0000, second.getCurrentTextColor());

        // Statistics are written on a background thread, so the test waits for ticket 1's SumTry
        // to reach 1 before leaving the result screen.
        until(() -> stats(1).SumTry == 1);
        activity.findViewById(R.id.resultButton1).performClick();
        TestSupport.settle();
        // Back on the lists, ticket 1's row shows the minimum of 3 errors and the error icon.
        View row = row(tab(0), 0);
        assertEquals(activity.getString(R.string.TxtMinErrors) + " 3",
                ((TextView) row.findViewById(R.id.txtMinErrors)).getText().toString());
        ImageView icon = row.findViewById(R.id.imgTicket);
        assertEquals(R.drawable.ticket_error, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Job 4: a theme ticket holds question 1 of tickets 1-20; the "new questions" ticket its list. */
    @Test
    public void themeAndChangedQuestionTicketsOpenWithTheirListedQuestions() {
        activity = TestSupport.startApp();
        RecyclerView themes = tab(1);
        // Row 0: the special block header, 1: its ticket, 2: theme 1, 3: its first ticket.
        Ticket ticket = open(row(themes, 3));
        // In a theme ticket, question i is question 1 of ticket i, checked for i from 1 to 20.
        assertTrue(ticket instanceof DividedThemeTicket);
        assertEquals(20, ticket.size());
        for (int i = 1; i <= 20; i++) {
            assertEquals(i, ticket.getQuestion(i).realNumberTicket);
            assertEquals(1, ticket.getQuestion(i).realNumberQuestion);
        }
        assertEquals("Вопрос 1 билета 1 (AB)",
                ((TextView) page().getView().findViewById(R.id.txtQuestionText)).getText().toString());

        // Back returns to the lists. Row 1 of the themes tab is the changed-questions ticket.
        activity.onBackPressed();
        TestSupport.settle();
        ticket = open(row(tab(1), 1));
        assertTrue(ticket instanceof ChangedQuestionTicket);
        // NewQuestions of 01.03.2019: ticket 4k+1, question 2k+1, AB and CD in turn.
        assertEquals(10, ticket.size());
        // Worked case: k = 3 gives ticket 13, question 7, and CD because k is odd.
        for (int k = 0; k < 10; k++) {
            SimpleQuestion question = ticket.getQuestion(k + 1);
            assertEquals(4 * k + 1, question.realNumberTicket);
            assertEquals(2 * k + 1, question.realNumberQuestion);
            assertEquals(k % 2 == 0, question.question.endsWith("(AB)"));
        }
        // The title carries the real ticket and question of question 1 (1/1) and its category, AB.
        assertEquals(activity.getString(R.string.TxtQuestion) + " 1/1 AB", activity.getToolbar().getTitle().toString());
    }

    /** Jobs 5 and 6: a wrong answer and the toolbar toggle add bookmarks; their page opens them. */
    @Test
    public void bookmarksFromWrongAnswerAndToolbarOpenAsABookmarkTicket() {
        activity = TestSupport.startApp();
        // The bookmarks tab starts with no rows.
        assertEquals(0, tab(2).getAdapter().getItemCount());
        open(row(tab(0), 0));
        // The wrong answer bookmarks question 1 and moves on. The toolbar toggle then bookmarks
        // question 2, which gives two bookmarks, one of them (1, 2).
        answer(false);
        clickMenu(R.id.btnBookMark);
        assertEquals(R.drawable.bookmark, shadowOf(activity.getToolbar().getMenu().findItem(R.id.btnBookMark)
                .getIcon()).getCreatedFromResId());
        BookmarkDao bookmarks = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();
        until(() -> bookmarks.getBookMarkCount() == 2);
        assertTrue(bookmarks.isExist(1, 2, true));

        activity.onBackPressed();
        TestSupport.settle();
        RecyclerView pages = tab(2);
        // Both bookmarks of ticket 1 fall into one page row, whose label is formatted with 1 and
        // 2.
        assertEquals(1, pages.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.TxtBookMarkQuestions, 1, 2),
                ((TextView) row(pages, 0).findViewById(R.id.txtThemeName)).getText().toString());
        Ticket ticket = open(row(pages, 0));
        assertTrue(ticket instanceof BookMarkTicket);
        assertEquals(2, ticket.size());
        assertEquals("Вопрос 1 билета 1 (AB)", ticket.getQuestion(1).question);
        assertEquals("Вопрос 2 билета 1 (AB)", ticket.getQuestion(2).question);

        // A right answer takes the bookmark away again (setting on).
        answer(true);
        // Answering question 1 right removes its bookmark, leaving only (1, 2).
        until(() -> bookmarks.getBookMarkCount() == 1);
        assertFalse(bookmarks.isExist(1, 1, true));
    }

    /** Jobs 4 and 5: a changed CD question shows its CD bookmark, not an AB one of that number. */
    @Test
    public void changedQuestionTicketLooksBookmarksUpInEachQuestionsCategory() {
        activity = TestSupport.startApp();
        BookmarkDao bookmarks = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();
        // Questions 2 and 4 of the changed ticket: ticket 5 question 3 (CD), ticket 13 question 7 (CD).
        bookmarks.addBookMark(5, 3, false, true);
        // Same numbers as changed question 4 but with the two flags swapped, so that question must
        // not count it as bookmarked.
        bookmarks.addBookMark(13, 7, true, false);
        Ticket ticket = open(row(tab(1), 1));
        assertTrue(ticket.getQuestion(2).isBookMark());
        assertFalse(ticket.getQuestion(4).isBookMark());
        // Page index 1 is question 2, whose bookmark the toolbar icon must now show.
        pager().viewPager.setCurrentItem(1);
        TestSupport.settle();
        assertEquals(R.drawable.bookmark, shadowOf(activity.getToolbar().getMenu().findItem(R.id.btnBookMark)
                .getIcon()).getCreatedFromResId());
    }

    /** Job 6: a rotated question screen shows the ticket again, with its title and bookmark. */
    @Test
    public void rotatedQuestionScreenShowsItsQuestionTitleAndBookmarkAgain() {
        // The controller is kept so that recreate can rebuild the activity as a rotation would.
        ActivityController<GeneralActivity> controller = TestSupport.startAppController();
        activity = controller.get();
        DatabaseSingletone.getBookmarkDatabase().bookmarkDao().addBookMark(5, 3, false, true);
        open(row(tab(1), 1));
        pager().viewPager.setCurrentItem(1);
        TestSupport.settle();

        // After recreate the activity must restore the open ticket without a request, hide its
        // progress bar, and show question 2's title (5/3 CD) and bookmark.
        activity = controller.recreate().get();
        TestSupport.settle();
        assertEquals(View.GONE, frame(activity).getView().findViewById(R.id.questionProgressBar).getVisibility());
        assertEquals(activity.getString(R.string.TxtQuestion) + " 5/3 CD", activity.getToolbar().getTitle().toString());
        assertEquals(R.drawable.bookmark, shadowOf(activity.getToolbar().getMenu().findItem(R.id.btnBookMark)
                .getIcon()).getCreatedFromResId());
    }

    /** Job 6: help shows the commentary, the image opens enlarged, automatic help waits for OK. */
    @Test
    public void helpShowsTheCommentaryAndTheImageZooms() {
        // Turns automatic help on. commit writes the preference before the app reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("stnShowHelp", true).commit();
        activity = TestSupport.startApp();
        Ticket ticket = open(row(tab(0), 0));
        // Help from the toolbar must show the current question's commentary, as read back by
        // closeHelp.
        clickMenu(R.id.btnHelp);
        assertEquals(ticket.getCurrentQuestion().commentary, closeHelp());

        // Clicking the question image opens ResizeImageDialog with the pdd_1_1 drawable.
        page().getView().findViewById(R.id.imgZooming).performClick();
        TestSupport.settle();
        ResizeImageDialog zoom = dialog(ResizeImageDialog.class);
        assertEquals(R.drawable.pdd_1_1, zoom.idImage);
        ImageView image = zoom.getView().findViewById(R.id.imgMain);
        assertTrue(image.getDrawable() != null);
        // A pan keeps the first layout's scale; a slow pinch, one pixel a step, zooms in.
        float fit = scale(image);
        assertTrue(fit > 0);
        // A one-finger pan from x = 10 to x = 40 must leave the scale at its first-layout value.
        touch(image, MotionEvent.ACTION_DOWN, 10);
        touch(image, MotionEvent.ACTION_MOVE, 40);
        touch(image, MotionEvent.ACTION_UP, 40);
        assertEquals(fit, scale(image), 0.0001f);
        touch(image, MotionEvent.ACTION_DOWN, 0);
        // The second finger goes down at x = 300 as pointer index 1, which is shifted into the
        // action. It then moves one pixel per event to 400, widening the spread from 300 to 400.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 300);
        for (int x = 301; x <= 400; x++) touch(image, MotionEvent.ACTION_MOVE, 0, x);
        assertTrue(scale(image) > fit * 1.2f);
        zoom.getView().findViewById(R.id.btnClose).performClick();
        TestSupport.settle();
        assertFalse(zoom.isAdded());

        // With automatic help on, a wrong answer opens help and keeps question 1 current. Only OK
        // in the dialog moves the ticket to question 2.
        answer(false);
        assertEquals(1, ticket.getCurrentQuestion().numberQuestion);
        assertEquals(ticket.getQuestion(1).commentary, closeHelp());
        assertEquals(2, ticket.getCurrentQuestion().numberQuestion);
    }

    /** Job 6: with "+5 only in the exam" off, a wrong answer adds five AB questions. */
    @Test
    public void wrongAnswerInTrainingAddsFiveQuestionsWhenTheSettingsSaySo() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("stnAddQuestionOnlyExam", false).commit();
        activity = TestSupport.startApp();
        Ticket ticket = open(row(tab(0), 0));
        // A right answer keeps 20 questions. A wrong one adds five, making 25, and the pager's
        // adapter follows.
        answer(true);
        assertEquals(20, ticket.size());
        answer(false);
        assertEquals(25, ticket.size());
        QuestionFragment pager = pager();
        assertEquals(25, pager.viewPager.getAdapter().getCount());
        // The added questions are question 2 of other tickets, in the ticket's AB category.
        SimpleQuestion added = ticket.getQuestion(21);
        assertEquals(2, added.realNumberQuestion);
        assertTrue(added.question.endsWith("(AB)"));
        // Page 20 is the added question 21. A wrong answer there adds five more (30) and bookmarks
        // it beside question 2 of ticket 1.
        pager.viewPager.setCurrentItem(20);
        TestSupport.settle();
        answer(false);
        assertEquals(30, ticket.size());
        BookmarkDao bookmarks = DatabaseSingletone.getBookmarkDatabase().bookmarkDao();
        until(() -> bookmarks.getBookMarkCount() == 2);
        assertTrue(bookmarks.isExist(added.realNumberTicket, 2, true));
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // The horizontal scale of the image matrix is the value the pan and pinch checks compare.
        return values[Matrix.MSCALE_X];
    }

    /** Sends the view a touch event with a finger at each of the x positions, halfway down. */
    private static void touch(View view, int action, float... xs) {
        // Pointer ids equal their indices, and every finger sits halfway down the view.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = view.getHeight() / 2f;
        }
        long time = SystemClock.uptimeMillis();
        // The event is passed straight to onTouchEvent, not through dispatchTouchEvent, then
        // recycled after use.
        MotionEvent event = MotionEvent.obtain(time, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a tab of the ticket lists and returns its list. */
    private RecyclerView tab(int position) {
        SelectTicketFragment lists = (SelectTicketFragment) frame(activity);
        // Selecting a tab and settling lets its list fragment be created. It is then found by
        // class among the child fragments, not by position.
        lists.tabLayout.getTabAt(position).select();
        TestSupport.settle();
        Class<?> kind = position == 0 ? SelectTicketForNumbers.class
                : position == 1 ? SelectTicketForThemes.class : SelectTicketForBookMark.class;
        for (Fragment fragment : lists.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) return (RecyclerView) fragment.getView();
        }
        throw new AssertionError("no list for tab " + position);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and this
        // helper then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a ticket row and waits until the question screen shows the built ticket. */
    private Ticket open(View row) {
        row.performClick();
        TicketViewModel model = ViewModelProviders.of(activity).get(TicketViewModel.class);
        // The created flag alone is not enough: the current question's page view must exist too,
        // since answer() needs it.
        until(() -> Boolean.TRUE.equals(model.created.getValue()) && page() != null);
        return model.getTicket();
    }

    private QuestionFragment pager() {
        return (QuestionFragment) frame(activity).getChildFragmentManager().findFragmentById(R.id.currentQuestionFrame);
    }

    /** The pager page of the ticket's current question. */
    private QuestionItemFragment page() {
        // Returns null unless the frame shows GeneralQuestionFragment. Among the pager's pages,
        // only the one whose question is the ticket's current question, by identity, is chosen.
        QuestionFragment pager = frame(activity) instanceof GeneralQuestionFragment ? pager() : null;
        if (pager == null) return null;
        for (Fragment fragment : pager.getChildFragmentManager().getFragments()) {
            if (fragment instanceof QuestionItemFragment && fragment.getView() != null
                    && ((QuestionItemFragment) fragment).simpleQuestion == pager.ticket.getCurrentQuestion()) {
                return (QuestionItemFragment) fragment;
            }
        }
        return null;
    }

    /** Clicks the right or a wrong answer of the current question (answers 1 and 2 always exist). */
    private Button answer(boolean right) {
        QuestionItemFragment page = page();
        int trueAnswer = page.simpleQuestion.trueAnswer;
        // A wrong choice is trueAnswer % 2 + 1: true answer 1 gives 2, 2 gives 1, and 3 gives 2.
        // It is always answer 1 or 2 and never the true one.
        Button button = page.getView().findViewById(ANSWER_BUTTONS[(right ? trueAnswer : trueAnswer % 2 + 1) - 1]);
        button.performClick();
        TestSupport.settle();
        return button;
    }

    private void clickMenu(int id) {
        activity.getToolbar().getMenu().performIdentifierAction(id, 0);
        TestSupport.settle();
    }

    /** Clicks OK on the help dialog; returns the page it showed. */
    private String closeHelp() {
        HelpDialogFragment help = dialog(HelpDialogFragment.class);
        // The help page's HTML is read before OK, because after the dialog is removed its view is
        // gone.
        String page = shadowOf((WebView) help.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        help.getView().findViewById(R.id.btnOK).performClick();
        TestSupport.settle();
        assertFalse(help.isAdded());
        return page;
    }

    private QuestionCardFragment card(int number) {
        // The question strip is a child fragment of the frame. Its cards are its own children,
        // each cast to QuestionCardFragment.
        Fragment strip = frame(activity).getChildFragmentManager().findFragmentById(R.id.selectQuestionFrame);
        for (Fragment fragment : strip.getChildFragmentManager().getFragments()) {
            if (((QuestionCardFragment) fragment).questionNum == number) return (QuestionCardFragment) fragment;
        }
        throw new AssertionError("no card " + number);
    }

    private <T extends DialogFragment> T dialog(Class<T> kind) {
        // Dialogs are searched in the activity's fragment manager, where these dialog fragments
        // are expected.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) return kind.cast(fragment);
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    private static StatsEntity stats(int ticket) {
        // Reads ticket's statistics row straight from the Room DAO.
        return DatabaseSingletone.getStatsDatabase().statsDao().readItem(ticket);
    }

    /** Idles the main looper until the condition holds (background database threads). */
    private static void until(BooleanSupplier condition) {
        // Up to 500 rounds of idle, check and a 10 ms sleep, about five seconds, before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            TestSupport.idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }
}
