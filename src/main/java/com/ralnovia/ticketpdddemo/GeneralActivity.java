/*
 * Hosts every screen of the app in one generalFrame under a shared toolbar and navigation drawer.
 * The numeric app mode kept in AppState picks which fragment fills the frame, both at start and
 * when a drawer item is chosen. Mode 2 means the settings screen, which is opened through the
 * framework fragment manager. Back presses close the drawer or go to the registered listeners, and
 * finish(boolean) sends exits through an optional confirmation dialog. The activity also owns the
 * purchase service binding, the video ad offer with its countdown delay, the rating prompt and an
 * update dialog shown when the installed version code changes.
 */
package com.ralnovia.ticketpdddemo;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnovia.ticketpdddemo.advertising.VideoAppodeal;
import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralScreenData;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.interfaces.GetterResult;
import com.ralnovia.ticketpdddemo.interfaces.IVideoAd;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;
import com.ralnovia.ticketpdddemo.purchases.PurchaseService;

import java.util.ArrayList;

public class GeneralActivity extends AppCompatActivity implements OnBackPressedListener, IVideoAd, GetterResult {

    GeneralActivity self;
    AppState appState;
    GeneralSettingsData generalSettingsData;
    GeneralScreenData generalScreenData;

    Toolbar toolbar;
    DrawerLayout drawerLayout;

    VideoAppodeal videoAppodeal;
    /**
     * Listeners registered by resumed fragments; a back press that doesn't close the drawer is
     * sent to each of them.
     */
    ArrayList<OnBackPressedListener> onBackPressedListeners;

