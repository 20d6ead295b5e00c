/*
 * Bookmark tab of the ticket selection screen: the shared SelectTicketFor base shows its list, and
 * this subclass supplies the bookmark adapter, built with this fragment.
 */
package com.ralnovia.ticketpdddemo;

import android.support.v7.widget.RecyclerView;

import com.ralnovia.ticketpdddemo.abstracts.SelectTicketFor;
import com.ralnovia.ticketpdddemo.adapters.SelectTicketAdapterForBookMark;

public class SelectTicketForBookMark extends SelectTicketFor {
    public SelectTicketForBookMark(){
    }
    public static SelectTicketForBookMark newInstance(){
        return new SelectTicketForBookMark();
    }

    @Override
    protected RecyclerView.Adapter getAdapter(){
        return new SelectTicketAdapterForBookMark(this);
    }
}
