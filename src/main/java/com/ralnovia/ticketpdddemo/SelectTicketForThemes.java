/*
 * Theme tab of the ticket selection screen: the shared SelectTicketFor base shows its list, and
 * this subclass supplies the by-theme adapter, built with this fragment.
 */
package com.ralnovia.ticketpdddemo;

import android.support.v7.widget.RecyclerView;

import com.ralnovia.ticketpdddemo.abstracts.SelectTicketFor;
import com.ralnovia.ticketpdddemo.adapters.SelectTicketAdapterForThemes;

public class SelectTicketForThemes extends SelectTicketFor {
    public SelectTicketForThemes(){
    }
    public static SelectTicketForThemes newInstance(){
        return new SelectTicketForThemes();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return new SelectTicketAdapterForThemes(this);
    }
}
