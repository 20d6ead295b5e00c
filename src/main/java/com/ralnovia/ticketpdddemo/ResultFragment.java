/*
 * Hosts the result screen. On a fresh start it fills two frames with the button and general result
 * fragments and asks GeneralActivity to show its video ad dialog. The onSavedInstance flag stops
 * that from repeating when the view is rebuilt from saved state, since the child fragment manager
 * then restores the children. While resumed, the fragment is the activity's back-press listener
 * and sets up the shared toolbar. Back returns to the exam screen in app mode 1 and to the ticket
 * list otherwise.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;

public class ResultFragment extends Fragment implements OnBackPressedListener {
    /**
     * True from a state restore or an onSaveInstanceState until the next onResume; while it is
     * true, onCreateView adds no children and shows no ad.
     */
    boolean onSavedInstance = false;

    public static ResultFragment newInstance() {
        return new ResultFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSavedInstance = savedInstanceState != null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GeneralSettingsData generalSettingsData = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
        int theme = generalSettingsData.getThemeToInt();

        View view = inflater.inflate(getAppId(theme), container, false);
        if (!onSavedInstance){
            initView();
            // The host must be GeneralActivity; any other activity fails this cast, here and in
            // onResume and onPause.
            GeneralActivity generalActivity = (GeneralActivity) getActivity();
            generalActivity.showVideoAdDialog();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks saved state even when this instance is kept, so a later onCreateView before
        // onResume neither adds the children nor shows the ad again.
        onSavedInstance = true;
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        Fragment fragment = ButtonResultFragment.newInstance();
        StaticMethods.replaceTransaction(this, fragment, R.id.buttonsResultFrame, false);

        fragment = GeneralResultFragment.newInstance();
        StaticMethods.replaceTransaction(this, fragment, R.id.generalResultFrame, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        GeneralActivity generalActivity = (GeneralActivity) getActivity();
        // Pairs with the removal in onPause, so back presses reach this screen only while it is
        // resumed.
        generalActivity.registerOnBackPressedListener(this);
        initToolbar(generalActivity.getToolbar());
        // Cleared here so the next rebuild of the view after a resume counts as fresh again.
        onSavedInstance = false;
    }

    @Override
    public void onPause() {
        GeneralActivity generalActivity = (GeneralActivity) getActivity();
        generalActivity.deleteOnBackPressedListener(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment;
        AppState appState = ViewModelProviders.of(getActivity()).get(AppState.class);
        // Mode 1 goes to ExamFragment and any other mode goes to SelectTicketFragment; this screen
        // is removed before the replacement goes into the general frame.
        if (appState.getAppMode() != 1)
            fragment = SelectTicketFragment.newInstance();
        else
            fragment = ExamFragment.newInstance();
        StaticMethods.removeTransaction(getActivity(), this);
        StaticMethods.replaceTransaction(getActivity(), fragment, R.id.generalFrame, false);
    }

    private void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.ResultFragment);
        Menu menu = toolbar.getMenu();
        // Clearing the menu removes any items already on the shared toolbar, so the result screen
        // shows only its title.
        menu.clear();
    }

    private int getAppId(int theme) {
        // Theme 1 picks the dark layout; other values pick the normal one.
        switch (theme) {
            case 1:
                return R.layout.general_result_dark;
            default:
                return R.layout.general_result;
        }
    }
}
