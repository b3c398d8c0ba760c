/*
 * Exercises NewsFragment, hosted in MainActivity or in a bare FragmentActivity, against a local
 * backend whose news store each test extends with addNews. It covers pull to refresh, grey read
 * titles on recycled rows, native ad rows and their counters, paging on scroll, and keyword search
 * for a name that is no channel. shownChannel returns the fragment the main screen marks
 * user-visible, once its first load has finished, so tests start from a settled list. Checks read
 * the fragment's newsList, refreshLayout, recyclerView and titleView fields directly.
 */
package com.tallania.kbtt.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.tallania.backend.BackendServer;
import com.tallania.kbtt.Backend;
import com.tallania.kbtt.MainActivity;
import com.tallania.kbtt.R;
import com.tallania.kbtt.activity.MyApplication;
import com.tallania.kbtt.bean.NewsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void addNews(String channel, String title) {
        // Only channel and title are set; tests add to 推荐, the channel they find shown.
        JsonObject item = new JsonObject();
        item.addProperty("channel_name", channel);
        item.addProperty("title", title);
        server.addNews(item);
    }

    private NewsFragment shownChannel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the user-visible page's fragment is used.
            if (f.getUserVisibleHint()) {
                NewsFragment fragment = (NewsFragment) f;
                // Waiting for a non-empty list and a stopped spinner makes sure the first load has
                // fully landed.
                Backend.waitFor(() -> fragment.newsList.size() > 0 && !fragment.refreshLayout.isRefreshing());
                return fragment;
            }
        }
        throw new AssertionError("no channel shown");
    }

    private long calls(String name) {
        // The trailing space keeps a name such as "list" from matching a longer call name.
        return server.calls().stream().filter(c -> c.startsWith(name + " ")).count();
    }

    @Test
    public void pullToRefreshPutsNewerItemsOnTopAndNothingWhenThereAreNone() throws Exception {
        NewsFragment fragment = shownChannel();
        int shown = fragment.newsList.size();
        addNews("推荐", "凌晨发布的最新消息");

        // Setting refreshing by hand and calling the listener stands in for a pull gesture.
        fragment.refreshLayout.setRefreshing(true);
        fragment.refreshListener.onRefresh();
        Backend.waitFor(() -> !fragment.refreshLayout.isRefreshing());

        // Worked example: one new item adds three rows, an adFlag 3 row at 0, the new item at 1
        // and a null entry at 2, and the title view reports 1 update.
        assertEquals(shown + 3, fragment.newsList.size());
        assertEquals(3, fragment.newsList.get(0).getAdFlag());
        assertEquals("凌晨发布的最新消息", fragment.newsList.get(1).getTitle());
        assertEquals(null, fragment.newsList.get(2));
        assertEquals("新闻资讯推荐引擎有1条更新", fragment.titleView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second the adFlag 3 row is gone and the new item leads.
        assertEquals("凌晨发布的最新消息", fragment.newsList.get(0).getTitle());

        fragment.refreshLayout.setRefreshing(true);
        fragment.refreshListener.onRefresh();
        Backend.waitFor(() -> !fragment.refreshLayout.isRefreshing());
        // A second refresh with nothing new still reaches the server but adds no rows, so the size
        // stays at shown + 2.
        assertEquals(2, calls("refresh"));
        assertEquals(shown + 2, fragment.newsList.size());
    }

    @Test
    public void onlyReadTitlesAreGreyWhenRowsAreReusedAndNoLoadingTextStays() throws Exception {
        for (int i = 0; i < 13; i++) {
            addNews("推荐", "第" + i + "条");
        }
        NewsFragment fragment = shownChannel();
        // Once the first page is loaded, no loading text remains.
        assertEquals("", ((TextView) fragment.getView().findViewById(R.id.loading_text)).getText().toString());
        // Clicking the first row marks its item as read.
        fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String read = fragment.newsList.get(0).getTitle();

        int normal = fragment.getResources().getColor(R.color.news_title);
        // Scrolling through 18 positions makes the list reuse holders, so a read colour left on a
        // reused row would show up on an unread title.
        for (int position = 0; position < 18; position++) {
            fragment.recyclerView.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
                TextView title = (TextView) fragment.recyclerView.getChildAt(i).findViewById(R.id.textview_tiltle_news_only_two);
                if (title != null) {
                    // The title is the assertion message, naming the row that failed.
                    assertEquals(title.getText().toString(), read.contentEquals(title.getText()) ? 0x77000000 : normal, title.getCurrentTextColor());
                }
            }
        }
    }

    @Test
    public void feedAdsFillEveryFifthRowAndCountTheirViewsAndClicks() throws Exception {
        NativeADDataRef ad = new NativeADDataRef("广告标题", "广告描述", "", "http://img.news.example/ad.jpg", false);
        // The ad is registered and the app's ads reloaded before the feed is built; clearing the
        // registry afterwards keeps it out of later loads.
        NativeAD.register(ad);
        MyApplication.getInstance().reloadQqAds();
        NewsFragment fragment = shownChannel();
        NativeAD.clearRegistered();

        // The feed holds 8 rows, with the ad at position 5, flagged 2 and carrying the ad's title.
        assertEquals(8, fragment.newsList.size());
        assertEquals(2, fragment.newsList.get(5).getAdFlag());
        assertEquals("广告标题", fragment.newsList.get(5).getAdTitle());
        fragment.recyclerView.scrollToPosition(5);
        Backend.waitFor(() -> fragment.recyclerView.findViewHolderForAdapterPosition(5) != null);
        // Binding the ad row reports at least one exposure, and the click reports exactly one
        // click.
        assertTrue(ad.getExposureCount() > 0);
        fragment.recyclerView.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(1, ad.getClickCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 15; i++) {
            addNews("推荐", "第" + i + "条");
        }
        NewsFragment fragment = shownChannel();
        // 18 is the page size, the limit the list request sends.
        assertEquals(18, fragment.newsList.size());

        fragment.recyclerView.smoothScrollToPosition(17);
        // Five seconds let the smooth scroll reach the end and start the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Backend.waitFor(() -> fragment.newsList.size() == 22);
        // The second call asks for page 2 of 推荐 with the same limit of 18.
        assertTrue(server.calls().get(1).startsWith("list {\"channel_name\":\"推荐\",\"limit\":18,\"page\":2"));
        // Position 21 holds a title this test did not add.
        assertEquals("春节返乡高峰提前到来 多地增开夜间班车", fragment.newsList.get(21).getTitle());
    }

    @Test
    public void aNameThatIsNoChannelLoadsByKeyword() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("text", "春节");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Loading starts when the fragment becomes user-visible, so the hint is set by hand here.
        fragment.setUserVisibleHint(true);
        Backend.waitFor(() -> fragment.newsList.size() > 0);

        // 春节 is no channel name, so the fragment sends a search request with it as the keyword.
        assertTrue(server.calls().get(0).startsWith("search {\"keyword\":\"春节\""));
        assertEquals(2, fragment.newsList.size());
        for (NewsBean.SourceEntity item : fragment.newsList) {
            assertTrue(item.getTitle().contains("春节"));
        }
        RecyclerView feed = (RecyclerView) fragment.getView().findViewById(R.id.newsFeed);
        // The adapter shows exactly the two results, with no ad or notice rows added.
        assertEquals(2, feed.getAdapter().getItemCount());
    }
}
