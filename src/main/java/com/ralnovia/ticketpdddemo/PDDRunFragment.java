/*
 * Renders HTML in a WebView from string resource ids given to newInstance. onCreate takes the id
 * array from the arguments; onCreateView picks the themed layout, starts the page with the dark or
 * light style string, appends the text of each non-zero id and loads it with drawable resources as
 * the base URL, hiding the progress bar when the page finishes. Typing in the toolbar search
 * highlights matches in the page. A back press builds a level-2 list for the section number held
 * in AppState and swaps it into generalFrame.
 */
package com.ralnovia.ticketpdddemo;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralnovia.ticketpdddemo.data.AppState;
import com.ralnovia.ticketpdddemo.data.GeneralSettingsData;
import com.ralnovia.ticketpdddemo.interfaces.OnBackPressedListener;

public class PDDRunFragment extends Fragment implements OnBackPressedListener
{
    static final String ARGS_ID_STRING = "argsIdString";

    int [] idString;

    WebView webView;
    ProgressBar progressBar;

    /**
     * Accepts any number of string ids; zero entries are allowed and skipped when rendering, so
     * (a, 0, b) shows the text of a then b.
     */
    public static PDDRunFragment newInstance(int ... idString)
    {
        Bundle args = new Bundle();
        args.putIntArray(ARGS_ID_STRING, idString);

        PDDRunFragment currentFragment = new PDDRunFragment();
        currentFragment.setArguments(args);

        return currentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Instances from newInstance always have arguments; onCreateView needs idString to be
        // non-null.
        if(args != null)
        {
            idString = args.getIntArray(ARGS_ID_STRING);
        }
        else
        {
            idString = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        int themeId = ViewModelProviders.of(getActivity()).get(GeneralSettingsData.class).getThemeToInt();

        int fragmentId = getAppId(themeId);

        View currentView = inflater.inflate(fragmentId, container,false);
        progressBar = currentView.findViewById(R.id.pddProgressBar);
        webView = currentView.findViewById(R.id.pddWebView);

        /* Делаем прозрачный фон полученного фрагмента */

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        StringBuilder sb = new StringBuilder();

        // Same test as getAppId, so the style string matches the chosen layout: only 1 counts as
        // dark.
        if (themeId == 1) //темная тема
        {
            sb.append(getString(R.string.DarkStyle));
        }
        else
        {
            sb.append(getString(R.string.LightStyle));
        }

        for(int id : idString)
        {
            // getString(0) would throw Resources.NotFoundException, so zero ids are skipped.
            if(id != 0)
            {
                sb.append(getString(id));
            }
        }

        /* Отображаем текст в webView */

        webView.loadDataWithBaseURL("file:///android_res/drawable/", sb.toString(), "text/html", "utf-8", "");

        // The progress bar stays visible until the page finishes loading.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }
        });

        return currentView;
    }

    @Override
    public void onBackPressed()
    {
        // The section to go back to comes from the activity-scoped AppState, not from this
        // fragment's arguments.
        AppState appState = ViewModelProviders.of(getActivity()).get(AppState.class);
        PDDLevel2Fragment fragment = PDDLevel2Fragment.newInstance(appState.getFragmentMode());

        StaticMethods.removeTransaction(getActivity(),this);
        StaticMethods.replaceTransaction(getActivity(),fragment, R.id.generalFrame, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        GeneralActivity activity = (GeneralActivity)getActivity();
        activity.registerOnBackPressedListener(this);

        initToolbar(activity.getToolbar());
    }

    @Override
    public void onPause()
    {
        GeneralActivity activity = (GeneralActivity)getActivity();
        activity.deleteOnBackPressedListener(this);

        super.onPause();
    }

    /**
     * Same menu handling as the level-2 list: cleared, then search_menu inflated, because the
     * toolbar is shared and this runs on every resume.
     */
    private void initToolbar(Toolbar toolbar)
    {
        toolbar.setTitle(R.string.PDDFragment);

        /* Чистим Menu */

        toolbar.getMenu().clear();

        ///////////////////////////////////////////////////////////////////////////////////////////
        //Поиск вопроса

        toolbar.inflateMenu(R.menu.search_menu);

        MenuItem searchItem = toolbar.getMenu().findItem(R.id.searchMenu);

        SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.searchName));

        ///////////////////////////////////////////////////////////////////////////////////////////
        //SearchListener

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // findAllAsync exists from API 16 on and does not block the UI thread; older
                // devices fall back to the synchronous findAll.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    webView.findAll(newText);
                }
                else
                {
                    webView.findAllAsync(newText);
                }

                // False keeps SearchView's default handling.
                return false;
            }
        });
    }

    /**
     * 1 selects the dark layout, any other value the light one.
     */
    private int getAppId(int themeId)
    {
        int rId;

        switch(themeId)
        {
            case 1: //Темная тема
                rId = R.layout.pdd_run_dark_fragment;
                break;

            default: //Светлая тема
                rId = R.layout.pdd_run_fragment;
        }

        return rId;
    };
}
