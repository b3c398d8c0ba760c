/*
 * Covers three list screens. The local favourites and history screens list rows from the favorites
 * and history tables. The logged-in favourites screen pages the user's collection from the local
 * backend. Rows are written straight into SQLite through insert and read back with row and text,
 * which scroll to a position and wait until its holder is bound. Each test starts its own backend;
 * the logged-in test also sets the login prefs so the screen asks the server for the user's
 * collection.
 */
package com.tallania.kbtt.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallania.backend.BackendServer;
import com.tallania.kbtt.Backend;
import com.tallania.kbtt.R;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.db.FavoritesDbHelper;
import com.tallania.kbtt.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteHistoryTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A row as the feed and the article screen write them. */
    public static void insert(String table, String id, String title, String image) {
        // A new helper and a closed connection per row, so each insert is written before a screen
        // opens the database.
        SQLiteDatabase db = new FavoritesDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("infomation_id", id);
        values.put("title", title);
        values.put("url", "http://app.news.example/article?id=" + id);
        values.put("date", "2026-03-05 11:40:00");
        // The image column holds bracketed list text: "[]" for none, or URLs inside brackets,
        // which the screens turn back into a list.
        values.put("image", image);
        values.put("source", "南屿观察");
        db.insert(table, null, values);
        db.close();
    }

    public static View row(RecyclerView list, int position) throws Exception {
        // Off-screen positions have no holder until scrolled to, and binding happens after layout,
        // hence the poll.
        list.scrollToPosition(position);
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void localFavouritesAreListedAndOpen() throws Exception {
        FavoriteActivity empty = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // With no rows the empty view shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());

        insert("favorites", "1002", "城市绿道二期全线贯通", "[]");
        insert("favorites", "1003", "老街区改造完成", "[http://img.news.example/1003_1.jpg]");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The later insert comes first; 1003, which has an image, is read through the _only_one
        // ids and 1002, with "[]", through the _only_two ids.
        View first = row(list, 0);
        assertEquals("老街区改造完成", text(first, R.id.textview_title_news_only_one));
        assertEquals("南屿观察", text(first, R.id.textview_source_news_only_one));
        // The date cell keeps only the month and day of the stored timestamp.
        assertEquals("03-05", text(first, R.id.textview_date_news_only_one));
        assertEquals("城市绿道二期全线贯通", text(row(list, 1), R.id.textview_tiltle_news_only_two));

        first.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity4.class.getName(), article.getComponent().getClassName());
        assertEquals("1003", article.getStringExtra("id"));
        // The bracketed image text reaches the article screen as a one-entry list.
        assertEquals("http://img.news.example/1003_1.jpg", article.getStringArrayListExtra("images").get(0));
    }

    @Test
    public void theServersCollectionIsPagedWhenLoggedIn() throws Exception {
        // Adds items to the server's news store before the collection is posted.
        for (int i = 0; i < 11; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("channel_name", "科技");
            item.addProperty("title", "收藏" + i);
            server.addNews(item);
        }
        for (int id = 1001; id <= 1025; id++) {
            Backend.post("collection", "{\"user_id\":\"u9\",\"user_resource\":\"QQ\",\"infomation_id\":\"" + id + "\",\"type\":1}");
        }
        // Type 1 adds ids 1001..1025 and type 2 then removes 1025, leaving 24, listed newest first
        // from 1024.
        Backend.post("collection", "{\"user_id\":\"u9\",\"user_resource\":\"QQ\",\"infomation_id\":\"1025\",\"type\":2}");
        // These three prefs mark the user as logged in as u9 through QQ, matching the posted
        // collection.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "login", true);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "userNote", "u9");
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "platformName", "QQ");

        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Backend.waitFor(() -> activity.newFavorites.size() == 20);
        assertEquals("1024", activity.newFavorites.get(0).getId());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.smoothScrollToPosition(19);
        // Five seconds of looper time let the smooth scroll finish and the end-of-list load start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Worked example: 20 from page 1 plus the remaining 4 from page 2 make 24.
        Backend.waitFor(() -> activity.newFavorites.size() == 24);
        assertTrue(server.calls().get(server.calls().size() - 1).contains("\"page\":2"));

        row(list, 23).performClick();
        // The last row holds the oldest entry, 1001.
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void historyIsListedNewestFirstOpensAndIsCleared() throws Exception {
        HistoryActivity empty = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());

        insert("history", "1001", "先读的", "[]");
        insert("history", "1002", "后读的", "[]");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        View first = row(list, 0);
        // Newest first: 1002, inserted last, leads the list.
        assertEquals("后读的", text(first, R.id.textview_tiltle_news_only_two));
        first.performClick();
        assertEquals("1002", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // clear_all empties the adapter, shows the empty view and deletes the history rows.
        shadowOf(activity).clickMenuItem(R.id.clear_all);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertTrue(FavoriteDao.getInstance(activity).queryHistory().isEmpty());
    }
}
