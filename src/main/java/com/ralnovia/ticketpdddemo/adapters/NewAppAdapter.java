/*
 * Shows a one-row list whose row layout follows the theme read from the activity's
 * GeneralSettingsData at each inflation. Binding wires the row's download button to one shared
 * listener, which passes the fragment and a fixed package id to StaticMethods.openStorePage.
 */
package com.ralnovia.ticketpdddemo.adapters;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralnovia.ticketpdddemo.R;
import com.ralnovia.ticketpdddemo.StaticMethods;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;

/**
 * The new-app screen's list: one row about the app's other version, whose button opens that app's
 * store page as OldAppFragment's button does.
 */
public class NewAppAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Fragment fragment;
    private GeneralSettingsData generalSettingsData;

    /**
     * A single listener object serves every bind, so rebinding a recycled row only reattaches the
     * same instance.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StaticMethods.openStorePage(fragment, "com.example.ticketpddold");
        }
    };

    public NewAppAdapter(Fragment fragment) {
        this.fragment = fragment;
        // The view model is looked up through the fragment's activity, so the adapter must be
        // built while the fragment is attached to an activity.
        generalSettingsData = ViewModelProviders.of(fragment.getActivity()).get(GeneralSettingsData.class);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getAppId(generalSettingsData.getThemeToInt()), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Button btnDownload = holder.mainView.findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(onClick);
        // A null transformation method shows the label as written instead of in the button's
        // default all-caps form.
        btnDownload.setTransformationMethod(null);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so onBindViewHolder never needs its position.
        return 1;
    }

    /**
     * Theme 1 gives the dark row; any other value gives the light one.
     */
    private int getAppId(int theme) {
        switch (theme) {
            case 1:
                return R.layout.new_app_dark_item;
            default:
                return R.layout.new_app_item;
        }
    }
}
