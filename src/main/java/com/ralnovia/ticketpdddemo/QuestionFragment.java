/*
 * Shows the questions of the shared ticket as swipeable pages, one QuestionItemFragment per
 * question. The ticket and app state come from activity-scoped ViewModels, so this fragment and
 * its pages work on the same Ticket object. Pager positions are zero-based and question numbers
 * one-based, so every crossing between them adds or subtracts one. Swiping selects a question in
 * the ticket. While resumed, the fragment is a ticket listener that moves the pager to the
 * question the ticket reports and refreshes the page count when questions are added. Back
 * navigation returns to the exam screen or the ticket list, depending on the app mode.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralScreenData;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.data.TicketViewModel;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;
import com.ralnovia.ticketpdddemo.interfaces.TicketListener;
import com.ralnovia.ticketpdddemo.model.SimpleAnswer;
import com.ralnovia.ticketpdddemo.model.SimpleQuestion;
import com.ralnovia.ticketpdddemo.model.Ticket;

public class QuestionFragment extends Fragment implements TicketListener, OnBackPressedListener  {

    Ticket ticket;
    ViewPager viewPager;
    AppState appState;
    GeneralScreenData generalScreenData;

    public static QuestionFragment newInstance() {
        return new QuestionFragment();
    }

    public QuestionFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // All three ViewModels are scoped to the activity, so they outlive this fragment and are
        // shared with the page fragments and other screens.
        generalScreenData = ViewModelProviders.of(activity).get(GeneralScreenData.class);
        appState = ViewModelProviders.of(activity).get(AppState.class);
        // May be null; the lifecycle methods check for that and then leave the pager without an
        // adapter.
        ticket = ViewModelProviders.of(getActivity()).get(TicketViewModel.class).getTicket();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GeneralSettingsData generalSettingsData = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
        int theme = generalSettingsData.getThemeToInt();
        LinearLayout view = (LinearLayout) inflater.inflate(getAppId(theme), container, false);
        viewPager = view.findViewById(R.id.questionViewPager);
        // Without a ticket the pager stays empty, and onStart, onResume and onPause skip their
        // ticket work.
        if (ticket == null) return view;
        updateViewPager(viewPager);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ticket != null) {
            SimpleQuestion simpleQuestion = ticket.getCurrentQuestion();
            // Runs after onCreateView, so the pager already exists; this brings it to the ticket's
            // current question whenever the screen starts.
            updateQuestion(simpleQuestion, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening only between onResume and onPause means ticket callbacks never reach a paused
        // fragment. Registering also requires a non-null ticket, which means onCreateView has set
        // the adapter before addQuestions uses it.
        if (ticket != null) ticket.registerListener(this);
    }

    @Override
    public void onPause() {
        if (ticket != null) ticket.deleteListener(this);
        super.onPause();
    }

    private void updateViewPager(final ViewPager viewPager) {
        // The child fragment manager is used because the pages are nested inside this fragment;
        // the state adapter keeps the saved state of pages that go off screen.
        FragmentStatePagerAdapter fragmentPagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 shows question 1 and position 4 shows question 5.
                return QuestionItemFragment.newInstance(position+1);
            }

            @Override
            public int getCount() {
                // Read afresh on each call, so a grown ticket is picked up after
                // notifyDataSetChanged.
                return ticket.size();
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts back to the one-based number, so swiping to position 2 selects question
                // 3.
                ticket.selectQuestion(position+1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void updateQuestion(SimpleQuestion simpleQuestion, boolean isFinish) {
        // Only updates with isFinish false move the pager; question 4 goes to page 3.
        if (!isFinish) {
            int position = simpleQuestion.numberQuestion;
            viewPager.setCurrentItem(position-1);
        }
    }

    @Override
    public void updateAnswer(SimpleAnswer simpleAnswer) {

    }

    @Override
    public void addQuestions(int count) {
        // This adapter's default item position reports existing pages as unchanged, so they are
        // kept and only the new count is applied. For example, a ticket grown from 20 to 25 gains
        // pages for questions 21 to 25.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment;
        // Mode 1 returns to ExamFragment; any other mode returns to SelectTicketFragment.
        if (appState.getAppMode() != 1)
            fragment = SelectTicketFragment.newInstance();
        else
            fragment = new ExamFragment();
        // This fragment is removed before the target screen replaces the general frame.
        StaticMethods.removeTransaction(getActivity(), this);
        StaticMethods.replaceTransaction(getActivity(), fragment, R.id.generalFrame, false);
    }

    private int getAppId(int theme) {
        // Theme 1 picks the dark layout; every other value falls back to the normal one.
        switch (theme) {
            case 1:
                return R.layout.viewpager_dark_fragment;
            default:
                return R.layout.viewpager_fragment;
        }
    }

}
