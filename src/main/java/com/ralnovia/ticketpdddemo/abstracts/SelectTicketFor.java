package com.ralnovia.ticketpdddemo.abstracts;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnovia.ticketpdddemo.data.ScrollSettingsData;

/**
 * Список на RecyclerView с адаптером от getAdapter(). Позиция прокрутки (scrollY, номер первой
 * видимой строки) хранится в ScrollSettingsData под именем класса фрагмента: читается при создании
 * вида, обновляется при прокрутке и записывается в onPause.
 */
public abstract class SelectTicketFor extends Fragment {

    protected RecyclerView recyclerView;
    protected int scrollY;

    private ScrollSettingsData scrollSettingsData;

    protected abstract RecyclerView.Adapter getAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollSettingsData = ViewModelProviders.of(getActivity()).get(ScrollSettingsData.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(getAdapter());
        recyclerView.addOnScrollListener(onScrollListener);

        scrollY = scrollSettingsData.getScrollY(getKeyName());
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Применяется здесь, после onCreateView наследника, который может сам задать scrollY
        // (GeneralResultFragment берёт его из сохранённого состояния).
        recyclerView.getLayoutManager().scrollToPosition(scrollY);
    }

    @Override
    public void onPause() {
        scrollSettingsData.setScrollY(getKeyName(), scrollY);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        recyclerView.removeOnScrollListener(onScrollListener);
        recyclerView = null;
        super.onDestroyView();
    }

    /**
     * Номер первой видимой строки.
     */
    protected int calculateScrollY(LinearLayoutManager lm) {
        return lm.findFirstVisibleItemPosition();
    }

    /**
     * Сбрасывает сохранённую позицию, так что следующий новый вид откроется с начала списка.
     */
    public void clearScrollY() {
        scrollSettingsData.setScrollY(getKeyName(), 0);
    }

    private String getKeyName() {
        return this.getClass().getSimpleName();
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollY = calculateScrollY((LinearLayoutManager) recyclerView.getLayoutManager());
        }
    };
}
