/*
 * Holds five licence flags in memory, loaded from a private preferences file when the ViewModel is
 * created. The setters change only the in-memory values; everything is written back together in
 * onCleared, so a flag set here reaches storage only once the ViewModel is cleared. The public
 * string constants serve as the keys for those flags in the file.
 */
package com.ralnovia.ticketpdddemo.data;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class SkuData extends AndroidViewModel {

    /**
     * File name derived from the runtime class name, so it matches between loading and saving.
     */
    private final String PREFERENCES_PURCHASES = this.getClass().getSimpleName() + ".preferencesPurchases";
    /**
     * Each constant names one flag and is the key it is stored under; changing a value orphans
     * what was saved under the old one.
     */
    public static final String MONTHLY_LICENCE = "pdd_monthly_licence";
    public static final String THREE_MONTHLY_LICENCE = "pdd_three_monthly_licence";
    public static final String SIX_MONTHLY_LICENCE = "pdd_six_monthly_licence";
    public static final String YEAR_LICENCE = "pdd_year_licence";
    public static final String FULL_LICENCE = "pdd_full_licence";

    private boolean monthlyLicence, threeMonthlyLicence, sixMonthlyLicence, yearLicence, fullLicence;

    public SkuData(@NonNull Application application) {
        super(application);
        loadPurchasesFromFile();
    }

    public boolean isMonthlyLicence() {
        return monthlyLicence;
    }

    /**
     * Like the other setters, this updates memory only; persistence waits for savePurchasesToFile.
     */
    public void setMonthlyLicence(boolean monthlyLicence) {
        this.monthlyLicence = monthlyLicence;
    }

    public boolean isThreeMonthlyLicence() {
        return threeMonthlyLicence;
    }

    public void setThreeMonthlyLicence(boolean threeMonthlyLicence) {
        this.threeMonthlyLicence = threeMonthlyLicence;
    }

    public boolean isSixMonthlyLicence() {
        return sixMonthlyLicence;
    }

    public void setSixMonthlyLicence(boolean sixMonthlyLicence) {
        this.sixMonthlyLicence = sixMonthlyLicence;
    }

    public boolean isYearLicence() {
        return yearLicence;
    }

    public void setYearLicence(boolean yearLicence) {
        this.yearLicence = yearLicence;
    }

    public boolean isFullLicence() {
        return fullLicence;
    }

    public void setFullLicence(boolean fullLicence) {
        this.fullLicence = fullLicence;
    }

    @Override
    protected void onCleared() {
        // Saves the current flags before the ViewModel is discarded; this is where setter changes
        // reach the file.
        savePurchasesToFile();
        super.onCleared();
    }

    /**
     * Any flag missing from the file reads as false.
     */
    private void loadPurchasesFromFile(){
        SharedPreferences preferences = getApplication().getSharedPreferences(PREFERENCES_PURCHASES, Context.MODE_PRIVATE);
        monthlyLicence = preferences.getBoolean(MONTHLY_LICENCE, false);
        threeMonthlyLicence = preferences.getBoolean(THREE_MONTHLY_LICENCE, false);
        sixMonthlyLicence = preferences.getBoolean(SIX_MONTHLY_LICENCE, false);
        yearLicence = preferences.getBoolean(YEAR_LICENCE, false);
        fullLicence = preferences.getBoolean(FULL_LICENCE, false);
    }

    /**
     * Writes all five flags, not only changed ones, so the file always mirrors the in-memory
     * state.
     */
    private void savePurchasesToFile(){
        SharedPreferences preferences = getApplication().getSharedPreferences(PREFERENCES_PURCHASES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(MONTHLY_LICENCE, monthlyLicence);
        editor.putBoolean(THREE_MONTHLY_LICENCE, threeMonthlyLicence);
        editor.putBoolean(SIX_MONTHLY_LICENCE, sixMonthlyLicence);
        editor.putBoolean(YEAR_LICENCE, yearLicence);
        editor.putBoolean(FULL_LICENCE, fullLicence);
        // apply commits to memory at once and writes to disk in the background, without reporting
        // failure.
        editor.apply();
    }
}
