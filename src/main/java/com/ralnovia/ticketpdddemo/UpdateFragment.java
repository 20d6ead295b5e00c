/*
 * A dialog with no title bar that picks its layout from the theme in the activity's
 * GeneralSettingsData and wires its OK button to dismiss().
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;

/**
 * Tells what is new in this version. Its only button closes it.
 */
public class UpdateFragment extends DialogFragment {

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title bar, and a theme of 0 keeps the default dialog
        // theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The model is scoped to the activity, so this reads the same settings as the other
        // screens; getActivity() must not be null here.
        GeneralSettingsData data = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
        View v = inflater.inflate(getAppId(data.getThemeToInt()), container, false);
        Button btnOK = v.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(onClick);
        // With a null transformation method, the button shows its text exactly as written, without
        // an all-caps transform.
        btnOK.setTransformationMethod(null);
        return v;
    }

    private int getAppId(int themeMode) {
        // Theme 1 gives the dark layout; any other value falls back to the light one.
        switch (themeMode) {
            case 1:
                return R.layout.update_dark_fragment;
            default:
                return R.layout.update_fragment;
        }
    }
}
