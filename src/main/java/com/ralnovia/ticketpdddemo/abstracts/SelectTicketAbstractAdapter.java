package com.ralnovia.ticketpdddemo.abstracts;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnovia.ticketpdddemo.GeneralQuestionFragment;
import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.StaticMethods;
import com.ralnovia.ticketpdddemo.adapters.ViewHolder;
import com.ralnovia.ticketpdddemo.data.GeneralScreenData;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.data.TicketViewModel;

/**
 * Base of the ticket lists. A row layout comes from getAppId(theme) and is filled by updateView.
 * A clickable row carries onClick and its number plus 100 as its tag; the click builds the ticket
 * through createTicket and opens GeneralQuestionFragment in generalFrame.
 */
public abstract class SelectTicketAbstractAdapter extends RecyclerView.Adapter<ViewHolder> {

    protected FragmentActivity activity;
    protected GeneralSettingsData generalSettingsData;
    protected GeneralScreenData generalScreenData;
    protected TicketViewModel ticketViewModel;

    public SelectTicketAbstractAdapter(Fragment fragment) {
        activity = fragment.getActivity();
        generalSettingsData = ViewModelProviders.of(activity).get(GeneralSettingsData.class);
        generalScreenData = ViewModelProviders.of(activity).get(GeneralScreenData.class);
        ticketViewModel = ViewModelProviders.of(activity).get(TicketViewModel.class);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int theme = generalSettingsData.getThemeToInt();
        View view = LayoutInflater.from(parent.getContext()).inflate(getAppId(theme), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        updateView(holder.mainView, position);
    }

    protected View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Тег строки - её номер плюс 100
            int num = (Integer) view.getTag() - 100;
            onClickAction(view);
            // Counted before the ticket is built, like the other ticket starters.
            generalScreenData.incSolvedTicket();
            boolean isAB = generalScreenData.getAB();
            boolean isJumble = generalSettingsData.isJumble();
            createTicket(num, isAB, isJumble);
            GeneralQuestionFragment generalQuestionFragment = GeneralQuestionFragment.newInstance();
            StaticMethods.replaceTransaction(activity, generalQuestionFragment, R.id.generalFrame, false);
        }
    };

    /**
     * Row layout for the theme setting (1 - dark).
     */
    protected abstract int getAppId(int theme);

    /**
     * Called on a row click before the ticket is built.
     */
    protected abstract void onClickAction(View view);

    protected abstract void createTicket(int num, boolean ab, boolean jumble);

    protected abstract void updateView(View view, int position);
}
