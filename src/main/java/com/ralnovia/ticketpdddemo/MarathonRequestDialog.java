/*
 * Dialog asking whether to continue a saved marathon or start a new one, and passing the answer to
 * its target fragment. Tapping txtYes sends CONTINUE (1) and txtNo sends NEW (2) as the result
 * code of onActivityResult, with request code ExamFragment.MARATHON_REQUEST and the activity's
 * intent; the dialog then dismisses itself. Both taps call getTargetFragment directly, so a target
 * must be set before the dialog is shown. Theme 1 selects the dark variant of the layout.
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

public class MarathonRequestDialog extends DialogFragment {

    /**
     * These values are used as result codes in onActivityResult.
     */
    public final static byte NEW = 2;
    public final static byte CONTINUE = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        GeneralSettingsData generalSettingsData = ViewModelProviders.of(getActivity())
                .get(GeneralSettingsData.class);
        int theme  = generalSettingsData.getThemeToInt();
        View view = inflater.inflate(getAppId(theme), container, false);

        // The layout is the exit-request dialog's, so the caption and both button texts are
        // replaced with the marathon wording.
        TextView msgView = view.findViewById(R.id.txtCaption);
        msgView.setText(R.string.TxtCaptionMarathonDialog);

        TextView txtContinue = view.findViewById(R.id.txtYes);
        txtContinue.setText(R.string.TxtContinueMarathon);
        TextView txtNew = view.findViewById(R.id.txtNo);
        txtNew.setText(R.string.TxtNewMarathon);

        txtContinue.setOnClickListener(onClick);
        txtNew.setOnClickListener(onClick);
        return view;
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtYes: {
                    // The result is delivered before dismissing, while the dialog is still
                    // attached to its activity.
                    getTargetFragment().onActivityResult(
                            ExamFragment.MARATHON_REQUEST, CONTINUE, getActivity().getIntent());
                    dismiss();
                    break;
                }
                case R.id.txtNo: {
                    getTargetFragment().onActivityResult(
                            ExamFragment.MARATHON_REQUEST, NEW, getActivity().getIntent());
                    dismiss();
                    break;
                }
            }
        }
    };

    private int getAppId(int theme) {
        switch (theme) {
            case 1: {
                return R.layout.exit_request_dialog_dark_fragment;
            }
            default: {
                return R.layout.exit_request_dialog_fragment;
            }
        }
    }

}
