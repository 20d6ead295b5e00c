/*
 * Runs one ticket session. It reads the shared ticket, app state and settings from activity-scoped
 * view models, and fills two child frames with the current-question and question-selector
 * fragments once the ticket's created flag turns true. It listens to the ticket for question
 * changes and keeps the toolbar title and bookmark icon in step. In app mode 1 outside marathon
 * mode it also listens to a TimerUp timer, whose ticks are posted to the toolbar timer item on the
 * UI thread. Listeners are added in onResume and removed in onPause, where an unfinished marathon
 * ticket is also saved to file. A finished ticket or an expired timer leads to openResult, which
 * stores statistics on a worker thread and shows the result fragment; a back press returns to the
 * ticket list or the exam screen instead.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralnovia.ticketpdddemo.abstracts.AbstractTimer;
import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.data.TicketViewModel;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;
import com.ralnovia.ticketpdddemo.interfaces.TicketListener;
import com.ralnovia.ticketpdddemo.interfaces.TimerListenerInterface;
import com.ralnovia.ticketpdddemo.model.SaveTicketRunnable;
import com.ralnovia.ticketpdddemo.model.SimpleAnswer;
import com.ralnovia.ticketpdddemo.model.SimpleQuestion;
import com.ralnovia.ticketpdddemo.model.Ticket;
import com.ralnovia.ticketpdddemo.model.TimerParameters;
import com.ralnovia.ticketpdddemo.model.TimerUp;
import com.ralnovia.ticketpdddemo.room.dao.StatsDao;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;
import com.ralnovia.ticketpdddemo.room.util.UpdateBookmarkBase;

public class GeneralQuestionFragment extends Fragment implements OnBackPressedListener,
        TicketListener, TimerListenerInterface {
    /**
     * Bundle key for the timer's parameters, written in onSaveInstanceState and read back by
     * initTimer when the fragment is recreated.
     */
    final String ARGS_TIMER = "argsTimerParameters";
    ProgressBar progressBar;

    GeneralSettingsData generalSettingsData;
    AbstractTimer timer;
    /**
     * Created only together with the timer in initTimer, and reused for every tick: update() sets
     * its text, then posts it to the UI thread.
     */
    UpdateTimer updateTimer;
    Ticket ticket;
    AppState appState;
    MenuItem bookMarkMenuItem, timerMenuItem, helpMenuItem;
    /**
     * Set by getToolbar when the ticket number is above 40. In that case no fixed caption is set,
     * and updateToolbar rebuilds the title for each question.
     */
    private boolean updateToolbar;
    boolean onSavedInstance;
    /**
     * Set just before openResult on a finished ticket, so that onPause does not save a marathon
     * ticket again after updateQuestion has deleted its file.
     */
    boolean ticketFinished;
    /**
     * Mirrors the view model's created LiveData. onResume reads the current question only when
     * this is true, because the ticket may not be filled before then.
     */
    boolean ticketCreated;

    public static GeneralQuestionFragment newInstance() {
        return new GeneralQuestionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True when recreated from saved state. While it is true, menu clicks are ignored;
        // onResume clears it.
        onSavedInstance = savedInstanceState != null;
        FragmentActivity activity = getActivity();
        appState = ViewModelProviders.of(activity).get(AppState.class);
        ticket = ViewModelProviders.of(activity)
                .get(TicketViewModel.class).getTicket();
        generalSettingsData = ViewModelProviders.of(activity).get(GeneralSettingsData.class);
        ticketFinished = false;
        ticketCreated = false;
        // Both calls come after the view model fields are set, because getToolbar reads ticket and
        // appState (and returns early on a null ticket) and initTimer reads appState and
        // generalSettingsData.
        getToolbar();
        initTimer(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        GeneralSettingsData generalSettingsData = ViewModelProviders.of(getActivity())
                .get(GeneralSettingsData.class);
        int theme = generalSettingsData.getThemeToInt();
        // Theme 1 selects the dark layout through getAppId; any other value selects the default
        // one.
        View view = inflater.inflate(getAppId(theme), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When restored, the child frames keep their restored fragments and are not replaced.
        final boolean restored = savedInstanceState != null;
        progressBar = view.findViewById(R.id.questionProgressBar);
        LiveData<Boolean> data = ViewModelProviders.of(getActivity())
                .get(TicketViewModel.class).created;
        if (data != null) {
            // The fragment is the lifecycle owner, so callbacks arrive only while it is started,
            // including the current value when it becomes active.
            data.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean created) {
                    if (created != null) {
                        ticketCreated = created;
                        if (created) {
                            // A saved marathon whose file is damaged can come back empty. Such a
                            // ticket is dropped, and the fragment leaves as it does without one
                            // (onResume does so if it has not run yet).
                            if (ticket.size() == 0) {
                                ticket = null;
                                if (isResumed()) onBackPressed();
                                return;
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (!restored) {
                                updateCurrentQuestionFragment();
                                updateSelectQuestionFrame();
                            }
                            // The bookmark icon is refreshed even after a restore, because
                            // onCreate inflated a fresh toolbar menu whose icon starts out unset.
                            updateBookMarkMenuItem(ticket.getCurrentQuestion());
                            if (updateToolbar) {
                                updateToolbar(ticket.getCurrentQuestion());
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before the state is saved, so menu clicks between now and the next onResume are
        // ignored. The timer is paused first so that the parameters stored next are the ones
        // initTimer rebuilds the timer from.
        onSavedInstance = true;
        if (timer != null) {
            timer.pause();
            outState.putParcelable(ARGS_TIMER, timer.getTimerParametrs());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Called only on a fresh creation, once the ticket exists; after a restore the frame keeps its
     * restored child.
     */
    private void updateCurrentQuestionFragment() {
        QuestionFragment questionFragment = QuestionFragment.newInstance();
        StaticMethods.replaceTransaction(this, questionFragment,
                R.id.currentQuestionFrame, false);
    }

    private void updateSelectQuestionFrame() {
        StaticMethods.replaceTransaction(this,
                SelectQuestionFragment.newInstance(), R.id.selectQuestionFrame, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        onSavedInstance = false;
        GeneralActivity generalActivity = (GeneralActivity) getActivity();
        // The listener is held only while the fragment is resumed; onPause removes it, so back
        // presses reach this fragment only while it is in front.
        generalActivity.registerOnBackPressedListener(this);
        if (ticket != null) {
            ticket.registerListener(this);
            if (timer != null) {
                // Resumes the timer paused in onPause or onSaveInstanceState. The listener is
                // registered again because onPause deleted it.
                timer.play();
                timer.registerListener(this);
            }
            // If the toolbar was not ready in onCreate, no menu items were found, so setup is
            // tried again now.
            if (bookMarkMenuItem == null) getToolbar();
            if (ticketCreated) {
                SimpleQuestion question = ticket.getCurrentQuestion();
                updateBookMarkMenuItem(question);
                if (updateToolbar) {
                    updateToolbar(question);
                }
            }
        } else {
            // With no ticket, including one the observer dropped as empty, the fragment leaves at
            // once by the same path as a back press.
            onBackPressed();
        }
    }

    @Override
    public void onPause() {
        GeneralActivity generalActivity = (GeneralActivity) getActivity();
        generalActivity.deleteOnBackPressedListener(this);
        if (ticket != null) {
            // Only an unfinished ticket in app mode 1 and marathon mode is written out, and this
            // happens on every pause. A finished marathon ticket has already had its file deleted
            // in updateQuestion.
            if (!ticketFinished) {
                if (appState.getAppMode() == 1) {
                    if (appState.getFragmentMode() == ExamFragment.MARATHON_EXAM_MODE) {
                        ticket.SaveInFile();
                    }
                }
            }
            ticket.deleteListener(this);
        }
        if (timer != null) {
            timer.pause();
            timer.deleteListener(this);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        byte appMode = ViewModelProviders.of(getActivity()).get(AppState.class).getAppMode();
        Fragment fragment;
        // Outside app mode 1 a new SelectTicketFragment takes the general frame; in mode 1 a new
        // ExamFragment does.
        if (appMode != 1) {
            fragment = SelectTicketFragment.newInstance();
        } else {
            fragment = new ExamFragment();
        }
        FragmentActivity activity = getActivity();
        // This fragment is removed first, then the general frame is replaced with the target
        // screen.
        StaticMethods.removeTransaction(activity, this);
        StaticMethods.replaceTransaction(activity, fragment, R.id.generalFrame, false);
    }

    @Override
    public void updateQuestion(SimpleQuestion question, boolean isFinish) {
        // On the last question a marathon's saved file is deleted. ticketFinished is set before
        // openResult so the onPause that follows does not save the ticket again.
        if (isFinish) {
            if (appState.getAppMode() == 1) {
                if (appState.getFragmentMode() == ExamFragment.MARATHON_EXAM_MODE) {
                    Context context = getContext();
                    SaveTicketRunnable.deleteSavedTicket(context);
                }
            }
            ticketFinished = true;
            openResult();
        } else {
            if (updateToolbar) {
                updateToolbar(question);
            }
            updateBookMarkMenuItem(question);
        }
    }

    /**
     * Answer changes and added questions need no action in this fragment.
     */
    @Override
    public void updateAnswer(SimpleAnswer answer) {

    }

    @Override
    public void addQuestions(int countNewQuestions) {

    }

    /**
     * Timer tick callback. Minutes and seconds are zero-padded, so 5 and 7 give "05:07". The text
     * goes through the shared runnable because menu items must change on the UI thread:
     * runOnUiThread runs it at once on that thread and posts it otherwise.
     */
    @Override
    public void update(int minutes, int seconds) {
        if (timerMenuItem != null) {
            String str = formatString(minutes) + ":" + formatString(seconds);
            updateTimer.setValue(str);
            getActivity().runOnUiThread(updateTimer);
        }
    }

    /**
     * When the timer expires it is paused, and the result screen opens with the ticket as it
     * stands.
     */
    @Override
    public void update(boolean theTimerExpired) {
        if (theTimerExpired) {
            timer.pause();
            openResult();
        }
    }

    /**
     * A timer is built only in app mode 1 outside marathon mode. In every other mode, timer and
     * updateTimer stay null, and the lifecycle methods check timer for null before using it.
     */
    private void initTimer(Bundle savedInstanceState) {
        byte appMode = appState.getAppMode();
        byte fragmentMode = appState.getFragmentMode();
        if (appMode == 1) {
            if (fragmentMode != ExamFragment.MARATHON_EXAM_MODE) {
                TimerParameters timerParameters = null;
                if (savedInstanceState != null) {
                    // Saved parameters take priority, so a recreated fragment continues from the
                    // paused timer instead of starting a new one.
                    timerParameters = savedInstanceState.getParcelable(ARGS_TIMER);
                }
                if (timerParameters == null) {
                    int time = generalSettingsData.getExamTime();
                    // out-of-range exam time falls back to 20
                    if (time <= 0 || time > 99) time = 20;
                    timer = new TimerUp(time);
                } else {
                    timer = new TimerUp(timerParameters);
                }
                // The timer starts right away in onCreate. onResume then calls play and registers
                // the listener.
                timer.run();
                updateTimer = new UpdateTimer();
            }
        }
    }

    /**
     * Sets the timer menu item's title to the last text given; it is run on the UI thread by
     * update().
     */
    private class UpdateTimer implements Runnable {
        String str = "";

        public void setValue(String str) {
            this.str = str;
        }

        @Override
        public void run() {
            if (timerMenuItem != null) {
                timerMenuItem.setTitle(str);
            }
        }
    }

    private int getAppId(int theme) {
        switch (theme) {
            case 1: {
                return R.layout.general_question_dark;
            }
            default: {
                return R.layout.general_question;
            }
        }
    }

    /**
     * Does nothing until getToolbar has found the bookmark item. After that, the icon shows the
     * question's bookmark flag.
     */
    private void updateBookMarkMenuItem(SimpleQuestion question) {
        if (bookMarkMenuItem == null) {
            return;
        }
        if (question.isBookMark()) {
            bookMarkMenuItem.setIcon(R.drawable.bookmark);
        } else {
            bookMarkMenuItem.setIcon(R.drawable.bookmark_no);
        }
    }

    /**
     * Writes the ticket's result through the DAO on a worker thread. A null DAO, as in bookmark
     * mode or app mode 1, stores nothing.
     */
    private class SaveResult implements Runnable {

        Ticket runTicket;
        StatsDao stats;

        public SaveResult(StatsDao stats, Ticket runTicket) {
            this.stats = stats;
            this.runTicket = runTicket;
        }

        @Override
        public void run() {
            if (stats != null) {
                stats.saveResult(runTicket);
            }
        }
    }

    private void openResult() {
        FragmentActivity activity = getActivity();
        AppState appState = ViewModelProviders.of(activity).get(AppState.class);
        byte appMode = appState.getAppMode();
        byte fragmentMode = appState.getFragmentMode();
        StatsDao statsDao = null;
        // Statistics are chosen only in app mode 0: theme mode uses the theme statistics database,
        // bookmark mode stores nothing, and any other mode uses the general statistics database.
        if (appMode == 0) {
            switch (fragmentMode) {
                case SelectTicketFragment.THEME_TICKET_FRAGMENT_MODE: {
                    statsDao = DatabaseSingletone.getStatsThemeDatabase().statsDao();
                    break;
                }
                case SelectTicketFragment.BOOKMARK_TICKET_FRAGMENT_MODE: {
                    break;
                }
                default: {
                    statsDao = DatabaseSingletone.getStatsDatabase().statsDao();
                    break;
                }
            }
        }
        // The save runs on a separate thread so the database write stays off the UI thread. The
        // result screen is shown without waiting for it.
        SaveResult runnable = new SaveResult(statsDao, ticket);
        Thread thread = new Thread(runnable);
        thread.start();

        Fragment fragment = ResultFragment.newInstance();
        StaticMethods.removeTransaction(getActivity(), this);
        // This fragment is removed and the result fragment is added to the general frame.
        StaticMethods.addTransaction(getActivity(), fragment, R.id.generalFrame, false);
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener =
            new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Clicks are ignored between onSaveInstanceState and the next onResume.
                    if (onSavedInstance) {
                        return false;
                    }
                    int id = item.getItemId();
                    switch (id) {
                        case R.id.btnBookMark: {
                            SimpleQuestion question = ticket.getCurrentQuestion();
                            boolean bookMark = question.isBookMark();
                            // The bookmark is toggled in memory and the icon updated at once. The
                            // database is updated on a worker thread through updateBookMarkBase.
                            question.setBookMark(!bookMark);
                            updateBookMarkMenuItem(question);
                            updateBookMarkBase(question);
                            break;
                        }
                        case R.id.btnHelp: {
                            String text = ticket.getCurrentQuestion().commentary;
                            HelpDialogFragment dialogFragment = HelpDialogFragment.newInstance(text);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            dialogFragment.show(fm, null);
                            break;
                        }
                        default: {
                            return false;
                        }
                    }
                    // Each path returns false, whether or not the item was handled.
                    return false;
                }
            };

    /**
     * Sets the caption and menu by mode. Outside app mode 1, ticket 7 gets the TxtTrainMode text
     * followed by "7". Ticket 45 gets no caption and turns on updateToolbar, so the title is later
     * built per question. App mode 1 gets the TxtExamMode caption and the exam menu.
     */
    private void getToolbar() {
        if (ticket == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        Toolbar toolbar = ((GeneralActivity) activity).getToolbar();
        if (toolbar != null) {
            String caption;
            int menuResourceId;
            if (appState.getAppMode() != 1) {
                int numberTicket = ticket.getNumberTicket();
                if (numberTicket > 40) {
                    caption = "";
                    updateToolbar = true;
                } else {
                    caption = getResources().getString(R.string.TxtTrainMode)
                            + numberTicket;
                }
                menuResourceId = R.menu.question_item_menu;
            } else {
                caption = getResources().getString(R.string.TxtExamMode);
                menuResourceId = R.menu.question_item_exam_menu;
            }
            if (!updateToolbar) {
                toolbar.setTitle(caption);
            }

            Menu menu = toolbar.getMenu();
            // The old items are cleared before inflating, so items from an earlier screen are not
            // kept alongside the new ones.
            menu.clear();
            toolbar.inflateMenu(menuResourceId);
            bookMarkMenuItem = menu.findItem(R.id.btnBookMark);
            helpMenuItem = menu.findItem(R.id.btnHelp);
            timerMenuItem = menu.findItem(R.id.txtTimer);

            toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
            if (appState.getAppMode() == 1) {
                if (appState.getFragmentMode() == ExamFragment.MARATHON_EXAM_MODE) {
                    // Marathon mode has no timer (see initTimer), so the timer item is hidden.
                    timerMenuItem.setVisible(false);
                }
            }


        }
    }

    /**
     * Builds a title such as "<TxtQuestion> 3/12 AB" from the question's ticket and question
     * numbers. " AB" is added when getCD() is false, " CD" when getCD() is true and getAB() is
     * false, and nothing when both are true.
     */
    private void updateToolbar(SimpleQuestion question) {
        GeneralActivity generalActivity = (GeneralActivity) getActivity();
        // Returns when the fragment is not attached to an activity.
        if (generalActivity == null) {
            return;
        }
        Toolbar toolbar = generalActivity.getToolbar();
        StringBuilder caption = new StringBuilder();
        caption.append(getResources().getString(R.string.TxtQuestion));
        caption.append(" ");
        caption.append(question.realNumberTicket);
        caption.append("/");
        caption.append(question.realNumberQuestion);
        if (!question.getCD()) {
            caption.append(" AB");
        } else if (!question.getAB()) {
            caption.append(" CD");
        }
        toolbar.setTitle(caption);
    }

    private void updateBookMarkBase(SimpleQuestion question) {
        UpdateBookmarkBase runnable = new UpdateBookmarkBase(question);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives "07", 12 gives "12".
     */
    private String formatString(int value) {
        String addString = "";
        if (value < 10) {
            addString = "0";
        }
        return addString + value;
    }

}
