/*
 * Shows the licence text in a WebView with Yes and No buttons and reports the choice to registered
 * GetterResult listeners. A click dismisses the dialog and passes 1 for btnYes or 0 for any other
 * view. After the first notification no listeners are added and further notifications are dropped,
 * so each listener hears at most one result. The layout and the text colour follow the
 * activity-scoped theme setting.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.interfaces.GetterResult;

import java.util.ArrayList;

public class PrivacyPolicyDialog extends DialogFragment
{
    /* Список прослушивателей */

    private ArrayList<GetterResult> listeners = new ArrayList<GetterResult>();
    /**
     * Being an instance field, it starts false again whenever the system creates a new instance of
     * the dialog.
     */
    private boolean listenersNotified = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NO_TITLE;

        // A theme of 0 lets DialogFragment choose its default theme for this style.
        setStyle(style, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        int themeId = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class).getThemeToInt();

        int fragmentId = getAppId(themeId);

        View currentView = inflater.inflate(fragmentId, container, false);
        // The result depends only on the view id: the view with id btnYes is labelled TxtYes and
        // reports 1.
        Button btnYes = currentView.findViewById(R.id.btnYes);
        Button btnNo = currentView.findViewById(R.id.btnNo);
        TextView txtCaption = currentView.findViewById(R.id.txtCaption);

        btnYes.setText(R.string.TxtYes);
        btnNo.setText(R.string.TxtNo);
        txtCaption.setText(R.string.licenceCaption);

        btnYes.setOnClickListener(onClick);
        btnNo.setOnClickListener(onClick);

        WebView webView = currentView.findViewById(R.id.webView);

        /* Делаем прозрачный фон полученного фрагмента */

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        /* Отображаем текст из строки ресурсов в webView */

        String text = getString(R.string.licenceText);

        if (themeId == 1)
        {
            // Wraps the HTML so it reads on the dark layout: text T becomes <font
            // color='white'>T</font>.
            text = "<font color='white'>" + text + "</font>";
        }

        // The base URL lets relative image paths in the text resolve against drawable resources.
        webView.loadDataWithBaseURL("file:///android_res/drawable/", text, "text/html", "utf-8", "");

        return currentView;
    }

    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            byte result = 0;

            if(view.getId() == R.id.btnYes)
            {
                result = 1;
            }

            dismiss();
            notifyListeners(result);
        }
    };

    //Подключаем слушателя от активити
    public void registerListener(GetterResult listener)
    {
        //После оповещения новые слушатели не добавляются

        if(!listenersNotified)
        {
            listeners.add(listener);
        }
    }

    //Удаляем слушателя
    public void deleteListener(GetterResult listener)
    {
        if(listeners != null)
        {
            listeners.remove(listener);
        }
    }

    private void notifyListeners(byte dialogResult)
    {
        // With no listeners the flag stays false, so a listener registered afterwards is still
        // accepted.
        if(listeners == null || listeners.size() == 0 || listenersNotified)
        {
            return;
        }
        else
        {
            // Set before the loop, so a listener that registers during its callback is not added.
            listenersNotified = true;

            for (int i = 0; i < listeners.size(); i++)
            {
                GetterResult listener = listeners.get(i);

                if (listener != null)
                {
                    // Request code is always 0; only the result tells Yes (1) from No (0).
                    listener.getterResult(0,dialogResult);
                }
            }
        }
    }

    /**
     * Theme 1 gives the dark layout, any other value the light one.
     */
    private int getAppId(int themeId)
    {
        int rId;

        switch(themeId)
        {
            case 1: //Темная тема
                rId = R.layout.privacy_policy_dark_fragment;
                break;

            default: //Светлая тема
                rId = R.layout.privacy_policy_fragment;
        }

        return rId;
    };
}
