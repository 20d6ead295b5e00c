/*
 * Static helpers shared by the screens. They run fragment transactions on the activity's or a
 * fragment's child manager, open the store page, convert between int and big-endian byte arrays,
 * and handle the ticket screen's toolbar menu, which switches between the ABM and CD sets and
 * clears bookmarks or statistics. They also decode bitmap resources, retrying at lower resolution
 * when memory runs out. Nothing is stored between calls; menu state lives in the toolbar and in
 * the activity's view models.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralScreenData;
import com.ralnovia.ticketpdddemo.room.dao.StatsDao;
import com.ralnovia.ticketpdddemo.room.singletones.DatabaseSingletone;

public class StaticMethods {
    /**
     * Commits allowing state loss, so it does not throw when called after the activity saved its
     * state; the child-manager variant and addTransaction use commit, which throws in that case.
     */
    public static void replaceTransaction(FragmentActivity activity, Fragment newFragment, int frameId, boolean addToBackStack){
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(frameId,newFragment);
        if(addToBackStack) {
            // An unnamed back stack entry lets a back press undo the replace.
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }
    public static void replaceTransaction(Fragment fragment, Fragment newFragment, int frameId, boolean addToBackStack){
        FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
        ft.replace(frameId,newFragment);
        if(addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    static void addTransaction(FragmentActivity activity, Fragment newFragment, int frameId, boolean addToBackStack){
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(frameId,newFragment);
        if(addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }
    /**
     * Opens the store page of the app with this package name. With no app able to handle market
     * links, startActivity throws; a toast says so instead.
     */
    public static void openStorePage(Fragment fragment, String packageName){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException playMarketException) {
            Toast.makeText(fragment.getActivity(), R.string.PlayMarketNotFound, Toast.LENGTH_LONG).show();
        }
    }
    public static void removeTransaction(FragmentActivity activity, Fragment fragment){
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }
    /**
     * Overload for framework fragments, which live in the activity's framework manager rather than
     * the support one.
     */
    public static void removeTransaction(FragmentActivity activity, android.app.Fragment fragment){
        android.app.FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Stores the int big-endian, e.g. 0x01020304 gives {1, 2, 3, 4} and -1 gives four bytes of -1.
     */
    public static byte[] intToByteArray(int integer) {
        byte[] result = new byte[4];
            //get integer's bit by bit from right to left by shifting and making bot-mask
        result[3] = (byte) (integer & 0xFF );//get right byte
        result[2] = (byte) ((integer >> 8) & 0xFF);//get 2-byte
        result[1] = (byte) ((integer >> 16) & 0xFF);//get 3-byte
        result[0] = (byte) ((integer >> 24) & 0xFF);//get 4-byte

        return result;
    }

    /**
     * Reads at most the first four bytes big-endian; shorter arrays use fewer bytes, e.g. {1, 2}
     * gives 258 and an empty array gives 0. Masking with 0xFF stops sign extension, so byte -1
     * adds 255, and a 4-byte array from intToByteArray converts back to the same int.
     */
    public static int byteArrayToInt(byte[] array) {
        int i = 0;
        if(array.length > 3)
            i =
                    ((array[3] & 0xFF ))
                            + ((array[2] & 0xFF ) << 8)
                            + ((array[1] & 0xFF ) << 16)
                            + ((array[0] & 0xFF ) << 24);
        else if(array.length > 2)
            i =
                    ((array[2] & 0xFF ))
                            + ((array[1] & 0xFF ) << 8)
                            + ((array[0] & 0xFF ) << 16);
        else if(array.length > 1)
            i =
                    ((array[1] & 0xFF ))
                            + ((array[0] & 0xFF ) << 8);
        else if(array.length > 0)
            i =
                    ((array[0] & 0xFF ));

        return i;
    }

    static void menuCategoryUpdate(GeneralActivity generalActivity, MenuItem item){
        // A null activity or item makes the call do nothing.
        if(generalActivity == null) return;
        if(item == null) return;
        Toolbar toolbar = generalActivity.getToolbar();
        MenuItem ticketModeItem = toolbar.getMenu().findItem(R.id.TicketMode);
        GeneralScreenData generalScreenData = ViewModelProviders.of(generalActivity).get(GeneralScreenData.class);
        // select menu item
        switch (item.getItemId()) {
            // The ABM/CD choice is stored in GeneralScreenData, where initToolbar reads it back
            // when the menu is rebuilt.
            case R.id.ABMenu:
                item.setChecked(true);
                ticketModeItem.setTitle("ABM");
                generalScreenData.setAB(true);
                break;
            case R.id.CDMenu:
                item.setChecked(true);
                ticketModeItem.setTitle("CD");
                generalScreenData.setAB(false);
                break;
            // Tapping the mode item toggles: if ABM is not checked it becomes checked, otherwise
            // CD is checked.
            case R.id.TicketMode:
                Menu m = generalActivity.getToolbar().getMenu();
                MenuItem categoryMenu = m.findItem(R.id.ABMenu);
                if(!categoryMenu.isChecked()){
                    categoryMenu.setChecked(true);
                    ticketModeItem.setTitle("ABM");
                    generalScreenData.setAB(true);
                }
                else{
                    categoryMenu = m.findItem(R.id.CDMenu);
                    categoryMenu.setChecked(true);
                    ticketModeItem.setTitle("CD");
                    generalScreenData.setAB(false);
                }
                break;
            case R.id.clearBookMark:
                DatabaseSingletone.getBookmarkDatabase().bookmarkDao().clearBookMark();
                // A new SelectTicketFragment replaces the current one without a back stack entry,
                // so the lists are rebuilt without the cleared data.
                replaceTransaction(generalActivity, SelectTicketFragment.newInstance(),R.id.generalFrame,false);
                break;
            case R.id.clearStatisticMenu:
                AppState appState = ViewModelProviders.of(generalActivity).get(AppState.class);
                StatsDao statsDao = null;
                // Only the number and theme modes have statistics; in bookmark mode statsDao stays
                // null and nothing is cleared or replaced.
                switch (appState.getFragmentMode()){
                    case SelectTicketFragment.NUMBER_TICKET_FRAGMENT_MODE:
                        statsDao = DatabaseSingletone.getStatsDatabase().statsDao();
                        break;
                    case SelectTicketFragment.THEME_TICKET_FRAGMENT_MODE:
                        statsDao = DatabaseSingletone.getStatsThemeDatabase().statsDao();
                        break;
                }
                if(statsDao != null) {
                    statsDao.clearStatistic();
                    replaceTransaction(generalActivity, SelectTicketFragment.newInstance(), R.id.generalFrame, false);
                }
                break;
            case R.id.NewIcon:
                generalActivity.showDialogUpdate();
                break;
        }
    }

    // retries with a growing sample size while decoding runs out of memory
    public static Bitmap decodeResource(Resources res, int resId) {
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Tries sample sizes 1 to 32, each shrinking the decoded image further; the loop ends at
        // the first call that does not run out of memory, and null is returned if every attempt
        // does.
        for (options.inSampleSize = 1; options.inSampleSize <= 32; options.inSampleSize++) {
            try {
                bitmap = BitmapFactory.decodeResource(res, resId, options);
                break;
            } catch (OutOfMemoryError ignored) {
            }
        }
        return bitmap;
    }


}
