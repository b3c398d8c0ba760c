/*
 * Robolectric tests for this package's article detail screen, reusing constants, intent building
 * and whole scenarios from the kbtt DetailActivityTest with this layout's view ids. A backend is
 * started for every test. The tests cover several behaviours: the loading animation until the page
 * finishes, comment paging and counts, and an unknown article. They also cover favourites, which
 * are kept in the local FavoriteDao when logged out and on the server when logged in, and the
 * login gate on commenting. The last behaviours are the share chooser and a back button that walks
 * WebView history before closing.
 */
package com.tallania.youliao;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.backend.BackendServer;
import com.tallania.kbtt.Backend;
import com.tallania.kbtt.R;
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

import static com.tallania.kbtt.DetailActivityTest.TITLE;
import static com.tallania.kbtt.DetailActivityTest.URL;
import static com.tallania.kbtt.DetailActivityTest.article;
import static com.tallania.kbtt.DetailActivityTest.jumpToCommentsScrollsPastThePage;
import static com.tallania.kbtt.DetailActivityTest.postComments;
import static com.tallania.kbtt.DetailActivityTest.returningAndReopeningShowTheCommentsOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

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
     * Builds the article intent for the given id and runs the activity through setup, so its views
     * and first requests already exist.
     */
    private static DetailActivity open(String id) {
        return Robolectric.buildActivity(DetailActivity.class, article(DetailActivity.class, id)).setup().get();
    }

    @Test
    public void pageLoadsUnderTheLoadingAnimationAndAllCommentPagesLoad() throws Exception {
        postComments(12);
        // The controller is kept because the shared return-and-reopen scenario drives later
        // lifecycle steps on it.
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, article(DetailActivity.class, "1003")).setup();
        DetailActivity activity = controller.get();
        WebView webView = (WebView) activity.findViewById(R.id.detail_web_view);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        View loading = activity.findViewById(R.id.detail_loading_layout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // While the page loads, the loading image holds an AnimationDrawable that must already be
        // running.
        assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.detail_loading_img)).getDrawable()).isRunning());
        // Robolectric loads no real page, so the test calls the client's onPageFinished itself;
        // that hides the loading layout and fills the title.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(TITLE, ((TextView) activity.findViewById(R.id.detail_title_text)).getText().toString());

        ListView list = (ListView) activity.findViewById(R.id.comment_list_view);
        // Comments arrive from the backend asynchronously, so the test waits until all 12 are held
        // before checking the views.
        Backend.waitFor(() -> activity.comments != null && activity.comments.size() == 12);
        assertEquals("12", ((TextView) activity.findViewById(R.id.bottom_bar_comment_count)).getText().toString());
        // Position 0 is the header, so position 1 is the newest comment, 评论12.
        assertEquals(13, list.getAdapter().getCount()); // the header and 12 rows, newest first
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("评论12", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
        // The last request asked for page 2, so the 12 comments were fetched over more than one
        // page.
        assertTrue(server.calls().get(server.calls().size() - 1).contains("\"page\":2"));

        jumpToCommentsScrollsPastThePage(activity, R.id.detail_web_view, R.id.bottom_scroll_view, R.id.comment_list_view,
                R.id.detail_bottom_bar_comment_edit);
        returningAndReopeningShowTheCommentsOnce(server, controller, R.id.comment_list_view);
    }

    @Test
    public void anUnknownItemLeavesTheCommentsEmpty() throws Exception {
        DetailActivity activity = open("9999");
        // Item 9999 is unknown, so exactly one request is made and answered with an error.
        Backend.waitFor(() -> server.calls().size() == 1);
        Thread.sleep(300); // the answer (code 400) is in; its callback runs on the next idle
        // Idling the main looper runs that answer's callback, after which the count stays empty
        // and comments stays null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.bottom_bar_comment_count)).getText().toString());
        assertNull(activity.comments);
    }

    @Test
    public void favouriteIsLocalWhenLoggedOutAndOnTheServerWhenLoggedIn() throws Exception {
        // Nothing sets login here, so the first click stores the favourite locally with its id and
        // URL.
        DetailActivity local = open("1003");
        local.findViewById(R.id.detail_bottom_bar_favorite_check).performClick();
        FavoriteDao dao = FavoriteDao.getInstance(local);
        assertEquals("1003", dao.queryFavorites().get(0).get("infomation_id"));
        assertEquals(URL, dao.queryFavorites().get(0).get("url"));
        DetailActivity again = open("1003");
        again.findViewById(R.id.detail_bottom_bar_favorite_check).performClick(); // the title is stored: no second row
        assertEquals(1, dao.queryFavorites().size());
        // A further click removes it; queryFavoriteTitle then gives "" for the title.
        again.findViewById(R.id.detail_bottom_bar_favorite_check).performClick();
        assertEquals("", dao.queryFavoriteTitle(TITLE));

        // The login prefs are set before the next activity is opened, so that one takes the server
        // path.
        PrefsUtil.putBoolean(local, "login", true);
        PrefsUtil.putString(local, "userNote", "u7");
        PrefsUtil.putString(local, "platformName", "QQ");
        DetailActivity remote = open("1003");
        String list = "{\"user_id\":\"u7\",\"user_resource\":\"QQ\",\"page\":1,\"limit\":20}";
        remote.findViewById(R.id.detail_bottom_bar_favorite_check).performClick();
        // "type":1 adds the item to the server's collection and "type":2 removes it, as the
        // collectionList checks after each click show.
        Backend.waitFor(() -> server.calls().stream().anyMatch(c -> c.startsWith("collection ") && c.contains("\"type\":1")));
        assertTrue(Backend.post("collectionList", list).contains("\"id\":\"1003\""));
        remote.findViewById(R.id.detail_bottom_bar_favorite_check).performClick();
        Backend.waitFor(() -> server.calls().stream().anyMatch(c -> c.startsWith("collection ") && c.contains("\"type\":2")));
        assertFalse(Backend.post("collectionList", list).contains("\"id\":\"1003\""));
        // The logged-in favourite went only to the server; the local table stays empty.
        assertTrue(dao.queryFavorites().isEmpty());
    }

    @Test
    public void commentNeedsALoginShareHandsOnAndBackStepsThroughThePage() {
        DetailActivity activity = open("1003");
        activity.findViewById(R.id.detail_bottom_bar_comment_img).performClick();
        // While logged out, the comment button opens the login screen instead of the comment
        // screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Login is read at click time, so the same activity now opens CommentActivity with the
        // article id.
        PrefsUtil.putBoolean(activity, "login", true);
        activity.findViewById(R.id.detail_bottom_bar_comment_img).performClick();
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1003", comment.getStringExtra("id"));

        activity.findViewById(R.id.detail_bottom_bar_share_img).performClick();
        // Sharing starts a chooser wrapping a send intent whose subject is the title plus 【有料分享】
        // and whose text ends with the article URL.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TITLE + "【有料分享】", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(URL));

        WebView webView = (WebView) activity.findViewById(R.id.detail_web_view);
        // With two history entries, the first back click only goes back in the WebView; the second
        // finishes the activity.
        shadowOf(webView).pushEntryToHistory(URL); // the article, then a link followed in it
        shadowOf(webView).pushEntryToHistory("http://app.news.example/article?id=1004");
        activity.findViewById(R.id.detail_top_bar_back_img).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.detail_top_bar_back_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
