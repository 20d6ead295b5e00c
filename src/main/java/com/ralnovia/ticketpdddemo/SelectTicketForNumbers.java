/*
 * Number tab of the ticket selection screen: the shared SelectTicketFor base shows its list, and
 * this subclass supplies the by-number adapter, built with this fragment.
 */
package com.ralnovia.ticketpdddemo;

import android.support.v7.widget.RecyclerView;

import com.ralnovia.ticketpdddemo.abstracts.SelectTicketFor;
import com.ralnovia.ticketpdddemo.adapters.SelectTicketAdapterForNumbers;

public class SelectTicketForNumbers extends SelectTicketFor {
    public SelectTicketForNumbers(){
    }
    public static SelectTicketForNumbers newInstance(){
        return new SelectTicketForNumbers();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return new SelectTicketAdapterForNumbers(this);
    }
}
