/*
 * Checks DetailActivity3, whose web page and comment list sit in one ScrollView, against a backend
 * server started and stopped around each test. Each test builds the screen from the same item-1005
 * intent, seeds comments through the backend where needed, and polls with Backend.waitFor until
 * asynchronous loads land. Page-by-page comment loading is driven either by calling the list's
 * scroll listener or by real touch drags on the window. Helpers shared with DetailActivityTest
 * cover the jump to the comments, image saving and the return from the comment screen.
 */
package com.tallania.kbtt.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallania.backend.BackendServer;
import com.tallania.kbtt.Backend;
import com.tallania.kbtt.R;
import com.tallania.kbtt.db.FavoriteDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.tallania.kbtt.activity.DetailActivityTest.aCommentWrittenThereShowsOnReturn;
import static com.tallania.kbtt.DetailActivityTest.jumpToCommentsScrollsPastThePage;
import static com.tallania.kbtt.activity.DetailActivityTest.aLongPressedImageIsSaved;
import static com.tallania.kbtt.activity.DetailActivityTest.postComments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivity3Test {

    /**
     * Title, page URL and ad URL go into the intent; the assertions compare the loaded page, the
     * share text and the ad handling against them.
     */
    private static final String TITLE = "专题：一座小城的十年变迁";
    private static final String URL = "http://app.news.example/article?id=1005";
    private static final String AD = "http://ad.news.example/promo?id=1005";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen started by its intent with item 1005's extras (the given id). */
    private DetailActivity3 open(String id) {
        return screen(id).get();
    }

    /**
     * setup() takes the activity through create, start and resume before returning it, so its
     * layout is attached and any loading started in those callbacks is under way.
     */
    private static ActivityController<DetailActivity3> screen(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity3.class)
                .putExtra("id", id).putExtra("url", URL).putExtra("title", TITLE).putExtra("date", "2026-03-10 10:00:00")
                .putExtra("source", "晨风日报").putExtra("ad_url", AD)
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("http://img.news.example/1005_1.jpg")));
        return Robolectric.buildActivity(DetailActivity3.class, intent).setup();
    }

    @Test
    public void pageLoadsUnderTheFramesAndCommentsLoadPageByPage() throws Exception {
        // Eleven comments: one more than the first page holds, as the ten-row check below shows,
        // so the list needs a second page.
        for (int i = 1; i <= 11; i++) {
            Backend.post("comment", "{\"user_id\":\"u1\",\"user_resource\":\"platform\",\"infomation_id\":\"1005\",\"comment\":\"评论" + i + "\"}");
        }
        DetailActivity3 detail = open("1005");
        // Each of the 52 loading-frame ids must resolve to a drawable.
        for (int i = 0; i < detail.iconIds.length; i++) {
            assertNotNull(detail.getDrawable(detail.iconIds[i]));
        }
        assertEquals(52, detail.iconIds.length);

        WebView webView = (WebView) detail.findViewById(R.id.detail_webview);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Starting the page shows frame 0; after 100 ms of looper time the image shows frame 1.
        client.onPageStarted(webView, URL, null);
        ImageView frames = (ImageView) detail.findViewById(R.id.iv_loading_scene);
        assertEquals(detail.iconIds[0], shadowOf(frames.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(detail.iconIds[1], shadowOf(frames.getDrawable()).getCreatedFromResId());
        client.onPageFinished(webView, URL);
        assertEquals(View.GONE, detail.findViewById(R.id.progressBar_detail_layout).getVisibility());
        assertTrue(client.shouldOverrideUrlLoading(webView, AD));
        assertEquals(AdDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        TextView count = (TextView) detail.findViewById(R.id.detail_reply_count);
        ListView list = (ListView) detail.findViewById(R.id.listView);
        // The count label shows the server's total of 11, while the list holds only the first 10
        // rows, newest first, not counting header views.
        Backend.waitFor(() -> "11".equals(count.getText().toString()));
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("评论11", detail.comments.get(0).getComment());

        // Scrolling to the last row and reporting an idle scroll state loads page 2, which appends
        // the oldest comment as the 11th entry.
        list.setSelection(list.getCount() - 1);
        Backend.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.waitFor(() -> detail.comments.size() == 11);
        assertEquals("评论1", detail.comments.get(10).getComment());
        // Doing the same again at the end does not move page past 2.
        list.setSelection(list.getCount() - 1);
        Backend.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, detail.page);
    }

    @Test
    public void failedPageOrCommentsOfferTheReloadLayout() throws Exception {
        // For id 9999 the comment load ends with the reload view shown and the reply count left
        // blank.
        DetailActivity3 detail = open("9999");
        View reload = detail.findViewById(R.id.reload);
        Backend.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) detail.findViewById(R.id.detail_reply_count)).getText().toString());
        WebView webView = (WebView) detail.findViewById(R.id.detail_webview);
        // A page error hides the WebView; tapping reload hides the reload view, shows the page
        // again and sends a second getComment request.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", URL);
        assertEquals(View.GONE, webView.getVisibility());
        reload.performClick();
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        Backend.waitFor(() -> server.calls().stream().filter(c -> c.startsWith("getComment")).count() == 2);
    }

    @Test
    public void favouriteWritesAndDeletesTheLocalRowByTitle() {
        DetailActivity3 detail = open("1005");
        FavoriteDao dao = FavoriteDao.getInstance(detail);
        CheckBox favorite = (CheckBox) detail.findViewById(R.id.detail_favorite);
        // One tap writes one row, holding the image list as a string, and the next tap removes it.
        favorite.performClick();
        assertEquals(1, dao.queryFavorites().size());
        assertEquals("[http://img.news.example/1005_1.jpg]", dao.queryFavorites().get(0).get("image"));
        favorite.performClick();
        assertEquals("", dao.queryFavoriteTitle(TITLE));
        // With a row for the title inserted directly, checking the box again still leaves one row,
        // so the favourite is not stored twice.
        FavoriteHistoryTest.insert("favorites", "1005", TITLE, "[]");
        favorite.performClick();
        assertEquals(1, dao.queryFavorites().size());
    }

    @Test
    public void commentShareAndBack() throws Exception {
        DetailActivity3 detail = open("1005");
        detail.findViewById(R.id.detail_reply_icon).performClick();
        Intent comment = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1005", comment.getStringExtra("id"));
        Backend.waitFor(() -> server.calls().size() == 1);
        detail.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(TITLE));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(URL));
        Backend.waitFor(() -> server.calls().size() == 2 && server.calls().get(1).startsWith("getComment"));
        WebView webView = (WebView) detail.findViewById(R.id.detail_webview);
        // With two history entries, the first back press steps the WebView back and keeps the
        // screen open; the second, with no earlier page left, finishes it.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory("http://app.news.example/other");
        detail.findViewById(R.id.back_btn).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.back_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    /** A slow finger drag on the screen from y1 to y2, in window coordinates, then 2 s for it to settle. */
    private static void drag(DetailActivity3 detail, int y1, int y2) {
        View root = detail.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, y1, 0));
        // Ten moves 100 ms apart, each covering a tenth of the distance: from 350 to 100 the
        // finger passes 325, 300 and on to 100, and the integer division lands exactly on y2 at i
        // = 10.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 160, y1 + (y2 - y1) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 160, y2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pageAndScreenTallListScrollTogetherAndMoreScrollsToTheComments() throws Exception {
        postComments(12);
        DetailActivity3 detail = open("1005");
        ScrollView scroll = (ScrollView) detail.findViewById(R.id.detail_content);
        View page = detail.findViewById(R.id.detail_webview);
        ListView list = (ListView) detail.findViewById(R.id.listView);
        // The page and the list are both grandchildren of the one ScrollView, so they scroll as a
        // single column.
        assertEquals(scroll, page.getParent().getParent());
        assertEquals(scroll, list.getParent().getParent());
        Backend.waitFor(() -> detail.comments.size() == 10);
        // the page given a rendered 600 px; 更多 scrolls past it to the comments
        jumpToCommentsScrollsPastThePage(detail, R.id.detail_webview, R.id.detail_content, R.id.listView, R.id.detail_more);
        // After the jump the page is 600 px tall, the list is exactly as tall as the ScrollView,
        // and the scroll offset equals scrollThreshold, which equals the list's top.
        assertEquals(600, page.getMeasuredHeight());
        assertEquals(scroll.getHeight(), list.getHeight());
        assertTrue(detail.scrollThreshold > 0);
        assertEquals(list.getTop(), detail.scrollThreshold);
        assertEquals(detail.scrollThreshold, scroll.getScrollY());

        // Drags scroll the list to its last row, which loads page 2.
        Backend.waitFor(() -> {
            drag(detail, 350, 100);
            return detail.comments.size() == 12;
        });
        assertEquals(2, detail.page);
    }

    @Test
    public void aLongPressedImageIsSavedAndACommentWrittenFromTheReplyBarShowsOnReturn() throws Exception {
        ActivityController<DetailActivity3> controller = screen("1005");
        DetailActivity3 detail = controller.get();
        // The shared helpers need the comment adapter in place, so the test waits for it before
        // saving an image and returning from a comment.
        Backend.waitFor(() -> detail.adapter != null);
        aLongPressedImageIsSaved(detail, (WebView) detail.findViewById(R.id.detail_webview));
        aCommentWrittenThereShowsOnReturn(controller, detail.findViewById(R.id.detail_reply), (ListView) detail.findViewById(R.id.listView));
    }
}
