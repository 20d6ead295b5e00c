/*
 * Shows a themed screen whose download button passes this fragment and a fixed package id to
 * StaticMethods.openStorePage. onCreateView reads the theme number from the activity-scoped
 * GeneralSettingsData, picks the dark or light layout through getAppId and wires the button.
 * Between onResume and onPause the fragment is GeneralActivity's back-press listener and sets the
 * shared toolbar's title and menu. A back press calls GeneralActivity.finish(false).
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;

public class OldAppFragment extends Fragment implements OnBackPressedListener
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        int themeId = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class).getThemeToInt();

        int fragmentId = getAppId(themeId);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View currentView = inflater.inflate(fragmentId, container,false);
        Button btnDownload = currentView.findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(onClick);


        /* Убираем авто капс кнопки */

        btnDownload.setTransformationMethod(null);

        return currentView;
    }

    private View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            StaticMethods.openStorePage(OldAppFragment.this, "com.example.ticketpddold");
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();

        /* Регистрации ссылки на Toolbar и обработчика OnBackPressedListener */

        GeneralActivity activity = (GeneralActivity)getActivity();
        // Registered on every resume and removed in onPause, so the activity holds this listener
        // only while the fragment is in the foreground.
        activity.registerOnBackPressedListener(this);

        // The toolbar belongs to the activity and is shared between screens, so each resume resets
        // its title and clears its menu.
        initToolbar(activity.getToolbar());
    }

    @Override
    public void onPause()
    {
        GeneralActivity activity = (GeneralActivity)getActivity();
        activity.deleteOnBackPressedListener(this);

        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        GeneralActivity activity = (GeneralActivity)getActivity();

        activity.finish(false);
    }

    private void initToolbar(Toolbar toolbar)
    {
        toolbar.setTitle(R.string.OldAppFragment);

        /* Чистим Menu */

        toolbar.getMenu().clear();
    }

    /**
     * Theme 1 gives the dark layout; any other value, for example 0 or 2, falls to the light one.
     */
    private int getAppId(int themeId)
    {
        int rId;

        switch(themeId)
        {
            case 1: //Темная тема
                rId = R.layout.old_app_dark_fragment;
                break;

            default: //Светлая тема
                rId = R.layout.old_app_fragment;
        }

        return rId;
    };
}
