/*
 * First level of a list screen: the list comes from SelectTicketFor, and this subclass supplies a
 * new PDDLevel1Adapter bound to itself. Between onResume and onPause it is GeneralActivity's
 * back-press listener and sets the shared toolbar's title and cleared menu.
 */
package com.ralnovia.ticketpdddemo;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.ralnovia.ticketpdddemo.abstracts.SelectTicketFor;
import com.ralnovia.ticketpdddemo.adapters.PDDLevel1Adapter;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;

public class PDDLevel1Fragment extends SelectTicketFor implements OnBackPressedListener
{
    @Override
    protected RecyclerView.Adapter getAdapter()
    {
        return new PDDLevel1Adapter(this);
    }

    @Override
    public void onPause()
    {
        GeneralActivity activity = (GeneralActivity)getActivity();
        activity.deleteOnBackPressedListener(this);

        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // scrollY is inherited from SelectTicketFor; it is zeroed here only on a back press, not
        // in onPause, so other ways of leaving keep its value.
        scrollY = 0;

        GeneralActivity activity = (GeneralActivity)getActivity();
        activity.finish(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        /* Регистрации ссылки на Toolbar и обработчика OnBackPressedListener */

        GeneralActivity activity = (GeneralActivity)getActivity();
        activity.registerOnBackPressedListener(this);

        initToolbar(activity.getToolbar());
    }

    private void initToolbar(Toolbar toolbar)
    {
        toolbar.setTitle(R.string.PDDFragment);

        /* Чистим Menu */

        toolbar.getMenu().clear();
    }
}
