/*
 * Asks the user to rate the app through a dialog with no title and four buttons that share one
 * click handler. Yes opens the store page and Later only closes the dialog. No and Already both
 * tell the activity-scoped GeneralScreenData to disable the rating dialog before closing. The
 * layout follows the theme setting.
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

import com.ralnovia.ticketpdddemo.data.GeneralScreenData;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;

public class RatingDialogFragment extends DialogFragment {

    Button btnYes, btnLater, btnNo, btnAlready;

    public RatingDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar; a theme of 0 keeps the default dialog theme
        // for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getAppId(), container, false);
        btnYes = view.findViewById(R.id.btnYes);
        btnLater = view.findViewById(R.id.btnLater);
        btnNo = view.findViewById(R.id.btnNo);
        btnAlready = view.findViewById(R.id.btnAlready);

        btnYes.setOnClickListener(onClick);
        btnLater.setOnClickListener(onClick);
        btnNo.setOnClickListener(onClick);
        btnAlready.setOnClickListener(onClick);

        // Clearing the transformation method turns off the default all-caps display on the four
        // button labels.
        btnYes.setTransformationMethod(null);
        btnLater.setTransformationMethod(null);
        btnNo.setTransformationMethod(null);
        btnAlready.setTransformationMethod(null);

        return view;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button is told apart by its view id, which lets one listener serve all four.
            switch (v.getId()) {
                case R.id.btnYes:
                    // Without a store app a toast says so, and the dialog is still dismissed.
                    StaticMethods.openStorePage(RatingDialogFragment.this, "com.example.ticketpdddemo");

                    dismiss();
                    break;
                case R.id.btnLater:
                    dismiss();
                    break;
                // The No case has no break and falls through into Already, so both buttons turn
                // off further rating prompts.
                case R.id.btnNo:

                case R.id.btnAlready:
                    // Fetched from the activity scope, so the disabled state outlives this dialog.
                    GeneralScreenData generalScreenData = ViewModelProviders.of(getActivity()).get(GeneralScreenData.class);
                    generalScreenData.disableRatingDialog();
                    dismiss();
                    break;
            }
        }
    };

    private int getAppId() {
        // Here only theme 0 picks the light layout and every other value picks the dark one,
        // unlike the other screens, which test for 1.
        int theme = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class).getThemeToInt();
        if (theme == 0)
            return R.layout.rating_dialog_fragment;
        else
            return R.layout.rating_dialog_dark_fragment;
    }
}
