/*
 * Tests this package's favourite and history screens under Robolectric, starting each without
 * extras and reading its rows. The screen classes and view ids come in through a protected
 * constructor, so a subclass can run the same tests on other screens; the public no-argument
 * constructor supplies this package's own. Local favourites and history are inserted straight into
 * the database. The logged-in collection is posted to the BackendServer, which is started for each
 * test and set as the JVM's HTTP proxy.
 */
package com.tallania.kbtt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.tallania.backend.BackendServer;
import com.tallania.kbtt.activity.DetailActivity4;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.tallania.kbtt.activity.FavoriteHistoryTest.insert;
import static com.tallania.kbtt.activity.FavoriteHistoryTest.row;
import static com.tallania.kbtt.activity.FavoriteHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * This package's favourite and history screens started by their intents; the youliao test runs the
 * same cases on its twins with its own ids.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteHistoryScreensTest {

    /**
     * The screen classes and view ids under test; every test reads these fields instead of naming
     * R ids, so a subclass can swap them all.
     */
    private final Class<? extends Activity> favoriteScreen;
    private final int favoriteEmpty;
    private final int favoriteList;
    private final Class<? extends Activity> historyScreen;
    private final int historyEmpty;
    private final int historyList;
    private final int clearItem;
    private BackendServer server;

    /**
     * Runs the tests on FavoriteActivity and HistoryActivity, using the ids of their layouts and
     * of the clear menu item.
     */
    public FavoriteHistoryScreensTest() {
        this(FavoriteActivity.class, R.id.tv_empty_favorite, R.id.listView_favorite,
                HistoryActivity.class, R.id.tv_empty_history, R.id.listView_history, R.id.action_clear);
    }

    protected FavoriteHistoryScreensTest(Class<? extends Activity> favoriteScreen, int favoriteEmpty, int favoriteList,
            Class<? extends Activity> historyScreen, int historyEmpty, int historyList, int clearItem) {
        this.favoriteScreen = favoriteScreen;
        this.favoriteEmpty = favoriteEmpty;
        this.favoriteList = favoriteList;
        this.historyScreen = historyScreen;
        this.historyEmpty = historyEmpty;
        this.historyList = historyList;
        this.clearItem = clearItem;
    }

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Gives a request made now the time to reach the stand-in and its answer the time to be handled. */
    private static void settle() throws InterruptedException {
        // Half a second covers the round trip to the local server; idle() then runs what the
        // answer queued on the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void localFavouritesAreListedAndOpen() throws Exception {
        // With an empty table, the screen shows its empty view.
        Activity empty = Robolectric.buildActivity(favoriteScreen).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(favoriteEmpty).getVisibility());

        insert("favorites", "1002", "城市绿道二期全线贯通", "[]");
        insert("favorites", "1003", "老街区改造完成", "[]");
        // Opened after the inserts, so its first load finds both rows.
        Activity activity = Robolectric.buildActivity(favoriteScreen).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(favoriteList);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // 1003 was inserted last and shows first, so local favourites are listed newest first.
        assertEquals("老街区改造完成", text(first, R.id.textview_tiltle_news_only_two));
        first.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        // The tap opens DetailActivity4 with the favourite's id.
        assertEquals(DetailActivity4.class.getName(), article.getComponent().getClassName());
        assertEquals("1003", article.getStringExtra("id"));
    }

    @Test
    public void theServersCollectionIsPagedWhenLoggedIn() throws Exception {
        // Login is set but userNote and platformName are not, so the collection request goes out
        // without a user.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "login", true);
        // No user in the prefs: the stand-in refuses the request and nothing is listed.
        Activity refused = Robolectric.buildActivity(favoriteScreen).setup().get();
        Backend.waitFor(() -> server.calls().size() == 1);
        settle();
        // settle() lets the refusal arrive and be handled before the empty list is checked.
        assertEquals(0, ((RecyclerView) refused.findViewById(favoriteList)).getAdapter().getItemCount());

        // Seven items are added to the server's news, and then user u9 collects ids 1001 to 1021,
        // 21 in all.
        for (int i = 0; i < 7; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("channel_name", "科技");
            item.addProperty("title", "收藏" + i);
            server.addNews(item);
        }
        for (int id = 1001; id <= 1021; id++) {
            Backend.post("collection", "{\"user_id\":\"u9\",\"user_resource\":\"QQ\",\"infomation_id\":\"" + id + "\",\"type\":1}");
        }
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "userNote", "u9");
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "platformName", "QQ");
        Activity activity = Robolectric.buildActivity(favoriteScreen).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(favoriteList);
        // The first page stops at 20 of the 21 collected items.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling to row 19, the last of page one, and letting five seconds of clock pass brings
        // the list to rest at its end, which must ask for page 2.
        list.smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 21);
        int calls = server.calls().size();
        // The last logged call is the page 2 request; its one item makes 21.
        assertTrue(server.calls().get(calls - 1).contains("\"page\":2"));
        // The short second page was the last: scrolling to the end again asks for nothing.
        row(list, 0);
        // The second page held one item, fewer than a full page, so reaching row 20 again must
        // send nothing; calls is compared after settle().
        list.smoothScrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals(calls, server.calls().size());

        // Row 20, the last one, opens 1001, the first id collected, so the collection comes back
        // with the most recently collected item first.
        row(list, 20).performClick();
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void historyIsListedNewestFirstOpensAndIsCleared() throws Exception {
        Activity empty = Robolectric.buildActivity(historyScreen).setup().get();
        // Clearing an empty history leaves the empty view showing.
        shadowOf(empty).clickMenuItem(clearItem);
        assertEquals(View.VISIBLE, empty.findViewById(historyEmpty).getVisibility());

        insert("history", "1001", "先读的", "[]");
        insert("history", "1002", "后读的", "[]");
        Activity activity = Robolectric.buildActivity(historyScreen).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(historyList);
        // 后读的 was inserted after 先读的 and shows first.
        View first = row(list, 0);
        assertEquals("后读的", text(first, R.id.textview_tiltle_news_only_two));
        first.performClick();
        assertEquals("1002", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // Clearing empties the adapter, shows the empty view and deletes the stored history as
        // well as the rows on screen.
        shadowOf(activity).clickMenuItem(clearItem);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(historyEmpty).getVisibility());
        assertTrue(FavoriteDao.getInstance(activity).queryHistory().isEmpty());
    }
}
