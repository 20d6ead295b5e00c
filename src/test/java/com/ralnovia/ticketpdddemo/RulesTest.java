/*
 * Robolectric tests of the rules screens. Each test starts the app through TestSupport and opens
 * the rules item from the navigation drawer. It then drives the section and chapter lists by
 * clicking rows and typing into the toolbar search view, and reads the HTML last loaded into the
 * chapter's WebView. Every action is followed by idling the main looper, so fragment transactions
 * and posted work finish before any assertion.
 */
package com.ralnovia.ticketpdddemo;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ralnovia.ticketpdddemo.TestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: drawer → rules → section → chapter text, back, and the chapter search filter.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Built in setUp. Each test reads the current screen from this activity's main frame.
     */
    private GeneralActivity activity;

    @Before
    public void setUp() {
        // Statics are cleared and billing is bound before startApp builds any activity. The
        // drawer's rules item is then fired straight on its menu, and idle lets the resulting
        // fragment swap complete.
        TestSupport.setUp();
        activity = TestSupport.startApp();
        NavigationView drawer = activity.findViewById(R.id.navigationDrawer);
        drawer.getMenu().performIdentifierAction(R.id.pddMenuItem, 0);
        TestSupport.idle();
    }

    @Test
    public void sectionOpensChaptersChapterOpensTextBackReturnsToSection() {
        // rows() reads only the children the RecyclerView has laid out within 480x800, so this
        // list is what is visible at that size.
        assertEquals(Arrays.asList("1. Общие положения", "2. Сигналы", "3. Дорожные знаки"), rows());

        // Row 1 is "2. Сигналы". Clicking it replaces the frame's fragment with that section's
        // chapter list.
        click(1);
        assertTrue(frame(activity) instanceof PDDLevel2Fragment);
        List<String> signals = Arrays.asList("2.1. Сигналы светофора", "2.2. Сигналы регулировщика",
                "2.3. Сигналы поворота");
        assertEquals(signals, rows());

        // Row 2 is chapter 2.3, so its page must contain the pddText2_3 string resource.
        click(2);
        assertTrue(frame(activity) instanceof PDDRunFragment);
        assertTrue(pageText().contains(activity.getString(R.string.pddText2_3)));

        // Each back press pops one screen: first to the same three chapters, then to the section
        // list.
        activity.onBackPressed();
        TestSupport.idle();
        assertEquals(signals, rows());

        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(frame(activity) instanceof PDDLevel1Fragment);
    }

    @Test
    public void filterKeepsTitleOrWordMatchesAndEmptyShowsAll() {
        // All filters below run inside the "2. Сигналы" chapter list.
        click(1);
        // "поворот" is in a title and is a word of the same chapter: still one row
        search("поворот");
        assertEquals(Arrays.asList("2.3. Сигналы поворота"), rows());
        search("Сигналы");
        assertEquals(3, rows().size());
        // a word must match whole; a title needs only contain the text
        search("жез");
        // "жез" appears in none of the three titles, and as a word it does not match whole, so
        // nothing is left.
        assertEquals(0, rows().size());
        search("жезл");
        assertEquals(Arrays.asList("2.2. Сигналы регулировщика"), rows());
        // An empty query restores all three chapters.
        search("");
        assertEquals(3, rows().size());

        // In the filtered list row 0 is chapter 2.2, so opening it shows that the click uses the
        // filtered position and not the original one.
        search("жезл");
        click(0);
        assertTrue(pageText().contains(activity.getString(R.string.pddText2_2)));
    }

    /**
     * Assumes the frame's root view is the RecyclerView itself. The exact measure and layout bind
     * adapter rows into child views before they are read or clicked.
     */
    private RecyclerView list() {
        RecyclerView list = (RecyclerView) frame(activity).getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private List<String> rows() {
        RecyclerView list = list();
        List<String> titles = new ArrayList<>();
        // Child order is layout order, so each index is a visible row position while the list is
        // not scrolled.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtPddTitle)).getText().toString());
        }
        return titles;
    }

    private void click(int row) {
        // row is an index among laid-out children, not an adapter position.
        list().getChildAt(row).performClick();
        TestSupport.idle();
    }

    private void search(String text) {
        SearchView searchView = (SearchView) activity.getToolbar().getMenu()
                .findItem(R.id.searchMenu).getActionView();
        // submit is false, so only the text-change path runs; the filter has to react to query
        // changes alone.
        searchView.setQuery(text, false);
        TestSupport.idle();
    }

    private String pageText() {
        WebView webView = frame(activity).getView().findViewById(R.id.pddWebView);
        // The Robolectric shadow gives the data of the last loadDataWithBaseURL call. Content
        // loaded any other way does not appear here.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
