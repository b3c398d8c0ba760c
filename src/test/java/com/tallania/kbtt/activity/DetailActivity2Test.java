/*
 * Checks DetailActivity2 against a backend server started and stopped around each test. It covers
 * the web page and its animated loading image, the paged comment list under the page, ad links,
 * favourites, the comment and share buttons, back navigation, and the reload layout after
 * failures. The article intent, the constants and the image-saving and return-from-comment steps
 * come from DetailActivityTest, so both screens are held to the same checks.
 */
package com.tallania.kbtt.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static com.tallania.kbtt.activity.DetailActivityTest.AD_URL;
import static com.tallania.kbtt.activity.DetailActivityTest.ID;
import static com.tallania.kbtt.activity.DetailActivityTest.TITLE;
import static com.tallania.kbtt.activity.DetailActivityTest.URL;
import static com.tallania.kbtt.activity.DetailActivityTest.aCommentWrittenThereShowsOnReturn;
import static com.tallania.kbtt.activity.DetailActivityTest.aLongPressedImageIsSaved;
import static com.tallania.kbtt.activity.DetailActivityTest.article;
import static com.tallania.kbtt.activity.DetailActivityTest.calls;
import static com.tallania.kbtt.activity.DetailActivityTest.commentAt;
import static com.tallania.kbtt.activity.DetailActivityTest.commentPageCalls;
import static com.tallania.kbtt.activity.DetailActivityTest.postComments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's article screen DetailActivity2 (the page heads its comment list), started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivity2Test {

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
     * Names the drawable resource the image was created from, so loading frames can be compared by
     * name.
     */
    private static String frame(ImageView image) {
        return image.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void thePageLoadsUnderTheFramesAndTheCommentsComeWithTheirCountPageByPage() throws Exception {
        postComments(12);
        ActivityController<DetailActivity2> controller = Robolectric.buildActivity(DetailActivity2.class, article()).setup();
        DetailActivity2 detail = controller.get();
        WebView web = detail.webView;
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        ImageView loading = (ImageView) detail.findViewById(R.id.loadingImage);
        // The loading image changes frame on its own: after 3 ms of looper time the shown resource
        // differs from the first one and is a zz_ frame.
        String first = frame(loading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3));
        assertTrue(frame(loading).startsWith("zz_"));
        assertNotEquals(first, frame(loading));

        // The page-finished callback is called by hand here, since Robolectric's WebView renders
        // nothing; it must hide the loading image.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.GONE, loading.getVisibility());

        // Page 1 is full, so page 2 follows; the article is the list's header (position 0).
        ListView list = (ListView) detail.findViewById(R.id.commentlist);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 12);
        assertEquals("评论(12)", ((TextView) detail.findViewById(R.id.comment_button2)).getText().toString());
        // Newest first: the header is position 0, 评论12 sits at 1 and 评论1 at 12. Page 2 is
        // requested once and no request goes out for page 3.
        assertEquals("评论12", commentAt(list.getAdapter(), 1));
        assertEquals("评论1", commentAt(list.getAdapter(), 12));
        assertEquals(1, commentPageCalls(server, 2));
        assertEquals(0, commentPageCalls(server, 3));

        // Only the article's ad URL is taken over and opened in AdDetailActivity with the URL as
        // an extra; any other URL returns false and stays in the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AD_URL));
        Intent ad = shadowOf(detail).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(AD_URL, ad.getStringExtra("url"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.news.example/other"));

        aLongPressedImageIsSaved(detail, web);
        aCommentWrittenThereShowsOnReturn(controller, detail.findViewById(R.id.comment_button), list);
    }

    @Test
    public void theFavouriteIsStoredOnceByTitleAndRemoved() {
        DetailActivity2 detail = Robolectric.buildActivity(DetailActivity2.class, article()).setup().get();
        FavoriteDao dao = FavoriteDao.getInstance(detail);
        CheckBox favorite = (CheckBox) detail.findViewById(R.id.favorite);
        // The first tap stores a row under the title with the article id and the image list in its
        // string form. Calling onCheckedChanged(true) again still leaves one row, and the next tap
        // deletes it, after which the title lookup returns an empty string.
        favorite.performClick();
        assertEquals(TITLE, dao.queryFavoriteTitle(TITLE));
        assertEquals(ID, dao.queryFavorites().get(0).get("infomation_id"));
        assertEquals("[http://img.news.example/1005_1.jpg]", dao.queryFavorites().get(0).get("image"));
        detail.onCheckedChanged(favorite, true);
        assertEquals(1, dao.queryFavorites().size());
        favorite.performClick();
        assertEquals("", dao.queryFavoriteTitle(TITLE));
    }

    @Test
    public void commentShareAndBack() {
        DetailActivity2 detail = Robolectric.buildActivity(DetailActivity2.class, article()).setup().get();
        // The toolbar button and the comment entry both start CommentActivity for a result, with
        // request code 2 and the article id.
        for (View button : new View[]{detail.findViewById(R.id.comment_button), detail.commentEntry}) {
            button.performClick();
            ShadowActivity.IntentForResult comment = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(CommentActivity.class.getName(), comment.intent.getComponent().getClassName());
            assertEquals(ID, comment.intent.getStringExtra("id"));
            assertEquals(2, comment.requestCode);
        }

        detail.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(TITLE));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(URL));
        // Even without onPageFinished, the loading image is gone after 1000 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, detail.findViewById(R.id.loadingImage).getVisibility());

        // Back steps the WebView back while it can go back and leaves the screen open; once it
        // cannot, the same button finishes the activity.
        shadowOf(detail.webView).setCanGoBack(true);
        detail.findViewById(R.id.back_button).performClick();
        assertEquals(1, shadowOf(detail.webView).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        shadowOf(detail.webView).setCanGoBack(false);
        detail.findViewById(R.id.back_button).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailedPageOrRefusedCommentsOfferTheReloadLayout() throws Exception {
        DetailActivity2 detail = Robolectric.buildActivity(DetailActivity2.class, article()).setup().get();
        // Waiting for the first getComment call lets the later count of two be traced to the
        // reload tap.
        Backend.waitFor(() -> calls(server, "getComment ") == 1);
        WebView web = detail.webView;
        // A load error swaps the WebView for the reload layout and hides the loading image.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", URL);
        assertEquals(View.VISIBLE, detail.reloadLayout.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.loadingImage).getVisibility());

        // Loading another URL first means the last-loaded URL can only be the article URL again if
        // the reload tap loaded it.
        web.loadUrl("about:blank");
        detail.reloadLayout.performClick();
        assertEquals(View.GONE, detail.reloadLayout.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        Backend.waitFor(() -> calls(server, "getComment ") == 2);

        // Without an id extra, the comment load ends with the reload layout shown, and the comment
        // button keeps its plain label with no count.
        Intent noId = article();
        noId.removeExtra("id");
        DetailActivity2 other = Robolectric.buildActivity(DetailActivity2.class, noId).setup().get();
        Backend.waitFor(() -> other.reloadLayout.getVisibility() == View.VISIBLE);
        assertEquals("评论", ((TextView) other.findViewById(R.id.comment_button2)).getText().toString());
    }
}
