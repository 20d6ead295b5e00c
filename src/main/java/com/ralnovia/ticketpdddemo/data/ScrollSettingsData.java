/*
 * Remembers vertical scroll positions by key, loading each key from a private preferences file the
 * first time it is asked for and keeping it in a map after that. setScrollY only updates the map;
 * every cached position is written back in one batch when the ViewModel is cleared.
 */
package com.ralnovia.ticketpdddemo.data;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

public class ScrollSettingsData extends AndroidViewModel {

    /**
     * File name built from the runtime class name; the same string also prefixes every entry key.
     */
    private final String SCROLL_PREFERENCES = this.getClass().getSimpleName() + ".scrollPreferences";

    private ArrayMap<String, Integer> scrolls;

    public ScrollSettingsData(@NonNull Application application) {
        super(application);
        scrolls = new ArrayMap<>();
    }

    @Override
    protected void onCleared() {
        saveScroll();
        super.onCleared();
    }

    public int getScrollY(String keyName){
        int value;
        // A key not yet cached is read from the file once and stored, so later calls for it come
        // from the map; a key never saved reads as 0.
        if(scrolls.get(keyName) == null) {
            value = loadScrollFromFile(keyName);
            scrolls.put(keyName, value);
        }
        else value = scrolls.get(keyName);
        return value;
    }

    public void setScrollY(String keyName, int scroll){
        scrolls.put(keyName, scroll);
    }

    private int loadScrollFromFile(String keyName){
        SharedPreferences preferences = getApplication().getSharedPreferences(SCROLL_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getInt(SCROLL_PREFERENCES + "." + keyName, 0);
    }

    private void saveScroll(){
        SharedPreferences preferences = getApplication().getSharedPreferences(SCROLL_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes every cached key, including those only read and never changed, in a single editor
        // commit.
        for(int i = 0; i < scrolls.size(); i++){
            String key = scrolls.keyAt(i);
            editor.putInt(SCROLL_PREFERENCES + "." + key, scrolls.get(key));
        }
        editor.apply();
    }
}
