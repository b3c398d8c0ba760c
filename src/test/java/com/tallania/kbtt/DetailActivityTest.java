/*
 * Drives DetailActivity under Robolectric against a local BackendServer: the article page and its
 * loading frames, paged comments, local versus server favourites, and the comment, share and back
 * buttons. setUp starts a fresh server for each test and points the JVM's HTTP proxy at it, and
 * tearDown stops it. Several steps only settle after the main looper runs, either through
 * Backend.waitFor or through a sleep followed by idle(). Two checks are public statics that take
 * view ids as parameters, so another screen can run them.
 */
package com.tallania.kbtt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallania.backend.BackendServer;
import com.tallania.kbtt.activity.CommentActivity;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.util.PrefsUtil;
import com.tallania.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The intent carries this title and URL; the assertions expect them back in the title bar, the
     * WebView and the share text.
     */
    public static final String TITLE = "老街区改造完成 百年骑楼重新开门迎客";
    public static final String URL = "http://app.news.example/article?id=1003";

    /**
     * Recreated for every test, so comments and collections posted in one test never reach
     * another.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent a list row starts the screen with, for item 1003. */
    public static Intent article(Class<?> screen, String id) {
        // Besides the id, which the comment requests and favourites key on, the intent carries the
        // URL, title, date, source, an empty ad URL and a list of one image.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("id", id)
                .putExtra("url", URL).putExtra("title", TITLE).putExtra("date", "2026-03-05 11:40:00")
                .putExtra("source", "南屿观察").putExtra("ad_url", "")
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("http://img.news.example/1003_1.jpg")));
    }

    private static DetailActivity open(String id) {
        return Robolectric.buildActivity(DetailActivity.class, article(DetailActivity.class, id)).setup().get();
    }

    /**
     * Posts n comments straight to the backend, numbered 评论1 to 评论n in posting order.
     */
    public static void postComments(int n) throws Exception {
        for (int i = 1; i <= n; i++) {
            Backend.post("comment", "{\"user_id\":\"u1\",\"user_resource\":\"QQ\",\"infomation_id\":\"1003\",\"comment\":\"评论" + i + "\"}");
        }
    }

    @Test
    public void pageLoadsUnderTheLoadingFramesAndAllCommentPagesLoad() throws Exception {
        // Twelve comments take more than one comment page, which the page 2 request asserted
        // further down confirms.
        postComments(12);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, article(DetailActivity.class, "1003")).setup();
        DetailActivity activity = controller.get();
        WebView webView = (WebView) activity.findViewById(R.id.webView_detail);
        // Robolectric's WebView loads nothing; the shadow only records the URL the screen asked
        // for.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        ListView list = (ListView) activity.findViewById(R.id.comment_list);
        // the comment pages are in first, so no layout moves the clock while the frames are counted
        Backend.waitFor(() -> activity.comments != null && activity.comments.size() == 12);

        // the 52 frames zz_01…zz_52, shown in turn every 5 ms
        ImageView scene = (ImageView) activity.findViewById(R.id.iv_loading_scene);
        // The animation may be on any frame when the loop starts, so the starting number is read
        // from the resource name, e.g. zz_07 gives 7.
        int start = Integer.parseInt(activity.getResources().getResourceEntryName(shadowOf(scene.getDrawable()).getCreatedFromResId()).substring(3));
        for (int i = 0; i < 52; i++) {
            int id = shadowOf(scene.getDrawable()).getCreatedFromResId();
            // The expected frames run on from start and wrap after 52: with start 7, i = 45 gives
            // (6 + 45) % 52 + 1 = 52, and i = 46 gives 1, that is zz_01.
            assertEquals(String.format("zz_%02d", (start - 1 + i) % 52 + 1), activity.getResources().getResourceEntryName(id));
            assertTrue(scene.getDrawable().getIntrinsicWidth() > 0); // the frame loaded
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }

        View loading = activity.findViewById(R.id.progressBar_detail_layout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The page never finishes here, so the client's onPageFinished is called directly; it has
        // to hide the loading layout and show the title.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(TITLE, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        assertEquals("12", ((TextView) activity.findViewById(R.id.tv_comment_count)).getText().toString());
        // The count includes one header, so 12 comments give 13, and position 1 is the first
        // comment row.
        assertEquals(13, list.getAdapter().getCount()); // the header and 12 rows, newest first
        View row = list.getAdapter().getView(1, null, list);
        // 评论12 was posted last, so a newest-first list shows it first.
        assertEquals("评论12", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
        // The last backend call asked for comment page 2, so the screen kept paging after the
        // first page.
        assertTrue(server.calls().get(server.calls().size() - 1).contains("\"page\":2"));

        jumpToCommentsScrollsPastThePage(activity, R.id.webView_detail, R.id.detail_scrollView, R.id.comment_list, R.id.ll_comment);
        returningAndReopeningShowTheCommentsOnce(server, controller, R.id.comment_list);
    }

    /** The page and its comments scroll together; the jump button scrolls past the page. */
    public static void jumpToCommentsScrollsPastThePage(Activity activity, int page, int scroll, int list, int jump) {
        // Robolectric's WebView renders nothing and takes no frame: give it a rendered page's 600 px
        View web = activity.findViewById(page);
        // The layout height makes the scroll view reserve 600 px for the page; setBottom
        // afterwards gives the WebView that frame itself.
        web.getLayoutParams().height = 600;
        web.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        web.setBottom(web.getTop() + 600);
        ScrollView scrollView = (ScrollView) activity.findViewById(scroll);
        // A viewport taller than 200 px and a list that starts at least 600 px below the page's
        // top give the scroll room to move and a target to reach.
        assertTrue(scrollView.getHeight() > 200);
        assertTrue(topIn(activity.findViewById(list), scrollView) >= topIn(web, scrollView) + 600);
        activity.findViewById(jump).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollView.computeScroll(); // Robolectric draws no frames: the smooth scroll's last one
        // The jump stops exactly at the page's bottom edge, 600 px down, where the comments begin.
        assertEquals(600, scrollView.getScrollY());
    }

    /** The view's top in the scroll view's content (a ClassCastException when it is not in it). */
    private static int topIn(View view, View scrollView) {
        int top = 0;
        // Adds each ancestor's top until the scroll view is reached, giving the offset inside the
        // scroll view's content rather than on screen; e.g. tops of 40 and 600 sum to 640.
        for (View v = view; v != scrollView; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    /** Back from writing a comment the list shows it; the article opened again shows its comments once. */
    public static void returningAndReopeningShowTheCommentsOnce(BackendServer server, ActivityController<? extends Activity> controller, int list) throws Exception {
        ListView rows = (ListView) controller.get().findViewById(list);
        // The comment is posted while the screen is paused, so only the refresh on resume can
        // bring it into the list: 14 rows are the header plus 13 comments.
        controller.pause();
        Backend.post("comment", "{\"user_id\":\"u2\",\"user_resource\":\"QQ\",\"infomation_id\":\"1003\",\"comment\":\"新评论\"}");
        controller.resume();
        Backend.waitFor(() -> rows.getAdapter().getCount() == 14);
        // The screen is torn down fully before the same intent opens it again, so the reload
        // starts in a new activity.
        controller.pause().stop().destroy();

        // Calls are counted from this point so only the requests of the reopened screen are
        // compared.
        int calls = server.calls().size();
        Activity again = Robolectric.buildActivity(controller.get().getClass(), controller.get().getIntent()).setup().get();
        ListView reopened = (ListView) again.findViewById(list);
        Backend.waitFor(() -> reopened.getAdapter() != null && reopened.getAdapter().getCount() == 14);
        // The sleep and idle give any late duplicate request time to arrive and its answer time to
        // be handled before the calls are counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls + 2, server.calls().size()); // page 1 and page 2, once
        // The count is still 14 after the extra idle, so no page was appended twice.
        assertEquals(14, reopened.getAdapter().getCount());
    }

    @Test
    public void anUnknownItemLeavesTheCommentsEmpty() throws Exception {
        // 9999 is an id the backend has no item for.
        DetailActivity activity = open("9999");
        Backend.waitFor(() -> server.calls().size() == 1);
        Thread.sleep(300); // the answer (code 400) is in; its callback runs on the next idle
        shadowOf(Looper.getMainLooper()).idle();
        // The failed answer leaves the comment count blank and the comments list null rather than
        // empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_comment_count)).getText().toString());
        assertNull(activity.comments);
    }

    @Test
    public void favouriteIsLocalWhenLoggedOutAndOnTheServerWhenLoggedIn() throws Exception {
        // While logged out, the favourite goes to the local FavoriteDao and not to the server.
        DetailActivity local = open("1003");
        local.findViewById(R.id.ckb_favorite_detail).performClick();
        FavoriteDao dao = FavoriteDao.getInstance(local);
        assertEquals("1003", dao.queryFavorites().get(0).get("infomation_id"));
        // The image list is stored in its text form, with brackets.
        assertEquals("[http://img.news.example/1003_1.jpg]", dao.queryFavorites().get(0).get("image"));
        DetailActivity again = open("1003");
        again.findViewById(R.id.ckb_favorite_detail).performClick(); // the title is stored: no second row
        assertEquals(1, dao.queryFavorites().size());
        again.findViewById(R.id.ckb_favorite_detail).performClick();
        // The third click removes the row; queryFavoriteTitle answers an empty string for a title
        // that is no longer stored.
        assertEquals("", dao.queryFavoriteTitle(TITLE));

        // Setting the login prefs changes where the next screen sends its favourite.
        PrefsUtil.putBoolean(local, "login", true);
        PrefsUtil.putString(local, "userNote", "u7");
        PrefsUtil.putString(local, "platformName", "QQ");
        DetailActivity remote = open("1003");
        // This body queries the first collection page of 20 for user u7.
        String list = "{\"user_id\":\"u7\",\"user_resource\":\"QQ\",\"page\":1,\"limit\":20}";
        remote.findViewById(R.id.ckb_favorite_detail).performClick();
        // In a collection call, type 1 adds and type 2 removes; each wait matches the call name
        // and the type in the server's log.
        Backend.waitFor(() -> server.calls().stream().anyMatch(c -> c.startsWith("collection ") && c.contains("\"type\":1")));
        assertTrue(Backend.post("collectionList", list).contains("\"id\":\"1003\""));
        remote.findViewById(R.id.ckb_favorite_detail).performClick();
        Backend.waitFor(() -> server.calls().stream().anyMatch(c -> c.startsWith("collection ") && c.contains("\"type\":2")));
        assertFalse(Backend.post("collectionList", list).contains("\"id\":\"1003\""));
        // The server favourite adds nothing to the local table, which was emptied earlier.
        assertTrue(dao.queryFavorites().isEmpty());
    }

    @Test
    public void commentNeedsALoginShareHandsOnAndBackStepsThroughThePage() throws Exception {
        DetailActivity activity = open("1003");
        // Without the login pref, the comment button opens LoginActivity instead of
        // CommentActivity.
        activity.findViewById(R.id.btn_bottom_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PrefsUtil.putBoolean(activity, "login", true);
        activity.findViewById(R.id.btn_bottom_comment).performClick();
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1003", comment.getStringExtra("id"));

        // Share wraps a send intent in a chooser; the subject is the title followed by 【有料分享】, and
        // the text ends with the article URL.
        activity.findViewById(R.id.btn_bottom_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TITLE + "【有料分享】", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(URL));

        WebView webView = (WebView) activity.findViewById(R.id.webView_detail);
        shadowOf(webView).pushEntryToHistory(URL); // the article, then a link followed in it
        shadowOf(webView).pushEntryToHistory("http://app.news.example/article?id=1004");
        // With two history entries, the back button goes back once in the WebView and keeps the
        // screen open; the next press finishes it.
        activity.findViewById(R.id.btn_back_detail).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_back_detail).performClick();
        assertTrue(activity.isFinishing());
    }
}
