/*
 * Shows the shared ticket's questions as a horizontal strip of small pages in a ViewPager, sized
 * so that several fit across the screen at once. onCreate takes the ticket from the
 * activity-scoped TicketViewModel, and onCreateView inflates the themed layout and works out how
 * many pages fit. onResume builds a fresh adapter, scrolls the strip to the current question and
 * then registers as the ticket's listener; onPause reverses this. While registered, updateQuestion
 * keeps the current question near the middle of the strip, and addQuestions makes the pager
 * re-read the question count.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.data.TicketViewModel;
import com.ralnovia.ticketpdddemo.interfaces.TicketListener;
import com.ralnovia.ticketpdddemo.model.SimpleAnswer;
import com.ralnovia.ticketpdddemo.model.SimpleQuestion;
import com.ralnovia.ticketpdddemo.model.Ticket;

public class SelectQuestionFragment extends Fragment implements TicketListener {
    Ticket ticket;
    ViewPager pager;
    /**
     * Count of pages visible at once, set in onCreateView; it divides the page width and offsets
     * the scroll position in updateQuestion.
     */
    int displayNum;

    public SelectQuestionFragment() {
    }

    public static SelectQuestionFragment newInstance() {
        return new SelectQuestionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so this is the same ticket other fragments of
        // that activity see; it may be null, which onResume and onPause check.
        ticket = ViewModelProviders.of(getActivity()).get(TicketViewModel.class).getTicket();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        GeneralSettingsData generalSettingsData = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
        View view = inflater.inflate(getAppId(generalSettingsData.getThemeToInt()), container, false);
        pager = view.findViewById(R.id.questionViewPager);
        displayNum = getDisplayNum();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a ticket no adapter is built and no listener is registered, so the strip stays
        // empty.
        if (ticket == null)
            return;
        updateViewPager(pager);
        // Positions the strip once before listening starts; passing false means the early return
        // in updateQuestion is not taken.
        updateQuestion(ticket.getCurrentQuestion(),false);
        // Registration comes after the adapter exists because updateQuestion and addQuestions both
        // use the pager's adapter state.
        ticket.registerListener(this);
    }

    @Override
    public void onPause() {
        if (ticket != null)
            ticket.deleteListener(this);
        // Drops the adapter and its pages; the next onResume builds a new one, so page count and
        // layout are re-read each time the fragment returns.
        pager.setAdapter(null);
        super.onPause();
    }

    private void updateViewPager(ViewPager pager) {
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }

            @Override
            public void startUpdate(ViewGroup container) {
                super.startUpdate(container);
            }

            @Override
            public Fragment getItem(int position) {
                // Pager positions are 0-based while question numbers are 1-based, so position 0
                // shows question 1.
                return QuestionCardFragment.newInstance(position + 1);
            }

            @Override
            public int getCount() {
                // The page count is read live from the ticket, so notifyDataSetChanged in
                // addQuestions picks up added questions.
                return ticket.size();
            }

            @Override
            public float getPageWidth(int position) {
                // Each page takes a fraction of the pager width, e.g. with displayNum 10 every
                // page is 0.1 of it and ten are visible.
                return 1f / displayNum;
            }

            @Override
            public Parcelable saveState() {
                Bundle bundle = (Bundle) super.saveState();
                // Replacing the "states" entry with null means saved child fragment states are not
                // restored, so pages are always built new by getItem.
                bundle.putParcelable("states", null); // Never maintain any states from the base class, just null it out
                return bundle;
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
            }
        });

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Clearing first keeps repeated onResume calls from stacking listeners on the same pager.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(onPageChangeListener);
    }

    // number of 40dp-wide pages that fit across the screen
    private int getDisplayNum(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px_40dp = (int) (40 * displayMetrics.density);
        float px_display = (float)displayMetrics.widthPixels;
        // Example: density 2.625 and widthPixels 1080 give px_40dp = (int) 105.0 = 105, and 1080 /
        // 105 = 10.29 rounds to 10 pages.
        return Math.round(px_display / px_40dp);
    }

    @Override
    public void updateQuestion(SimpleQuestion simpleQuestion, boolean isFinish) {
        // Once the ticket is finished the strip stays where it is.
        if (isFinish)
            return;
        // Starts the strip about half a screen before the question so it sits near the middle,
        // e.g. question 7 with displayNum 10 gives 7 - 5 = 2.
        int i = simpleQuestion.numberQuestion - (displayNum + 1)/2;
        if(i < 0)
            i = 0;
        // Clamps near the end: with 20 questions, displayNum 10 and question 20, i is 15, which
        // exceeds 11 and becomes 10, so the last ten pages fill the strip.
        if(i > ticket.size() - displayNum + 1)
            i = ticket.size() - displayNum;
        pager.setCurrentItem(i);
    }

    @Override
    public void updateAnswer(SimpleAnswer simpleAnswer) {
    }

    @Override
    public void addQuestions(int firstIndex) {
        // The count is re-read from ticket.size() by the adapter, so new pages appear after the
        // existing ones.
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Theme 1 picks the dark layout and any other value the default one.
     */
    private int getAppId(int theme) {
        switch (theme) {
            case 1:
                return R.layout.viewpager_min_dark_fragment;
            default:
                return R.layout.viewpager_min_fragment;
        }
    }

}
