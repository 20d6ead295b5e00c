package com.ralnovia.ticketpdddemo.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.abstracts.SelectTicketAbstractAdapter;
import com.ralnovia.ticketpdddemo.room.entity.StatsEntity;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

import java.util.List;

/**
 * The 40 tickets, one row each, with their statistics from Stats.db. Row i shows ticket i + 1.
 */
public class SelectTicketAdapterForNumbers extends SelectTicketAbstractAdapter {

    private final int TICKET_AMOUNT = 40; // Всего билетов

    private List<StatsEntity> dataBaseStatses;

    public SelectTicketAdapterForNumbers(Fragment fragment) {
        super(fragment);
        // One row per ticket, NumTicket 1 to 40 in order, so ticket n is at index n - 1.
        dataBaseStatses = DatabaseSingletone.getStatsDatabase().statsDao().readArray();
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
        int number = position + 1;
        view.setOnClickListener(onClick);
        view.setTag(number + 100);
        ImageView imgTicketState = view.findViewById(R.id.imgTicket);
        TextView txtNumberTicket = view.findViewById(R.id.txtNumberTicket);
        TextView txtMinErrors = view.findViewById(R.id.txtMinErrors);
        TextView txtAverageErrors = view.findViewById(R.id.txtAverageErrors);

        txtNumberTicket.setText(activity.getResources().getString(R.string.TxtTrainMode) + number);

        StatsEntity stats = dataBaseStatses.get(position);
        int minError = stats.MinError;
        txtMinErrors.setText(activity.getResources().getString(R.string.TxtMinErrors) + " " + minError);

        int sumTry = stats.SumTry;
        // Integer division, as in the theme list; zero tries shows 0.
        int averageError = (sumTry == 0) ? 0 : (stats.SumError / sumTry);
        txtAverageErrors.setText(activity.getResources().getString(R.string.TxtAverageErrors) + " " + averageError);

        if (sumTry == 0)
            imgTicketState.setImageResource(R.drawable.ticket_empty);
        else if (minError <= 2)
            imgTicketState.setImageResource(R.drawable.ticket_ok);
        else
            imgTicketState.setImageResource(R.drawable.ticket_error);
    }

    @Override
    protected void onClickAction(View view) {

    }

    @Override
    protected void createTicket(int num, boolean ab, boolean jumble) {
        ticketViewModel.createDividedNumbersTicket(num, ab, jumble);
    }
}
