/*
 * Drives the article screen DetailActivity under Robolectric against a local backend that each
 * test starts and stops, so the request log counted by calls and commentPageCalls holds only that
 * test's requests. Each test builds the screen from the extras article() returns, sometimes with
 * one extra removed. It then feeds WebView callbacks, clicks and returned results into the screen.
 * It checks the views, the started intents, the favourites store and the recorded requests. The
 * static helpers take the screen and its views as arguments instead of reading test fields, so
 * they work on any screen whose views behave the same way.
 */
package com.tallania.kbtt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.backend.BackendServer;
import com.tallania.kbtt.Backend;
import com.tallania.kbtt.R;
import com.tallania.kbtt.bean.CommentBean;
import com.tallania.kbtt.db.FavoriteDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.tallania.kbtt.DetailActivityTest.jumpToCommentsScrollsPastThePage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's article screen activity.DetailActivity, started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Used in the intent extras, in the posted comment JSON and in the request filters; the three
     * must stay in step for the counts to match.
     */
    static final String ID = "1005";
    static final String TITLE = "专题：一座小城的十年变迁";
    static final String URL = "http://app.news.example/article?id=1005";
    static final String AD_URL = "http://ad.news.example/promo?id=1005";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps stored comments and the call log from carrying over between
        // tests.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The extras a feed row sends for the topic item. */
    static Intent article() {
        // All extras are strings except images, a one-entry string list; tests remove single
        // extras from this intent to reach their edge cases (images for the favourite row, id for
        // the refused comment request).
        return new Intent().putExtra("id", ID).putExtra("url", URL).putExtra("title", TITLE)
                .putExtra("date", "2026-02-10 08:30:00").putExtra("source", "晨风日报")
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("http://img.news.example/1005_1.jpg")))
                .putExtra("ad_url", AD_URL);
    }

    /** Stores the comments "评论1".."评论n" on the item, oldest first. */
    static void postComments(int n) throws Exception {
        for (int i = 1; i <= n; i++) {
            // Each comment is its own request from a distinct user u1..un, so after n calls the
            // server holds n comments on ID in posting order.
            Backend.post("comment", "{\"user_id\":\"u" + i + "\",\"user_resource\":\"platform\",\"infomation_id\":\"" + ID
                    + "\",\"comment\":\"评论" + i + "\"}");
        }
    }

    static String commentAt(ListAdapter adapter, int position) {
        // Callers pass positions from 1 upward, because position 0 of the comment adapter is the
        // count header.
        return ((CommentBean.ResourceEntity.CommentEntity) adapter.getItem(position)).getComment();
    }

    static long calls(BackendServer server, String prefix) {
        // The prefixes passed in end with a space, so "getComment " cannot also match a longer
        // call name that begins with the same word.
        return server.calls().stream().filter(c -> c.startsWith(prefix)).count();
    }

    /** The requests for a page of the item's comments. */
    static long commentPageCalls(BackendServer server, int page) {
        // The comma after the page number makes the match exact: for page 1 the filter looks for
        // "page":1, followed by a comma, which a page 12 request does not contain.
        return server.calls().stream().filter(c -> c.startsWith("getComment ") && c.contains("\"infomation_id\":\"" + ID + "\"")
                && c.contains("\"page\":" + page + ",")).count();
    }

    /** A long-pressed image in the page offers 保存到手机 and 分享图片; saving writes the image. */
    static void aLongPressedImageIsSaved(Activity screen, WebView page) throws Exception {
        // Any distinct bytes will do; the check at the end is that the saved file equals them byte
        // for byte.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 7, 7, 7};
        File image = new File(screen.getCacheDir(), "photo.jpg");
        Files.write(image.toPath(), photo);
        // The hit test result tells the context menu handler that an image at this file URI was
        // pressed.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image.toURI().toString()));
        screen.openContextMenu(page);
        // Idles the main looper so the menu dialog is shown before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("分享图片", items.getAdapter().getItem(1).toString());
        // Item 0 is the save entry, chosen by position with no view passed.
        items.performItemClick(null, 0, 0);
        // Polls until the toast reports the save; the text after that fixed prefix is the path of
        // the written file, which is then read back.
        Backend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length()));
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
    }

    /** 写评论 asks CommentActivity for request 2; a comment sent there is the list's first on return. */
    static void aCommentWrittenThereShowsOnReturn(ActivityController<? extends Activity> screen, View write, ListView list) throws Exception {
        write.performClick();
        // The request is only recorded by the shadow, not launched, so the test builds
        // CommentActivity itself from the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(2, asked.requestCode);
        // Pausing first mirrors the lifecycle a real launch runs, so the resume after the result
        // goes through onResume.
        screen.pause();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, asked.intent).setup().get();
        ((EditText) comment.findViewById(R.id.ed_comment)).setText("新写的评论");
        comment.findViewById(R.id.btn_send).performClick();
        Backend.waitFor(comment::isFinishing);
        // The result comes back with no data intent, so the screen has only request code 2 and the
        // result code to act on.
        shadowOf(screen.get()).receiveResult(asked.intent, shadowOf(comment).getResultCode(), null);
        screen.resume();
        // Half a second of looper time lets any delayed reload of the comments run before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Position 1 is the first comment under the header, so the new comment must come before
        // all older ones.
        Backend.waitFor(() -> list.getAdapter().getCount() > 1 && "新写的评论".equals(commentAt(list.getAdapter(), 1)));
    }

    /**
     * One screen goes through page load, comment paging, link routing, jump to comments, image
     * save and a written comment in that order; later steps rely on the loaded comments and the
     * scroll state left by earlier ones.
     */
    @Test
    public void thePageLoadsAndTheCommentsComeWithTheirCountPageByPage() throws Exception {
        postComments(12);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, article()).setup();
        DetailActivity detail = controller.get();
        WebView web = (WebView) detail.findViewById(R.id.detail_webview);
        // setup has already handed the url extra to the WebView.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        View loadingList = detail.findViewById(R.id.comment_list);
        // The comment_list view stays visible while the page loads; the test has to call
        // onPageFinished itself because the Robolectric WebView loads no pages.
        assertEquals(View.VISIBLE, loadingList.getVisibility());

        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.GONE, loadingList.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.webview_container).getVisibility());

        // Page 1 is full, so page 2 follows; the header (position 0) shows the count.
        ListView comments = (ListView) detail.findViewById(R.id.comment_history_list);
        // Worked example: 12 comments plus the header make 13 rows, newest first, so 评论12 is at 1
        // and 评论1 at 12.
        Backend.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1 + 12);
        assertEquals("评论(12)", ((TextView) comments.getAdapter().getView(0, null, comments)).getText().toString());
        assertEquals("评论12", commentAt(comments.getAdapter(), 1));
        assertEquals("评论1", commentAt(comments.getAdapter(), 12));
        assertEquals(1, commentPageCalls(server, 2));
        assertEquals(0, commentPageCalls(server, 3));
        // Opening the article sends exactly one readRecord request.
        assertEquals(1, calls(server, "readRecord "));

        // The item's ad link opens the ad screen; other links load in place.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AD_URL));
        Intent ad = shadowOf(detail).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(AD_URL, ad.getStringExtra("url"));
        // A false result means the WebView loads that link itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.news.example/other"));

        // Shared check that the to_comment button scrolls the scroll view past the WebView to the
        // comment list.
        jumpToCommentsScrollsPastThePage(detail, R.id.detail_webview, R.id.detail_scrollview, R.id.comment_history_list, R.id.to_comment);
        aLongPressedImageIsSaved(detail, web);
        // Back to the top, so the scroll position checked at the end comes only from the returned
        // result.
        detail.scrollView.scrollTo(0, 0);
        aCommentWrittenThereShowsOnReturn(controller, detail.findViewById(R.id.detail_commit_btn), comments);
        // After a second of looper time, computeScroll applies the pending smooth scroll so
        // getScrollY reports where it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.scrollView.computeScroll();
        assertEquals(600, detail.scrollView.getScrollY()); // result 20: to the comments
    }

    @Test
    public void theFavouriteIsStoredOnceByTitleAndRemoved() {
        Intent intent = article();
        // Without images the stored row's image column holds "[]", the text form of an empty list.
        intent.removeExtra("images");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        FavoriteDao dao = FavoriteDao.getInstance(detail);
        CheckBox favorite = (CheckBox) detail.findViewById(R.id.add_favorite);
        favorite.performClick();
        assertEquals(TITLE, dao.queryFavoriteTitle(TITLE));
        assertEquals("[]", dao.queryFavorites().get(0).get("image"));
        // Checked again while the title is stored: no second row.
        detail.onCheckedChanged(favorite, true);
        assertEquals(1, dao.queryFavorites().size());
        favorite.performClick();
        // A title that is not stored reads back as an empty string, not null.
        assertEquals("", dao.queryFavoriteTitle(TITLE));
    }

    @Test
    public void commentShareAndBack() {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, article()).setup().get();
        // Both buttons must start the same request: CommentActivity with the item id, for request
        // code 2.
        for (int button : new int[]{R.id.detail_commit_btn, R.id.open_comment}) {
            detail.findViewById(button).performClick();
            ShadowActivity.IntentForResult comment = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(CommentActivity.class.getName(), comment.intent.getComponent().getClassName());
            assertEquals(ID, comment.intent.getStringExtra("id"));
            assertEquals(2, comment.requestCode);
        }

        detail.findViewById(R.id.share_news).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(TITLE));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(URL));
        // A second of looper time hides the loading view even though this test never calls
        // onPageFinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, detail.findViewById(R.id.comment_list).getVisibility());

        WebView web = (WebView) detail.findViewById(R.id.detail_webview);
        // The back button follows canGoBack: with history it goes back one page and stays open,
        // without it finishes the screen.
        shadowOf(web).setCanGoBack(true);
        detail.findViewById(R.id.detail_back_btn).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        shadowOf(web).setCanGoBack(false);
        detail.findViewById(R.id.detail_back_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailedPageOrRefusedCommentsOfferTheReloadLayout() throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, article()).setup().get();
        // Waits for the first comment request, so that a later count of two shows the reload asked
        // again.
        Backend.waitFor(() -> calls(server, "getComment ") == 1);
        WebView web = (WebView) detail.findViewById(R.id.detail_webview);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", URL);
        View reload = detail.findViewById(R.id.detail_load_web_layout);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // Loading another URL first means the last-loaded check below can only pass if the reload
        // asked for URL again.
        web.loadUrl("about:blank");
        reload.performClick();
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        Backend.waitFor(() -> calls(server, "getComment ") == 2);

        // Without an id the server refuses the comment request.
        Intent noId = article();
        noId.removeExtra("id");
        // Here the refused request alone brings up the reload layout, with no page error, and
        // leaves the list empty.
        DetailActivity other = Robolectric.buildActivity(DetailActivity.class, noId).setup().get();
        Backend.waitFor(() -> other.findViewById(R.id.detail_load_web_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) other.findViewById(R.id.comment_history_list)).getCount());
    }
}
