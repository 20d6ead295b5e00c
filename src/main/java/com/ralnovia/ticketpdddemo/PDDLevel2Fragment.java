/*
 * Second list level for one section, chosen by a byte given to newInstance and kept in the
 * fragment arguments. getAdapter reads that byte back and builds a PDDLevel2Adapter for it.
 * Between onResume and onPause the fragment is GeneralActivity's back-press listener, and a back
 * press removes it and puts a new PDDLevel1Fragment in generalFrame. The shared toolbar gets a
 * search field whose text goes to the adapter's setFilter on every change.
 */
package com.ralnovia.ticketpdddemo;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralnovia.ticketpdddemo.abstracts.SelectTicketFor;
import com.ralnovia.ticketpdddemo.adapters.PDDLevel2Adapter;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;

public class PDDLevel2Fragment extends SelectTicketFor implements OnBackPressedListener
{
    static final String ARGS_NUMBER_OF_STRING = "argsNumberOfString";

    byte numberOfString;
    boolean backPressed;

    /**
     * The section number goes into the arguments Bundle, which the framework keeps when it
     * recreates the fragment, and getAdapter reads it back from there.
     */
    public static PDDLevel2Fragment newInstance(byte numberOfString)
    {
        Bundle args = new Bundle();

        args.putByte(ARGS_NUMBER_OF_STRING, numberOfString);

        PDDLevel2Fragment currentFragment = new PDDLevel2Fragment();
        currentFragment.setArguments(args);

        return currentFragment;
    }

    @Override
    protected RecyclerView.Adapter getAdapter()
    {
        Bundle args = getArguments();
        // getArguments must be non-null here, which newInstance guarantees; a missing key yields
        // section 0.
        numberOfString = args.getByte(ARGS_NUMBER_OF_STRING,(byte)0);

        return new PDDLevel2Adapter(this,numberOfString);
    }

    @Override
    public void onBackPressed()
    {
        backPressed = true;

        PDDLevel1Fragment level1 = new PDDLevel1Fragment();

        StaticMethods.removeTransaction(getActivity(),this);
        StaticMethods.replaceTransaction(getActivity(),level1, R.id.generalFrame, false);
    }

    @Override
    public void onPause()
    {
        GeneralActivity activity = (GeneralActivity)getActivity();
        activity.deleteOnBackPressedListener(this);

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Cleared on each resume, so it is true only after a back press in the current foreground
        // period.
        backPressed = false;

        //Активировать OnBackPressedListener

        GeneralActivity activity = (GeneralActivity)getActivity();
        activity.registerOnBackPressedListener(this);

        initToolbar(activity.getToolbar());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The toolbar is shared and this runs on every resume, so the menu is cleared before
     * search_menu is inflated, keeping items from piling up.
     */
    private void initToolbar(Toolbar toolbar)
    {
        toolbar.setTitle(R.string.PDDFragment);

        /* Чистим Menu */

        toolbar.getMenu().clear();

        ///////////////////////////////////////////////////////////////////////////////////////////
        //Поиск вопроса

        toolbar.inflateMenu(R.menu.search_menu);

        MenuItem searchItem = toolbar.getMenu().findItem(R.id.searchMenu);

        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.searchName));

        /////////////////////////////////////////////////////////////////////////////////////////////
        //SearchListener

        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // The listener may fire when the list view does not exist; the text is then
                // ignored.
                if(recyclerView == null)
                {
                    return false;
                }

                PDDLevel2Adapter currentAdapter = (PDDLevel2Adapter)recyclerView.getAdapter();
                currentAdapter.setFilter(newText);

                // Returning false leaves SearchView's default handling in place.
                return false;
            }
        });
    }
}
