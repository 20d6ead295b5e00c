/*
 * Lets the user start one of three exam kinds from a themed layout with three buttons. A tap
 * builds the ticket in the activity-scoped TicketViewModel and stores the matching mode constant
 * in AppState. It then increments the solved-ticket counter and replaces this fragment with
 * GeneralQuestionFragment in generalFrame. A marathon with a saved ticket instead opens
 * MarathonRequestDialog targeted at this fragment; its answer arrives in onActivityResult and
 * takes the same start path. The btnClicked flag blocks a second start until onResume clears it,
 * and while resumed the fragment is the activity's back-press listener.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralScreenData;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.data.TicketViewModel;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;
import com.ralnovia.ticketpdddemo.model.SaveTicketRunnable;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

public class ExamFragment extends Fragment implements OnBackPressedListener {
    /**
     * Values passed to appState.setFragmentMode to record which exam kind was started.
     */
    public final static byte SIMPLE_EXAM_MODE = 0;
    public final static byte BOOKMARK_EXAM_MODE = 1;
    public final static byte MARATHON_EXAM_MODE = 2;

    /**
     * Request code given to MarathonRequestDialog through setTargetFragment and matched again in
     * onActivityResult.
     */
    public final static byte MARATHON_REQUEST = 1;

    MenuItem ticketMode;

    AppState appState;
    GeneralSettingsData generalSettingsData;
    GeneralScreenData generalScreenData;

    /**
     * Holds this fragment so the anonymous listener can pass it to setTargetFragment and
     * removeTransaction; set in onCreate.
     */
    Fragment self;

    /**
     * Set once a start transaction is issued, so repeated taps or a late dialog result can't start
     * a second exam; reset in onResume.
     */
    boolean btnClicked;
    /**
     * True when onCreate received saved state, so onCreateView skips the ad and rating prompts on
     * recreation; onResume clears it.
     */
    boolean afterSavedInstance;
    Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            // Every toolbar item click goes to StaticMethods.menuCategoryUpdate with the host
            // activity, and returning true marks it handled.
            StaticMethods.menuCategoryUpdate(((GeneralActivity) getActivity()), item);
            return true;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnClicked) return;
            // The AB/CD choice is read once per tap so whichever exam is built uses the current
            // mode.
            boolean modeAB = generalScreenData.getAB();
            boolean isCorrect = false;
            TicketViewModel ticketViewModel = ViewModelProviders.of(getActivity()).get(TicketViewModel.class);
            switch (v.getId()) {
                case R.id.SimpleExam:
                    ticketViewModel.createSimpleExamTicket(modeAB);
                    appState.setFragmentMode(SIMPLE_EXAM_MODE);
                    isCorrect = true;
                    break;
                case R.id.BookMarkExam:
                    // A bookmark exam needs at least one bookmarked question; with a count of zero
                    // only a toast is shown and nothing starts.
                    if (DatabaseSingletone.getBookmarkDatabase().bookmarkDao().getBookMarkCount() > 0) {
                        ticketViewModel.createBookMarkExamTicket(modeAB);
                        appState.setFragmentMode(BOOKMARK_EXAM_MODE);
                        isCorrect = true;
                    } else {
                        Toast.makeText(getContext(), R.string.NoQuestionInBookmark, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.MarathonExam:
                    // With no saved marathon a new one starts at once; otherwise isCorrect stays
                    // false here and the start waits for the dialog's answer.
                    if (!SaveTicketRunnable.ticketWasSaved(getContext())) {
                        ticketViewModel.createMarathonTicket(modeAB, true);
                        appState.setFragmentMode(MARATHON_EXAM_MODE);
                        isCorrect = true;
                    } else {
                        DialogFragment dialogFragment = new MarathonRequestDialog();
                        dialogFragment.setTargetFragment(self, MARATHON_REQUEST);
                        dialogFragment.show(getFragmentManager(), null);
                    }
                    break;
            }
            // Only a started exam reaches this common path, where the question fragment replaces
            // the frame and this fragment is removed.
            if (isCorrect) {
                btnClicked = true;
                generalScreenData.incSolvedTicket();
                GeneralQuestionFragment questionFragment = GeneralQuestionFragment.newInstance();
                FragmentActivity activity = getActivity();
                StaticMethods.replaceTransaction(activity, questionFragment, R.id.generalFrame, false);
                StaticMethods.removeTransaction(activity, self);
            }
        }
    };

    public static ExamFragment newInstance() {
        return new ExamFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterSavedInstance = savedInstanceState != null;
        self = this;
        appState = ViewModelProviders.of(getActivity()).get(AppState.class);
        generalSettingsData = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
        generalScreenData = ViewModelProviders.of(getActivity()).get(GeneralScreenData.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a fresh creation the activity may offer the video ad and the rating prompt;
        // recreation from saved state skips both.
        if (!afterSavedInstance) {
            GeneralActivity activity = (GeneralActivity) getActivity();
            if (activity != null) {
                activity.showVideoAdDialog();
                activity.showRatingWithChecking();
            }
        }
        // Theme value 1 gives the dark layout; any other value, such as 0, gives the light one.
        View v = inflater.inflate(getAppId(generalSettingsData.getThemeToInt()), container, false);
        v.findViewById(R.id.SimpleExam).setOnClickListener(onClickListener);
        v.findViewById(R.id.BookMarkExam).setOnClickListener(onClickListener);
        v.findViewById(R.id.MarathonExam).setOnClickListener(onClickListener);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        afterSavedInstance = false;
        GeneralActivity activity = (GeneralActivity) getActivity();
        activity.registerOnBackPressedListener(this);
        // The toolbar is shared with other screens, so its title, menu and click listener are
        // rebuilt on each resume.
        initToolbar(activity.getToolbar());
        btnClicked = false;
    }

    @Override
    public void onPause() {
        ((GeneralActivity) getActivity()).deleteOnBackPressedListener(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        ((GeneralActivity) getActivity()).finish(false);
    }

    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.ExamName);
        // Clearing first keeps exam_menu from being added on top of the menu the previous screen
        // left.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.exam_menu);
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        String ticketModeTitle = getString(R.string.TxtAB);
        boolean modeAB = generalScreenData.getAB();
        MenuItem checkedItem;
        // The checked item and the TicketMode title follow getAB: true checks ABMenu and keeps
        // TxtAB, false checks CDMenu and shows TxtCD.
        if (modeAB) {
            checkedItem = toolbar.getMenu().findItem(R.id.ABMenu);
        } else {
            checkedItem = toolbar.getMenu().findItem(R.id.CDMenu);
            ticketModeTitle = getString(R.string.TxtCD);
        }
        checkedItem.setChecked(true);
        ticketMode = toolbar.getMenu().findItem(R.id.TicketMode);
        ticketMode.setTitle(ticketModeTitle);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (btnClicked) return;
        boolean isCorrect = false;
        // Only results for MARATHON_REQUEST are handled; CONTINUE resumes the saved marathon, NEW
        // starts a fresh one, and any other result code starts nothing.
        if (requestCode == MARATHON_REQUEST) {
            GeneralActivity activity = (GeneralActivity) getActivity();
            boolean ab = generalScreenData.getAB();
            TicketViewModel ticketViewModel = ViewModelProviders.of(getActivity()).get(TicketViewModel.class);
            switch (resultCode) {
                case MarathonRequestDialog.CONTINUE:
                    ticketViewModel.createMarathonSavedTicket();
                    appState.setFragmentMode(MARATHON_EXAM_MODE);
                    isCorrect = true;
                    break;
                case MarathonRequestDialog.NEW:
                    ticketViewModel.createMarathonTicket(ab, true);
                    appState.setFragmentMode(MARATHON_EXAM_MODE);
                    isCorrect = true;
                    break;
            }
            // Same start path as a button tap: count the ticket, show the question fragment and
            // remove this one.
            if (isCorrect) {
                btnClicked = true;
                generalScreenData.incSolvedTicket();
                StaticMethods.replaceTransaction(activity, GeneralQuestionFragment.newInstance(), R.id.generalFrame, false);
                StaticMethods.removeTransaction(activity, self);
            }
        }
    }

    private int getAppId(int themeMode) {
        switch (themeMode) {
            case 1:
                return R.layout.exam_dark_fragment;
            default:
                return R.layout.exam_fragment;
        }
    }
}
