/*
 * Shows a list through SelectTicketFor with a NewAppAdapter. While resumed, it takes the
 * activity's back presses and sets the toolbar title with an empty menu. A back press calls
 * GeneralActivity.finish(false).
 */
package com.ralnovia.ticketpdddemo;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.ralnovia.ticketpdddemo.abstracts.SelectTicketFor;
import com.ralnovia.ticketpdddemo.adapters.NewAppAdapter;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;

public class NewAppFragment extends SelectTicketFor implements OnBackPressedListener {

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return new NewAppAdapter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        GeneralActivity activity = ((GeneralActivity) getActivity());
        // Registered in onResume and removed in onPause, so back presses reach this fragment only
        // while it is in front.
        activity.registerOnBackPressedListener(this);
        Toolbar toolbar = activity.getToolbar();
        initToolbar(toolbar);
    }

    @Override
    public void onPause() {
        GeneralActivity activity = ((GeneralActivity) getActivity());
        activity.deleteOnBackPressedListener(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        GeneralActivity activity = ((GeneralActivity) getActivity());
        activity.finish(false);
    }

    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.NewAppFragment);
        // Clears any menu items left by the previous screen, so this screen shows only its title.
        toolbar.getMenu().clear();
    }
}
