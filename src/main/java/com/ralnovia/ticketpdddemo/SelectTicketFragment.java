/*
 * Hosts three ticket lists, by number, by theme and bookmarked, as tabs over a ViewPager, and
 * keeps the tab strip, pager, toolbar menu and the activity-scoped AppState fragment mode in step.
 * Each onResume registers for back presses, builds a new pager adapter, sets up the toolbar and
 * selects the page matching the stored mode. Swiping updates the tab, mode and menu; tapping a tab
 * moves the pager, which then runs the same swipe path. Menu clicks go to
 * StaticMethods.menuCategoryUpdate, and back finishes the activity. The ad and rating dialogs are
 * shown only when the fragment is created fresh, not after state restore.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralScreenData;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;

public class SelectTicketFragment extends Fragment implements OnBackPressedListener{

    /**
     * Mode values saved in AppState; they equal the tab positions 0, 1 and 2, and StaticMethods
     * uses them to pick which statistics to clear.
     */
    public static final byte NUMBER_TICKET_FRAGMENT_MODE = 0;
    public static final byte THEME_TICKET_FRAGMENT_MODE = 1;
    public static final byte BOOKMARK_TICKET_FRAGMENT_MODE = 2;

    TabLayout tabLayout;
    ViewPager viewPager;
    GeneralScreenData generalScreenData;
    GeneralSettingsData generalSettingsData;
    AppState appState;
    Fragment self;
    /**
     * True when created from saved state; onResume resets it, so a later onCreateView of this same
     * instance shows the dialogs.
     */
    boolean afterSavedInstance;

    /**
     * Index of the selected tab; initToolbar shows the clear-bookmark item only when it is 2 and
     * the clear-statistics item otherwise.
     */
    byte tabItem;

    public SelectTicketFragment(){
    }
    public static SelectTicketFragment newInstance(){
        return new SelectTicketFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterSavedInstance = savedInstanceState != null;
        self = this;
        generalScreenData = ViewModelProviders.of(getActivity()).get(GeneralScreenData.class);
        generalSettingsData = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class);
        appState = ViewModelProviders.of(getActivity()).get(AppState.class);
    }
    private void updateView(ViewPager pager){
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page order must match the mode constants and the tab order: 0 numbers, 1 themes,
                // any other position bookmarks.
                if(position == 0) return SelectTicketForNumbers.newInstance();
                if(position == 1) return SelectTicketForThemes.newInstance();
                else return SelectTicketForBookMark.newInstance();
            }

            @Override
            public int getCount() {
                return 3;
            }

        });
        pager.getAdapter().notifyDataSetChanged();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab also fires onTabSelected, which sets the pager to the page it
                // is already on.
                tabLayout.getTabAt(position).select();
                tabItem = (byte)position;
                Toolbar toolbar = ((GeneralActivity)getActivity()).getToolbar();
                // The toolbar is rebuilt on every page change so the clear item matches the newly
                // set tabItem.
                initToolbar(toolbar);

                switch (position){
                    case 0:
                        appState.setFragmentMode(NUMBER_TICKET_FRAGMENT_MODE);
                        break;
                    case 1:
                        appState.setFragmentMode(THEME_TICKET_FRAGMENT_MODE);
                        break;
                    case 2:
                        appState.setFragmentMode(BOOKMARK_TICKET_FRAGMENT_MODE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The stored mode wins over any earlier tabItem; an unknown value falls back to the number
        // tab.
        switch (appState.getFragmentMode()){
            case THEME_TICKET_FRAGMENT_MODE:
                tabItem = 1;
                break;
            case BOOKMARK_TICKET_FRAGMENT_MODE:
                tabItem = 2;
                break;
            default:
                tabItem = 0;
                break;
        }
        // Moving the pager to a different page runs onPageSelected, which syncs the tab, toolbar
        // and mode.
        pager.setCurrentItem(tabItem);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(!afterSavedInstance) {
            GeneralActivity generalActivity = (GeneralActivity) getActivity();
            if (generalActivity != null) {
                generalActivity.showVideoAdDialog();
                generalActivity.showRatingWithChecking();
            }
        }
        // This starting value is replaced in onResume, where updateView derives tabItem from the
        // AppState mode.
        tabItem = generalScreenData.getTabItemSelectTicketFragment();
        View view = inflater.inflate(getAppid(generalSettingsData.getThemeToInt()), null);

        viewPager = view.findViewById(R.id.SelectTicketViewPager);

        tabLayout = view.findViewById(R.id.SelectTicketTabLayout);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);

        return view;
    }

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so only the first view creation after a restore skips the dialogs.
        afterSavedInstance = false;
        GeneralActivity generalActivity = (GeneralActivity) getActivity();
        generalActivity.registerOnBackPressedListener(this);

        Toolbar toolbar = generalActivity.getToolbar();
        // The adapter is built here rather than in onCreateView, so each return to the fragment
        // gets fresh child pages.
        updateView(viewPager);
        initToolbar(toolbar);
        // Modes 0 to 2 select both the page and the tab; any other value leaves them unchanged.
        chooseTabLayout(appState.getFragmentMode());
    }

    private void chooseTabLayout(int tab){
        switch (tab){
            case 0:
                viewPager.setCurrentItem(0);
                tabLayout.getTabAt(0).select();
                break;
            case 1:
                viewPager.setCurrentItem(1);
                tabLayout.getTabAt(1).select();
                break;
            case 2:
                viewPager.setCurrentItem(2);
                tabLayout.getTabAt(2).select();
        }
    }

    private void initToolbar(Toolbar toolbar){
        toolbar.setTitle(R.string.SelectTicketName);
        // The menu is cleared before inflating so repeated calls do not add duplicate items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.select_ticket_menu);
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        MenuItem clearBookMark = toolbar.getMenu().findItem(R.id.clearBookMark);
        MenuItem clearStatisticMenu = toolbar.getMenu().findItem(R.id.clearStatisticMenu);
        if(tabItem == 2) {
            clearBookMark.setVisible(true);
            clearStatisticMenu.setVisible(false);
        }
        else {
            clearBookMark.setVisible(false);
            clearStatisticMenu.setVisible(true);
        }
        MenuItem ABMminCDMenuItem;
        String ab_cdString;
        // getAB true checks the ABM item and titles the mode item "ABM"; false does the same for
        // CD.
        if(generalScreenData.getAB()) {
            ABMminCDMenuItem = toolbar.getMenu().findItem(R.id.ABMenu);
            ab_cdString = "ABM";
        }
        else {
            ABMminCDMenuItem = toolbar.getMenu().findItem(R.id.CDMenu);
            ab_cdString = "CD";
        }
        ABMminCDMenuItem.setChecked(true);
        toolbar.getMenu().findItem(R.id.TicketMode).setTitle(ab_cdString);
    }

    Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true so every menu click counts as handled.
            StaticMethods.menuCategoryUpdate((GeneralActivity) getActivity(),item);
            return true;
        }
    };

    @Override
    public void onPause() {
        ((GeneralActivity)getActivity()).deleteOnBackPressedListener(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        ((GeneralActivity)getActivity()).finish(false);
    }

    /**
     * Theme 1 picks the dark layout and any other value the default one.
     */
    private int getAppid(int theme){
        switch (theme){
            case 1:
                return R.layout.select_ticket_dark_fragment;
            default:
                return R.layout.select_ticket_fragment;
        }
    }

}
