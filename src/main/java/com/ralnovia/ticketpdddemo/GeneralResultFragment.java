/*
 * Shows a finished ticket's results in the list that SelectTicketFor builds, using a
 * GeneralResultFragmentAdapter. onCreate reads the shared ticket from the activity's
 * TicketViewModel. The list position in scrollY is the index of the first visible item. It is
 * saved in the state bundle, restored in onCreateView after the base view is built, and cleared in
 * onStop.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnovia.ticketpdddemo.abstracts.SelectTicketFor;
import com.ralnovia.ticketpdddemo.adapters.GeneralResultFragmentAdapter;
import com.ralnovia.ticketpdddemo.data.TicketViewModel;
import com.ralnovia.ticketpdddemo.model.Ticket;

public class GeneralResultFragment extends SelectTicketFor {

    private final String SCROLL_Y = "scroll_y";

    public static GeneralResultFragment newInstance() {
        return new GeneralResultFragment();
    }

    Ticket ticket;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        ticket = ViewModelProviders.of(activity).get(TicketViewModel.class).getTicket();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // Restored only when a bundle exists; otherwise scrollY keeps whatever value the base
            // class gave it.
            scrollY = savedInstanceState.getInt(SCROLL_Y);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SCROLL_Y, scrollY);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // The stored position is cleared when the fragment stops, before the base class handles
        // onStop.
        clearScrollY();
        super.onStop();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return new GeneralResultFragmentAdapter(this);
    }

    @Override
    protected int calculateScrollY(LinearLayoutManager lm) {
        // With no layout manager, 0 is returned, which is the top of the list.
        if (lm == null) {
            return 0;
        }
        // The value is an item index, not pixels: it is 4 when the fifth row is the topmost
        // visible one.
        return lm.findFirstVisibleItemPosition();
    }
}
