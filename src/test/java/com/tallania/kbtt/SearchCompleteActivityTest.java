/*
 * Checks the search results screen, started with a keyword extra, against the BackendServer: a
 * keyword with matches lists them and opens the article screen on a tap, and a keyword without
 * matches shows the empty text.
 */
package com.tallania.kbtt;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallania.backend.BackendServer;
import com.tallania.kbtt.activity.DetailActivity4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchCompleteActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts the screen with the keyword and waits until results is set, which also happens when
     * the answer has no match.
     */
    private SearchCompleteActivity search(String keyword) throws Exception {
        SearchCompleteActivity activity = Robolectric.buildActivity(SearchCompleteActivity.class,
                new Intent().putExtra("keyword", keyword)).setup().get();
        Backend.waitFor(() -> activity.results != null);
        return activity;
    }

    @Test
    public void resultsOfAKeywordAreShownAndOpen() throws Exception {
        SearchCompleteActivity activity = search("春节");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_content);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first backend call is the search for the keyword.
        assertTrue(server.calls().get(0).startsWith("search {\"keyword\":\"春节\""));
        // The empty text stays hidden while there are results.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_text).getVisibility());

        // The row has to be laid out before its holder can be clicked, so the test waits for it.
        list.scrollToPosition(0);
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity4.class.getName(), article.getComponent().getClassName());
        // The intent goes to DetailActivity4 and carries a title that contains the keyword.
        assertTrue(article.getStringExtra("title").contains("春节"));
    }

    @Test
    public void aKeywordThatMatchesNothingShowsTheEmptyText() throws Exception {
        SearchCompleteActivity activity = search("火星");
        // A keyword with no match leaves the adapter empty and shows the empty text.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.search_content)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
    }
}
