/*
 * Holds the inflated row view so that adapters can bind it through mainView.
 */
package com.ralnovia.ticketpdddemo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    public View mainView;

    public ViewHolder(View itemView) {
        super(itemView);
        mainView = itemView;
    }

}
