/*
 * Keeps an in-memory copy of the app's settings, read from the default SharedPreferences so
 * callers can query them through plain getters without touching storage. The constructor first
 * takes a full snapshot through initSettings and only then registers a change listener, which
 * refreshes just the one field whose key changed. onCleared unregisters that same listener
 * instance. Every default used in initSettings is repeated in the listener, so the two must be
 * changed together or a value will flip when it is edited.
 */
package com.ralnovia.ticketpdddemo.data;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

public class GeneralSettingsData extends AndroidViewModel {

    /**
     * These keys are read both in initSettings and as case labels in the listener; being final
     * fields with literal values makes them constant expressions, which the String switch needs.
     * Renaming a key orphans the value already stored under the old name.
     */
    private final String APP_PREFERENCES_RANDOM_ANSWER = "stnRandomAnswer";
    private final String APP_PREFERENCES_SHOW_HELP = "stnShowHelp";
    private final String APP_PREFERENCES_EXAM_TIME = "stnTimeTicket";
    private final String APP_PREFERENCES_IMAGE_INVISIBLE = "stnInvisibleQuestionImage";
    private final String APP_PREFERENCES_EXIT_REQUEST = "stnExitRequest";
    /**
     * Unlike the other keys this one is public and static, so it can be referenced without an
     * instance.
     */
    public static final String APP_PREFERENCES_FULL_DISPLAY = "stnFullDisplay";
    private final String APP_PREFERENCES_THEME_LIST = "stnThemeList";
    private final String APP_PREFERENCES_AUTO_ADD_BOOKMARK = "stnAddBookMark";
    private final String APP_PREFERENCES_AUTO_DEL_BOOKMARK = "stnDelBookMark";
    private final String APP_PREFERENCES_ADD_QUESTION = "stnAddQuestion";
    private final String APP_PREFERENCES_ADD_QUESTION_ONLY_EXAM = "stnAddQuestionOnlyExam";
    private final String APP_PREFERENCES_DISABLE_AD_DIALOG = "stnDisableAdDialog";

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, and
     * because onCleared must unregister this exact instance.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener settingsListener;
    /**
     * Cached values, written only by initSettings and the listener; the getters below just return
     * them.
     */
    private boolean jumble, exitRequest, autoShowHelp, invisibleImage, fullDisplay, autoAddBookmark, autoDelBookmark, autoAddQuestion, autoAddQuestionOnlyExam, disableAdDialog;
    private String theme;
    private int examTime;

