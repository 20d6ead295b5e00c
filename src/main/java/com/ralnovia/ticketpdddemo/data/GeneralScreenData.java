package com.ralnovia.ticketpdddemo.data;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * Values the screens share across starts, kept in a private preferences file. Every getter reads
 * the file and every setter writes it at once, so the instances held by PreloadingActivity and
 * GeneralActivity always agree.
 */
public class GeneralScreenData extends AndroidViewModel {

    private final String SCREEN_PREFERENCES = "generalScreenData";
    private final String CATEGORY_AB = "categoryAB";
    private final String PREVIOUS_VERSION = "previousVersion";
    private final String SOLVED_TICKET = "solvedTicket";
    private final String DISABLED_RATING_DIALOG = "disabledRatingDialog";
    private final String AD_DIALOG_DELAY = "adDialogDelay";
    private final String PRIVACY_POLICY = "privacyPolicy";

    /**
     * Screen opens (ticket list, exam, result) skipped after the video-ad dialog was shown, and
     * after it was declined.
     */
    private final int PAUSE_AD_DIALOG_DELAY = 5;
    private final int MAX_AD_DIALOG_DELAY = 15;

    private SharedPreferences preferences;

    public GeneralScreenData(@NonNull Application application) {
        super(application);
        preferences = application.getSharedPreferences(SCREEN_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * True for the AB category, false for CD.
     */
    public boolean getAB() {
        return preferences.getBoolean(CATEGORY_AB, true);
    }

    public void setAB(boolean AB) {
        preferences.edit().putBoolean(CATEGORY_AB, AB).apply();
    }

    /**
     * The version code the update dialog was last shown for; 0 before the first start.
     */
    public int getPreviousVersion() {
        return preferences.getInt(PREVIOUS_VERSION, 0);
    }

    public void setPreviousVersion(int previousVersion) {
        preferences.edit().putInt(PREVIOUS_VERSION, previousVersion).apply();
    }

    /**
     * Tickets solved since the rating dialog was last offered.
     */
    public int getSolvedTicket() {
        return preferences.getInt(SOLVED_TICKET, 0);
    }

    public void incSolvedTicket() {
        preferences.edit().putInt(SOLVED_TICKET, getSolvedTicket() + 1).apply();
    }

    public void resetSolvedTicket() {
        preferences.edit().putInt(SOLVED_TICKET, 0).apply();
    }

    public boolean isDisabledRatingDialog() {
        return preferences.getBoolean(DISABLED_RATING_DIALOG, false);
    }

    public void disableRatingDialog() {
        preferences.edit().putBoolean(DISABLED_RATING_DIALOG, true).apply();
    }

    /**
     * At 0 the video-ad dialog may be shown; above 0 each check lowers it by one.
     */
    public int getAdDialogDelay() {
        return preferences.getInt(AD_DIALOG_DELAY, 0);
    }

    public void decAdDialogDelay() {
        int delay = getAdDialogDelay();
        if (delay > 0) {
            preferences.edit().putInt(AD_DIALOG_DELAY, delay - 1).apply();
        }
    }

    public void pauseAdDialogDelay() {
        preferences.edit().putInt(AD_DIALOG_DELAY, PAUSE_AD_DIALOG_DELAY).apply();
    }

    public void setMaxDialogDelay() {
        preferences.edit().putInt(AD_DIALOG_DELAY, MAX_AD_DIALOG_DELAY).apply();
    }

    /**
     * The tab SelectTicketFragment starts from before it takes the tab of the AppState fragment
     * mode: the numbers tab.
     */
    public byte getTabItemSelectTicketFragment() {
        return 0;
    }

    public boolean isPrivacyPolicy() {
        return preferences.getBoolean(PRIVACY_POLICY, false);
    }

    public void setPrivacyPolicy(boolean privacyPolicy) {
        preferences.edit().putBoolean(PRIVACY_POLICY, privacyPolicy).apply();
    }
}
