/*
 * Confirmation dialog shown before leaving the app, with Yes and No text views on a layout picked
 * by the theme setting.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;

public class ExitRequestDialog extends DialogFragment {

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No only closes the dialog; Yes calls finish(true), which finishes the activity
            // without asking again.
            switch (v.getId()) {
                case R.id.txtNo:
                    dismiss();
                    break;
                case R.id.txtYes:
                    ((GeneralActivity) getActivity()).finish(true);
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar, and a theme of 0 keeps the default theme
        // for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The settings ViewModel is scoped to the activity, so the dialog follows the same theme
        // value as the screens behind it; 1 gives the dark layout.
        GeneralSettingsData data = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
        View v = inflater.inflate(getAppId(data.getThemeToInt()), container, false);
        TextView txtYes = v.findViewById(R.id.txtYes);
        TextView txtNo = v.findViewById(R.id.txtNo);
        txtYes.setOnClickListener(onClick);
        txtNo.setOnClickListener(onClick);
        return v;
    }

    private int getAppId(int themeMode) {
        switch (themeMode) {
            case 1:
                return R.layout.exit_request_dialog_dark_fragment;
            default:
                return R.layout.exit_request_dialog_fragment;
        }
    }
}
