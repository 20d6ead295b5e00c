/*
 * Settings screen built from the main_settings XML on the framework PreferenceFragment. While
 * resumed it listens to the screen's SharedPreferences and is GeneralActivity's back-press
 * listener, and onPause removes both. A change to stnThemeList or stnFullDisplay recreates the
 * activity; a back press calls GeneralActivity.finish(false).
 */
package com.ralnovia.ticketpdddemo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;

public class PreferenceFragment extends android.preference.PreferenceFragment implements
        OnBackPressedListener, SharedPreferences.OnSharedPreferenceChangeListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.main_settings);
    }

    /* Переход при нажатии хардварной кнопки "назад" */

    @Override
    public void onBackPressed()
    {
        ((GeneralActivity)getActivity()).finish(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Listening only while resumed means changes made while this screen is hidden do not
        // recreate the activity.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        /* Регистрации ссылки на Toolbar и обработчика OnBackPressedListener */

        GeneralActivity activity = (GeneralActivity)getActivity();
        activity.registerOnBackPressedListener(this);

        initToolbar(activity.getToolbar());
    }

    @Override
    public void onPause()
    {
        super.onPause();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        ((GeneralActivity)getActivity()).deleteOnBackPressedListener(this);
    }

    private void initToolbar(Toolbar toolbar)
    {
        toolbar.setTitle(R.string.SettingsFragment);

        toolbar.getMenu().clear();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        //Пересоздаем активити для применения новых настроек

        if(key.equals("stnThemeList") || key.equals("stnFullDisplay"))
        {
            // Recreation rebuilds the activity and its fragments, which then read the new values;
            // any other key is ignored.
            getActivity().recreate();
        }
    }
}
