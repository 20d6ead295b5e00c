package com.ralnovia.ticketpdddemo.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.abstracts.SelectTicketAbstractAdapter;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

/**
 * One row per page of PAGE_SIZE bookmarks, the pages BookMarkTicket reads. Example: 45 bookmarks
 * give three rows, questions 1-20, 21-40 and 41-45.
 */
public class SelectTicketAdapterForBookMark extends SelectTicketAbstractAdapter {

    private final int PAGE_SIZE = 20; // Вопросов в билете из закладок

    private int bookMarkCount;

    public SelectTicketAdapterForBookMark(Fragment fragment) {
        super(fragment);
        bookMarkCount = DatabaseSingletone.getBookmarkDatabase().bookmarkDao().getBookMarkCount();
    }

    @Override
    public int getItemCount() {
        return (bookMarkCount + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /**
     * Theme 1 picks the dark variant; every other value picks the light one.
     */
    @Override
    protected int getAppId(int theme) {
        switch (theme) {
            case 1:
                return R.layout.select_ticket_dark_theme;
            default:
                return R.layout.select_ticket_theme;
        }
    }

    @Override
    protected void updateView(View view, int position) {
        int number = position + 1;
        view.setOnClickListener(onClick);
        view.setTag(number + 100);
        TextView txtThemeNumber = view.findViewById(R.id.txtThemeNumber);
        TextView txtThemeName = view.findViewById(R.id.txtThemeName);

        txtThemeNumber.setText(activity.getResources().getString(R.string.TxtBookMarkTicket) + " " + number);
        int first = position * PAGE_SIZE + 1;
        int last = Math.min(number * PAGE_SIZE, bookMarkCount);
        txtThemeName.setText(activity.getResources().getString(R.string.TxtBookMarkQuestions, first, last));
    }

    @Override
    protected void onClickAction(View view) {

    }

    @Override
    protected void createTicket(int num, boolean ab, boolean jumble) {
        // Each bookmark keeps its own category, so ab is not used.
        ticketViewModel.createBookMarkTicket(num, jumble);
    }
}
