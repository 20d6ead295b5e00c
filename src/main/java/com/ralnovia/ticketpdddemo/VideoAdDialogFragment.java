/*
 * A dialog with no title bar that reuses the themed exit-request layout and replaces its caption
 * and both answer texts. Both answer views share one listener that calls answer(). answer() closes
 * the dialog and then passes the choice to the receiver given to setGetterResult.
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
import com.ralnovia.ticketpdddemo.interfaces.GetterResult;

/**
 * Offers a rewarded video that switches the ads off for a while. Yes answers getterResult(1, 1),
 * No answers getterResult(1, 0); both close the dialog.
 */
public class VideoAdDialogFragment extends DialogFragment {

    /**
     * Sent as the request code with every answer.
     */
    private static final int REQUEST_CODE = 1;

    private GetterResult getterResult;

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtNo:
                    answer(0);
                    break;
                case R.id.txtYes:
                    answer(1);
                    break;
            }
        }
    };

    public VideoAdDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Call this after construction and before the user taps; otherwise answer() only closes the
     * dialog.
     */
    public void setGetterResult(GetterResult getterResult) {
        this.getterResult = getterResult;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GeneralSettingsData data = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
        // getAppId picks the dark or light exit layout from the theme, so txtCaption, txtYes and
        // txtNo must exist in both layouts.
        View v = inflater.inflate(getAppId(data.getThemeToInt()), container, false);
        // The exit dialog's layout, with this dialog's texts, as MarathonRequestDialog does.
        TextView txtCaption = v.findViewById(R.id.txtCaption);
        txtCaption.setText(R.string.videoAdCaption);
        TextView txtYes = v.findViewById(R.id.txtYes);
        txtYes.setText(R.string.videoAdYes);
        TextView txtNo = v.findViewById(R.id.txtNo);
        txtNo.setText(R.string.videoAdNo);
        txtYes.setOnClickListener(onClick);
        txtNo.setOnClickListener(onClick);
        return v;
    }

    private void answer(int result) {
        // dismiss() is requested before the receiver runs, so the dialog closes even if the
        // callback throws.
        dismiss();
        // A dialog restored after recreation has no receiver, so the answer only closes it.
        if (getterResult != null) {
            getterResult.getterResult(REQUEST_CODE, result);
        }
    }

    private int getAppId(int themeMode) {
        // Theme 1 gives the dark variant; any other value gives the light one.
        switch (themeMode) {
            case 1:
                return R.layout.exit_request_dialog_dark_fragment;
            default:
                return R.layout.exit_request_dialog_fragment;
        }
    }
}
