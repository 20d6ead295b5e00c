package com.ralnovia.ticketpdddemo.data;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * The screen the app is on: the app mode (the drawer item) and the fragment mode (the tab or exam
 * kind inside it). Read from its own preferences file when created; the changes stay in memory
 * until saveStateInFile writes them, so the app reopens on the last screen.
 */
public class AppState extends AndroidViewModel {

    private final String APP_STATE_PREFERENCES = "appState";
    private final String APP_MODE = "appMode";
    private final String FRAGMENT_MODE = "fragmentMode";

    private byte appMode;
    private byte fragmentMode;

    public AppState(@NonNull Application application) {
        super(application);
        SharedPreferences preferences = getPreferences();
        appMode = (byte) preferences.getInt(APP_MODE, 0);
        fragmentMode = (byte) preferences.getInt(FRAGMENT_MODE, 0);
    }

    public byte getAppMode() {
        return appMode;
    }

    public void setAppMode(byte appMode) {
        this.appMode = appMode;
    }

    public byte getFragmentMode() {
        return fragmentMode;
    }

    public void setFragmentMode(byte fragmentMode) {
        this.fragmentMode = fragmentMode;
    }

    public void saveStateInFile() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(APP_MODE, appMode);
        editor.putInt(FRAGMENT_MODE, fragmentMode);
        editor.apply();
    }

    private SharedPreferences getPreferences() {
        return getApplication().getSharedPreferences(APP_STATE_PREFERENCES, Context.MODE_PRIVATE);
    }
}
