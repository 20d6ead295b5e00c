package com.ralnovia.ticketpdddemo.adapters;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.abstracts.SelectTicketAbstractAdapter;
import com.ralnovia.ticketpdddemo.room.entity.StatsEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.util.List;

/**
 * The 40 tickets, one row each, with their statistics from Stats.db, drawn as the theme list
 * draws its ticket rows. Row i shows ticket i + 1.
 */
public class SelectTicketAdapterForNumbers extends SelectTicketAbstractAdapter {

    private final int TICKET_AMOUNT = 40; // Всего билетов

    private List<StatsEntity> dataBaseStatses;
    // Ticket number of each row: numbers[i] = i + 1, as updateNumberView reads it.
    private int[] numbers = new int[TICKET_AMOUNT];

    public SelectTicketAdapterForNumbers(Fragment fragment) {
        super(fragment);
        // One row per ticket, NumTicket 1 to 40 in order, so ticket n is at index n - 1.
        dataBaseStatses = DatabaseSingletone.getStatsDatabase().statsDao().readArray();
        for (int i = 0; i < TICKET_AMOUNT; i++) {
            numbers[i] = i + 1;
        }
    }

    @Override
    public int getItemCount() {
        return TICKET_AMOUNT;
    }

    /**
     * Theme 1 picks the dark variant; every other value picks the light one.
     */
    @Override
    protected int getAppId(int theme) {
        switch (theme) {
            case 1:
                return R.layout.select_ticket_dark_item;
            default:
                return R.layout.select_ticket_item;
        }
    }

    @Override
    protected void updateView(View view, int position) {
        SelectTicketAdapterForThemes.updateNumberView(view, position, numbers, dataBaseStatses, activity, onClick);
    }

    @Override
    protected void onClickAction(View view) {

    }

    @Override
    protected void createTicket(int num, boolean ab, boolean jumble) {
        ticketViewModel.createDividedNumbersTicket(num, ab, jumble);
    }
}