    PurchaseService purchaseService;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawerLayout.openDrawer(Gravity.START);
        }
    };

    /**
     * Drawer items map to app modes: train 0, exam 1, settings 2, pdd 3, disable advertising 5,
     * new app 6. Choosing the current mode again builds nothing, but the item is still checked and
     * the drawer still closes.
     */
    private NavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(final MenuItem menuItem) {
            Fragment fragment = null;
            byte appMode = appState.getAppMode();
            switch (menuItem.getItemId()) {
                case R.id.trainMenuItem:
                    if (appMode != 0) {
                        appState.setAppMode((byte) 0);
                        fragment = SelectTicketFragment.newInstance();
                    }
                    break;
                case R.id.examMenuItem:
                    if (appMode != 1) {
                        appState.setAppMode((byte) 1);
                        fragment = ExamFragment.newInstance();
                    }
                    break;
                case R.id.pddMenuItem:
                    if (appMode != 3) {
                        appState.setAppMode((byte) 3);
                        fragment = new PDDLevel1Fragment();
                    }
                    break;
                case R.id.newAppMenuItem:
                    if (appMode != 6) {
                        appState.setAppMode((byte) 6);
                        fragment = new NewAppFragment();
                    }
                    break;
                case R.id.settingsMenuItem:
                    if (appMode != 2) {
                        appState.setAppMode((byte) 2);
                        openSettings();
                    }
                    break;
                case R.id.disableAdvertisingMenuItem:
                    if (appMode != 5) {
                        appState.setAppMode((byte) 5);
                        fragment = new DisableAdvertisingFragment();
                    }
                    break;
                case R.id.exitMenuItem:
                    // The drawer's exit calls the plain finish(), so no confirmation dialog is
                    // shown from here.
                    finish();
                    break;
            }
            // The old fragment is removed before the new one replaces the frame;
            // removeThisFragment also covers a settings screen held by the framework fragment
            // manager.
            if (fragment != null) {
                removeThisFragment();
                StaticMethods.replaceTransaction(self, fragment, R.id.generalFrame, false);
            }
            menuItem.setChecked(true);
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        self = this;
        // The no-title feature and full-screen flags are requested before super.onCreate and
        // setContentView, since requestWindowFeature must run before any content is added.
        if (getFullDisplay()) initFullDisplay();
        super.onCreate(savedInstanceState);
        appState = ViewModelProviders.of(this).get(AppState.class);
        generalSettingsData = ViewModelProviders.of(this).get(GeneralSettingsData.class);
        generalScreenData = ViewModelProviders.of(this).get(GeneralScreenData.class);
        // The theme is set before setContentView so the inflated layout gets the dark or light
        // style.
        setTheme(generalSettingsData.getThemeToInt() == 1 ? R.style.AppThemeDark : R.style.AppTheme);
        setContentView(R.layout.activity_general);
        videoAppodeal = new VideoAppodeal(this);
        purchaseService = new PurchaseService(this);
        // The purchase service is bound here and unbound in onDestroy.
        purchaseService.bindPurchasesService();
        initToolbar();
        initDrawerLayout();
        initGeneralFrame();
        onBackPressedListeners = new ArrayList<>();
        // Example: a stored previous version of 5 and a current version code of 6 differ, so 6 is
        // saved and the update dialog is shown; the next launch finds them equal and skips it.
        if (compareVersion()) {
            generalScreenData.setPreviousVersion(getCurrentAppVersion());
            showDialogUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        if (purchaseService != null) {
            purchaseService.unbindPurchasesService();
            purchaseService = null;
        }
        // The list is cleared and dropped together with the view references when the activity is
        // destroyed.
        onBackPressedListeners.clear();
        onBackPressedListeners = null;
        self = null;
        toolbar = null;
        drawerLayout = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // AppState writes its state to a file each time the activity stops.
        appState.saveStateInFile();
        super.onStop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the toolbar's overflow menu; the event still goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) showToolbarMenu();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 1001 go to the purchase service, unless it has already been
        // released in onDestroy.
        if (requestCode == 1001 && purchaseService != null) {
            purchaseService.updatePurchases(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            notifyListeners();
        }
    }

    public void finish(boolean isExitRequest) {
        // finish(true) always finishes. finish(false) finishes only when the exit-request setting
        // is off; otherwise it shows ExitRequestDialog, whose Yes calls finish(true).
        if (isExitRequest || !generalSettingsData.isExitRequest()) {
            finish();
        } else {
            DialogFragment dialogFragment = new ExitRequestDialog();
            dialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    private void initFullDisplay() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.generalToolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_light_drawer);
        toolbar.setNavigationOnClickListener(onClickListener);
    }

    private void initDrawerLayout() {
        drawerLayout = findViewById(R.id.generalDrawerLayout);
        NavigationView navigationView = drawerLayout.findViewById(R.id.navigationDrawer);
        initNavigationView(navigationView);
        navigationView.setNavigationItemSelectedListener(onNavigationItemSelectedListener);
    }

    private void initGeneralFrame() {
        // A frame that already holds a fragment, such as one restored after recreation, is left as
        // it is.
        if (getSupportFragmentManager().findFragmentById(R.id.generalFrame) == null) {
            Fragment fragment = getFragmentForGeneralFrame();
            if (fragment != null) {
                StaticMethods.addTransaction(this, fragment, R.id.generalFrame, false);
            } else {
                openSettings();
            }
        }
    }

    private Fragment getFragmentForGeneralFrame() {
        // Mode 2 returns null so the caller opens settings instead; a value matching no case
        // leaves the switch, is reset to 0 and gets the ticket selection screen.
        switch (appState.getAppMode()) {
            case 0:
                return SelectTicketFragment.newInstance();
            case 1:
                return ExamFragment.newInstance();
            case 3:
                return new PDDLevel1Fragment();
            case 6:
                return new NewAppFragment();
            case 4:
                return new OldAppFragment();
            case 5:
                return new DisableAdvertisingFragment();
            case 2:
                return null;
        }
        appState.setAppMode((byte) 0);
        return SelectTicketFragment.newInstance();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    private void openSettings() {
        PreferenceFragment preferenceFragment = new PreferenceFragment();
        removeThisFragment();
        // Settings go through the framework fragment manager rather than the support one, which is
        // why removeThisFragment checks both.
        getFragmentManager().beginTransaction().replace(R.id.generalFrame, preferenceFragment).commit();
    }

    private void showToolbarMenu() {
        toolbar.showOverflowMenu();
    }

    private boolean compareVersion() {
        int previousVersion = generalScreenData.getPreviousVersion();
        int currentVersion = getCurrentAppVersion();
        return currentVersion != previousVersion;
    }

    public int getCurrentAppVersion() {
        try {
            // Any failure reading the package info yields -1, which compareVersion compares like
            // any other version code.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public void showDialogUpdate() {
        DialogFragment dialogFragment = new UpdateFragment();
        dialogFragment.show(getSupportFragmentManager(), UpdateFragment.class.getSimpleName());
    }

    private void removeThisFragment() {
        // The support fragment manager is checked first; only when it holds nothing in the frame
        // is the framework manager searched for a settings fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.generalFrame);
        if (fragment != null) {
            StaticMethods.removeTransaction(this, fragment);
        } else {
            PreferenceFragment preferenceFragment = (PreferenceFragment) getFragmentManager().findFragmentById(R.id.generalFrame);
            if (preferenceFragment != null) {
                StaticMethods.removeTransaction(this, preferenceFragment);
            }
        }
    }

    private void initNavigationView(NavigationView view) {
        int activeId;
        // Modes 0, 4 and any unlisted value leave the train item checked.
        switch (appState.getAppMode()) {
            case 1:
                activeId = R.id.examMenuItem;
                break;
            case 3:
                activeId = R.id.pddMenuItem;
                break;
            case 6:
                activeId = R.id.newAppMenuItem;
                break;
            case 2:
                activeId = R.id.settingsMenuItem;
                break;
            case 5:
                activeId = R.id.disableAdvertisingMenuItem;
                break;
            default:
                activeId = R.id.trainMenuItem;
        }
        view.getMenu().findItem(activeId).setChecked(true);
    }

    public void showRatingWithChecking() {
        if (ratingChecking()) {
            // Resetting the solved-ticket counter before showing the dialog restarts the count
            // toward the next prompt.
            generalScreenData.resetSolvedTicket();
            showRatingDialog();
        }
    }

    private boolean ratingChecking() {
        // the rating dialog is offered after 7 solved tickets
        return !generalScreenData.isDisabledRatingDialog()
                && generalScreenData.getSolvedTicket() >= 7;
    }

    private void showRatingDialog() {
        DialogFragment dialogFragment = new RatingDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), RatingDialogFragment.class.getSimpleName());
    }

    @Override
    public void showVideoAdDialog() {
        // The delay counts calls: while it is above zero each call only decrements it. At zero the
        // offer appears only if no rating prompt is due, ads are off neither by setting nor by
        // purchase, neither the update nor the rating dialog is open, and a video is loaded.
        if (generalScreenData.getAdDialogDelay() == 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment updateFragment = fragmentManager.findFragmentByTag(UpdateFragment.class.getSimpleName());
            Fragment ratingFragment = fragmentManager.findFragmentByTag(RatingDialogFragment.class.getSimpleName());
            boolean dialogAllowed = !ratingChecking() && !generalSettingsData.isDisableAdDialog() && purchaseService != null
                    && !purchaseService.isAdDisabled() && updateFragment == null && ratingFragment == null;
            boolean loaded = videoAppodeal != null && videoAppodeal.isLoaded();
            if (dialogAllowed && loaded) {
                // The delay is paused before the dialog shows, and the dialog reports its answer
                // back through getterResult.
                generalScreenData.pauseAdDialogDelay();
                VideoAdDialogFragment dialogFragment = new VideoAdDialogFragment();
                dialogFragment.setGetterResult(this);
                dialogFragment.show(getSupportFragmentManager(), null);
            }
        } else {
            generalScreenData.decAdDialogDelay();
        }
    }

    @Override
    public void videoRewarded() {
        if (purchaseService != null) {
            // A rewarded video asks the purchase service to stop advertising for a while.
            purchaseService.stopAdvertisingFor20Minute();
        }
    }

    public void registerOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListeners.add(listener);
    }

    public void deleteOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListeners.remove(listener);
    }

    private void notifyListeners() {
        // Each registered listener is called in the order it was registered.
        for (int i = 0; i < onBackPressedListeners.size(); i++) {
            onBackPressedListeners.get(i).onBackPressed();
        }
    }

    public PurchaseService getPurchaseService() {
        return purchaseService;
    }

    @Override
    public void getterResult(int requestCode, int resultCode) {
        // Only request code 1 is handled: result 0 sets the ad dialog delay to its maximum, and
        // result 1 plays the video if one is loaded; other codes are ignored.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 0:
                        generalScreenData.setMaxDialogDelay();
                        break;
                    case 1:
                        if (videoAppodeal != null && videoAppodeal.isLoaded()) {
                            videoAppodeal.show(this);
                        }
                        break;
                }
        }
    }

    private boolean getFullDisplay() {
        // Reads the stnFullDisplay flag from the default shared preferences, false when it is
        // unset.
        return PreferenceManager.getDefaultSharedPreferences(getApplication())
                .getBoolean("stnFullDisplay", false);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
