/*
 * Covers the DetailActivity4 article screen, starting from the feed tap that opens it, and
 * AdDetailActivity, against a backend server started and stopped around each test. tapTopicRow
 * builds the main screen, finds the topic item in the feed and taps it, checks the tapped title's
 * colour and returns the started intent. The tests then build the screen from that intent or a
 * hand-made one and check history, the read record, the comment count, favourites, sharing, ad
 * links, image saving and back navigation.
 */
package com.tallania.kbtt.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tallania.backend.BackendServer;
import com.tallania.kbtt.Backend;
import com.tallania.kbtt.MainActivity;
import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.NewsAdapter;
import com.tallania.kbtt.db.FavoriteDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivity4Test {

    /**
     * Title of the feed item the tests look for; it also keys the history and favourite rows.
     */
    private static final String TOPIC = "专题：一座小城的十年变迁";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the feed row of the topic item and returns the intent that it starts. */
    private Intent tapTopicRow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed view may be missing and its adapter still empty right after setup, so both are
        // polled.
        Backend.waitFor(() -> main.findViewById(R.id.newsFeed) != null
                && ((RecyclerView) main.findViewById(R.id.newsFeed)).getAdapter().getItemCount() > 0);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.newsFeed);
        NewsAdapter adapter = (NewsAdapter) feed.getAdapter();
        int position = 0;
        // Linear search over adapter positions for the first item with this title.
        while (!TOPIC.equals(adapter.getItem(position).getTitle())) {
            position++;
        }
        int row = position;
        // Scrolls the row into view and waits until it is bound, since a holder exists only for
        // laid-out positions.
        feed.scrollToPosition(row);
        Backend.waitFor(() -> feed.findViewHolderForAdapterPosition(row) != null);
        feed.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Half a second of looper time lets the click's work finish before the row's title colour
        // is read; it must then be 0x77000000.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        TextView title = (TextView) feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.textview_title_news2);
        assertEquals(0x77000000, title.getCurrentTextColor());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tappingARowRecordsHistoryAndOpensTheArticle() throws Exception {
        // One seeded comment makes the expected count 1.
        Backend.post("comment", "{\"user_id\":\"u1\",\"user_resource\":\"platform\",\"infomation_id\":\"1005\",\"comment\":\"写得好\"}");
        Intent intent = tapTopicRow();

        assertEquals(DetailActivity4.class.getName(), intent.getComponent().getClassName());
        assertEquals("1005", intent.getStringExtra("id"));
        assertEquals("http://ad.news.example/promo?id=1005", intent.getStringExtra("ad_url"));
        // The tap itself recorded the title, read back here through FavoriteDao.findTitle.
        assertEquals(TOPIC, FavoriteDao.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).findTitle(TOPIC));

        DetailActivity4 detail = Robolectric.buildActivity(DetailActivity4.class, intent).setup().get();
        WebView webView = (WebView) detail.findViewById(R.id.webview);
        assertEquals(intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        TextView count = (TextView) detail.findViewById(R.id.comment_count);
        Backend.waitFor(() -> "1".equals(count.getText().toString()));
        // The read record uses the imei stored in preferences as user_id; matching the whole
        // logged string also fixes the key order.
        assertTrue(server.calls().contains("readRecord {\"user_id\":\"" + com.tallania.kbtt.util.PrefsUtil.getString(detail, "imei")
                + "\",\"user_resource\":\"platform\",\"infomation_id\":\"1005\"}"));

        CheckBox favorite = (CheckBox) detail.findViewById(R.id.check_box);
        // Checking stores a favourite under the title; unchecking removes it, and the lookup then
        // returns an empty string.
        favorite.performClick();
        assertEquals(TOPIC, FavoriteDao.getInstance(detail).queryFavoriteTitle(TOPIC));
        favorite.performClick();
        assertEquals("", FavoriteDao.getInstance(detail).queryFavoriteTitle(TOPIC));

        // Share starts a chooser wrapping an ACTION_SEND whose text holds the page URL and whose
        // subject begins with the title.
        detail.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(intent.getStringExtra("url")));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(TOPIC));

        WebView page = (WebView) detail.findViewById(R.id.webview);
        // Other URLs stay in the WebView; the intent's ad URL is taken over and opened in
        // AdDetailActivity.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app.news.example/other"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ad.news.example/promo?id=1005"));
        Intent ad = shadowOf(detail).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://ad.news.example/promo?id=1005", ad.getStringExtra("url"));

        detail.findViewById(R.id.img_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aLongPressedImageIsSavedOrShared() throws Exception {
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 7, 7, 7};
        // The long-pressed image is a file URI in the cache directory, so the saved copy can be
        // checked byte for byte.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(image.toPath(), photo);
        Intent intent = new Intent().putExtra("id", "1003").putExtra("title", "老街区改造完成").putExtra("url", "http://app.news.example/article?id=1003");
        DetailActivity4 detail = Robolectric.buildActivity(DetailActivity4.class, intent).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.webview);
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image.toURI().toString()));

        // The context menu appears as a dialog; item 0 saves the image, and the toast text
        // "图片已保存到" followed by a path names where it went.
        detail.openContextMenu(page);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Backend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length()));
        // The saved copy must match the source bytes exactly.
        assertTrue(Arrays.equals(photo, Files.readAllBytes(saved.toPath())));

        detail.openContextMenu(page);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void adPageMenuOpensTheBrowserAndBackUsesItsAnimations() {
        Intent intent = new Intent().putExtra("url", "http://ad.news.example/promo?id=1005");
        AdDetailActivity ad = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
        // The menu button opens a popup whose ListView lists 刷新 and then 在浏览器中打开; item 1 sends an
        // ACTION_VIEW intent for the page URL.
        ad.findViewById(R.id.menus).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView items = (android.widget.ListView) popup.getContentView();
        assertEquals("刷新", items.getAdapter().getItem(0).toString());
        assertEquals("在浏览器中打开", items.getAdapter().getItem(1).toString());
        items.performItemClick(null, 1, 1);
        Intent browser = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ad.news.example/promo?id=1005", browser.getDataString());

        // Back finishes the screen and sets right_in and right_out as the transition; loading both
        // with AnimationUtils confirms they parse as animations, since it throws otherwise.
        ad.findViewById(R.id.detail_back).performClick();
        assertTrue(ad.isFinishing());
        int enter = shadowOf(ad).getPendingTransitionEnterAnimationResourceId();
        int exit = shadowOf(ad).getPendingTransitionExitAnimationResourceId();
        assertEquals("anim/right_in", ad.getResources().getResourceTypeName(enter) + "/" + ad.getResources().getResourceEntryName(enter));
        assertEquals("anim/right_out", ad.getResources().getResourceTypeName(exit) + "/" + ad.getResources().getResourceEntryName(exit));
        AnimationUtils.loadAnimation(ad, enter);
        AnimationUtils.loadAnimation(ad, exit);
    }
}