    public GeneralSettingsData(@NonNull Application application){
        super(application);
        // Runs when a preference in the default file changes; keys not listed in the switch leave
        // every field untouched.
        settingsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                switch (key){
                    case APP_PREFERENCES_RANDOM_ANSWER:
                        jumble = sharedPreferences.getBoolean(key, false);
                        break;
                    case APP_PREFERENCES_SHOW_HELP:
                        autoShowHelp = sharedPreferences.getBoolean(key, false);
                        break;
                    case APP_PREFERENCES_EXAM_TIME:
                        try{
                            // The exam time is stored as a string, so it is parsed here: "30"
                            // gives 30, while a non-numeric value such as "abc" throws and falls
                            // back to 20.
                            examTime = Integer.valueOf(sharedPreferences.getString(key, "20"));
                        }catch (Exception e){
                            examTime = 20;
                        }
                        break;
                    case APP_PREFERENCES_IMAGE_INVISIBLE:
                        // This flag and exitRequest, the bookmark flags and both question flags
                        // default to true when the key is absent; the rest default to false.
                        invisibleImage = sharedPreferences.getBoolean(key, true);
                        break;
                    case APP_PREFERENCES_EXIT_REQUEST:
                        exitRequest = sharedPreferences.getBoolean(key, true);
                        break;
                    case APP_PREFERENCES_FULL_DISPLAY:
                        fullDisplay = sharedPreferences.getBoolean(key, false);
                        break;
                    case APP_PREFERENCES_THEME_LIST:
                        // Theme is kept as the raw string; getThemeToInt converts it on each call.
                        theme = sharedPreferences.getString(key, "0");
                        break;
                    case APP_PREFERENCES_AUTO_ADD_BOOKMARK:
                        autoAddBookmark = sharedPreferences.getBoolean(key, true);
                        break;
                    case APP_PREFERENCES_AUTO_DEL_BOOKMARK:
                        autoDelBookmark = sharedPreferences.getBoolean(key, true);
                        break;
                    case APP_PREFERENCES_ADD_QUESTION:
                        autoAddQuestion = sharedPreferences.getBoolean(key, true);
                        break;
                    case APP_PREFERENCES_ADD_QUESTION_ONLY_EXAM:
                        autoAddQuestionOnlyExam = sharedPreferences.getBoolean(key, true);
                        break;
                    case APP_PREFERENCES_DISABLE_AD_DIALOG:
                        disableAdDialog = sharedPreferences.getBoolean(key, false);
                        break;
                }
            }
        };
        // The snapshot is taken before registering, so the listener only has to handle changes
        // made after construction.
        initSettings();
        // From here on, edits to the default preferences, from any part of the app, update the
        // fields directly.
        PreferenceManager.getDefaultSharedPreferences(application).registerOnSharedPreferenceChangeListener(settingsListener);
    }

    public boolean isAutoShowHelp() {
        return autoShowHelp;
    }

    public boolean isFullDisplay() {
        return fullDisplay;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Parses the cached theme string on every call: "2" returns 2, while a non-numeric string or a
     * null theme makes parseInt throw, and the result stays 0.
     */
    public int getThemeToInt(){
        int result = 0;
        try { result = Integer.parseInt(theme); }
        catch (NumberFormatException e){ result = 0; }
        catch (Exception e) { result = 0; }
        return result;
    }

    public boolean isExitRequest() {
        return exitRequest;
    }

    public boolean isInvisibleImage() {
        return invisibleImage;
    }

    public boolean isJumble() {
        return jumble;
    }

    public int getExamTime() {
        return examTime;
    }

    public boolean isAutoAddBookmark() {
        return autoAddBookmark;
    }

    public boolean isAutoDelBookmark() {
        return autoDelBookmark;
    }

    public boolean isAutoAddQuestion() {
        return autoAddQuestion;
    }

    public boolean isAutoAddQuestionOnlyExam() {
        return autoAddQuestionOnlyExam;
    }

    public boolean isDisableAdDialog() {
        return disableAdDialog;
    }

    @Override
    protected void onCleared() {
        // Removes the listener registered in the constructor so it stops receiving updates once
        // this ViewModel is discarded.
        PreferenceManager.getDefaultSharedPreferences(getApplication()).unregisterOnSharedPreferenceChangeListener(settingsListener);
        super.onCleared();
    }

    /**
     * Reads every setting once with the same defaults the listener uses; called from the
     * constructor before the listener exists.
     */
    private void initSettings(){
        SharedPreferences  preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        jumble = preferences.getBoolean(APP_PREFERENCES_RANDOM_ANSWER, false);
        autoShowHelp = preferences.getBoolean(APP_PREFERENCES_SHOW_HELP, false);
        try{
            // Same parse-and-fallback as in the listener: a missing key yields "20", and
            // unparsable text also ends as 20.
            examTime = Integer.valueOf(preferences.getString(APP_PREFERENCES_EXAM_TIME, "20"));
        }catch (Exception e){
            examTime = 20;
        }
        invisibleImage = preferences.getBoolean(APP_PREFERENCES_IMAGE_INVISIBLE, true);
        exitRequest = preferences.getBoolean(APP_PREFERENCES_EXIT_REQUEST, true);
        fullDisplay = preferences.getBoolean(APP_PREFERENCES_FULL_DISPLAY, false);
        // An absent theme key yields "0", which getThemeToInt turns into 0.
        theme = preferences.getString(APP_PREFERENCES_THEME_LIST, "0");
        autoAddBookmark = preferences.getBoolean(APP_PREFERENCES_AUTO_ADD_BOOKMARK, true);
        autoDelBookmark = preferences.getBoolean(APP_PREFERENCES_AUTO_DEL_BOOKMARK, true);
        autoAddQuestion = preferences.getBoolean(APP_PREFERENCES_ADD_QUESTION, true);
        autoAddQuestionOnlyExam = preferences.getBoolean(APP_PREFERENCES_ADD_QUESTION_ONLY_EXAM, true);
        disableAdDialog = preferences.getBoolean( APP_PREFERENCES_DISABLE_AD_DIALOG, false);
    }
}
