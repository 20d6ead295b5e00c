/*
 * Dialog that shows a question's commentary as HTML in a WebView. It tells registered GetterResult
 * listeners, at most once, when the user closes it with the OK button or the back key. The text
 * comes from the newInstance arguments; with theme 1 it is wrapped in white font and the dark
 * layout is used. Listeners registered after the notification are dropped, and onDestroyView
 * clears and nulls the list, so notifyListeners does nothing after the view is destroyed.
 */
package com.ralnovia.ticketpdddemo;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.interfaces.GetterResult;

import java.util.ArrayList;

public class HelpDialogFragment extends DialogFragment {

    Button btnOK;
    private String strHTML;
    private static final String HTML_TEXT = "htmlText";

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is dismissed first, then listeners are told; notifyListeners' flag stops
            // a second notification.
            dismiss();
            notifyListeners();
        }
    };

    public static HelpDialogFragment newInstance(String commentary) {

        Bundle args = new Bundle();
        args.putString(HTML_TEXT, commentary);
        HelpDialogFragment fragment = new HelpDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        Bundle arguments = getArguments();
        strHTML = arguments.getString(HTML_TEXT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GeneralSettingsData generalSettingsData = ViewModelProviders.of(getActivity()).
                get(GeneralSettingsData.class);
        int theme  = generalSettingsData.getThemeToInt();
        if(theme == 1){
            // On the dark theme the HTML is wrapped in white font so the text shows against the
            // dark layout.
            strHTML = "<font color='white'>" + strHTML + "</font>";
        }
        View view = inflater.inflate(getAppId(theme), container, false);
        btnOK = view.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(onClick);
        WebView webView = view.findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The base URL points at the app's drawable resources, so relative image references in the
        // commentary load from there.
        webView.loadDataWithBaseURL("file:///android_res/drawable/", strHTML, "text/html", "utf-8", "");
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int themeResID = getTheme();
        // A Dialog subclass catches the back key, so listeners are told before the default back
        // handling dismisses the dialog.
        return new Dialog(getActivity(), themeResID){
            @Override
            public void onBackPressed() {
                notifyListeners();
                super.onBackPressed();
            }
        };
    }

    ArrayList<GetterResult> listeners = new ArrayList<>();
    boolean listenersNotified = false;

    public void registerListener(GetterResult callback) {
        // Once listeners have been notified, further registrations are ignored.
        if (!listenersNotified) {
            listeners.add(callback);
        }
    }

    public void deleteListener(GetterResult callback) {
        listeners.remove(callback);
    }

    /**
     * Returns without notifying if the list is null (after onDestroyView), is empty, or was
     * already notified. The flag is set before the loop so that OK and back together notify only
     * once. Each non-null listener receives getterResult(0, 0).
     */
    private void notifyListeners() {
        if (listeners == null) return;
        if (listeners.size() == 0) return;
        if (listenersNotified){ return; }
        listenersNotified = true;

        for (int i = 0; i < listeners.size(); i++) {
            GetterResult getterResult = listeners.get(i);
            if (getterResult != null) {
                getterResult.getterResult(0, 0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        listeners.clear();
        listeners = null;
        super.onDestroyView();
    }

    private int getAppId(int theme) {
        switch (theme) {
            case 1: {
                return R.layout.help_dark_fragment;
            }
            default: {
                return R.layout.help_fragment;
            }
        }
    }
}
