/*
 * Shows one news item: a WebView loads the article URL from the intent, and comments, favorites,
 * sharing and an image context menu surround it. onCreate reads the item fields from the intent
 * and starts a ReadRecordService for the id. It then calls loadWebPage before initViews, so
 * webView exists before the context menu is registered and before any handler touches it. Comments
 * are fetched page by page through loadComments, and page 1 is fetched again on resume when the
 * "isFirstDetail" flag set in onPause is true. Favorites are stored in a local SQLite table and
 * looked up and deleted by title. Several actions finish in tasks posted with a delay on a
 * Handler.
 */
package com.tallania.kbtt.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tallania.kbtt.R;
import com.tallania.kbtt.bean.CommentBean;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.adapter.StringArrayAdapter;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.db.FavoritesDbHelper;
import com.tallania.kbtt.util.PrefsUtil;
import com.tallania.kbtt.service.ReadRecordService;
import com.tallania.kbtt.custom.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * The ImageMenuScreen side exposes getImageUrl, which lets the save/share menu listener read the
 * last long-pressed image URL.
 */
public class DetailActivity extends SwipeBackActivity implements Handler.Callback, View.OnClickListener, CheckBox.OnCheckedChangeListener, ImageMenuScreen {

    /**
     * Built with this activity as soon as the instance is created, before onCreate runs.
     */
    private Handler handler = new DetailMessageHandler(this);

    WebView webView;

    RelativeLayout loadWebLayout;

    FrameLayout webContainer;

    private OnekeyShare shareHelper;

    private LinearLayout bottomBar;

    private FrameLayout toolbarContainer;

    private ImageButton backButton;

    ProgressBar loadingBar;

    ListView commentListView;

    LinearLayout commentContainer;

    CheckBox favoriteCheck;

    private String imei;

    private String platform;

    List<CommentBean.ResourceEntity.CommentEntity> moreComments;

    /**
     * Created empty in initViews, just before the first comment request.
     */
    List<CommentBean.ResourceEntity.CommentEntity> comments;

    CommentAdapter commentAdapter;

    /**
     * Filled by onCreateContextMenu with the long-pressed image's URL and returned by getImageUrl;
     * it starts empty.
     */
    String imageUrl = "";

    String title;

    String url;

    String adUrl;

    private String newsId;

    private String date;

    private String source;

    private ArrayList<String> images;

    /**
     * Created in onCreate and used only for the favorite insert, while the lookup and delete go
     * through FavoriteDao.
     */
    private FavoritesDbHelper favoritesHelper = null;

    /**
     * Set true whenever back steps through the WebView history instead of closing the activity.
     */
    boolean webGoingBack = false;

    MyListView commentsView;//历史留言


    RelativeLayout commentLayout;//写留言

    private TextView titleText;
    TextView dateText;

    ScrollView scrollView;

    /**
     * Comment page number, starting at 1; each request asks for at most 10 comments.
     */
    int page = 1;

    Boolean hasMore = true;

    private String savedPath = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // Clearing the translucent flag and letting the window draw the system bar background is
        // what allows a status bar colour; setStatusBarColor exists from API 21, hence the version
        // check.
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= 21) {
            win.setStatusBarColor(getResources().getColor(R.color.titlebar_color));
        }

        setContentView(R.layout.activity_detail);

        PushAgent.getInstance(getApplicationContext()).onAppStart();

        MobclickAgent.onEvent(this, "news_look_count");

        // Any of these extras may be null if the launcher omits it; url goes straight to the
        // WebView, and title is the key for the favorites lookup and delete.
        newsId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        images = getIntent().getStringArrayListExtra("images");
        date = getIntent().getStringExtra("date");
        source = getIntent().getStringExtra("source");
        adUrl = getIntent().getStringExtra("ad_url");

        // Started for this item id as soon as the screen opens.
        ReadRecordService service = new ReadRecordService(this, newsId);
        service.execute();

        favoritesHelper = new FavoritesDbHelper(this);

        imei = PrefsUtil.getString(getApplicationContext(), "imei");
        platform = "platform";
        //初始化分享控件
        ShareSDK.initSDK(this);

        // Order matters: loadWebPage assigns webView, which registerForContextMenu and the
        // initViews handlers rely on.
        loadWebPage(url);
        initViews();
        registerForContextMenu(webView);
    }

    @Override
    protected void onDestroy() {
        // Tears down the WebView by clearing its cache, child views and drawing cache before
        // destroy, then hides the comment list and removes the "isFirstDetail" preference so the
        // flag does not carry over.
        super.onDestroy();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        hideCommentList();
        PrefsUtil.remove(getApplicationContext(), "isFirstDetail");
    }

    /**
     * Posts a JSON body as the form field "json". It holds the device id, the fixed platform
     * string, the item id, the page and a limit of 10. CommentFetchCallback gets this activity and
     * the item id. The page parameter shadows the field, so onResume can ask for page 1 whatever
     * the field holds.
     */
    void loadComments(String informationId, int page) {

        // This local url shadows the article url field inside this method only.
        String url = "http://app.service.example/index.php/bitInfomation/getComment";
        final RequestParams params = new RequestParams(url);
        JSONObject reqInfo = new JSONObject();
        try {
            reqInfo.put("user_id", imei);
            reqInfo.put("user_resource", platform);
            reqInfo.put("infomation_id", informationId);
            reqInfo.put("page", page);
            reqInfo.put("limit", 10);

            params.addBodyParameter("json", reqInfo.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }

        org.xutils.x.http().post(params, new CommentFetchCallback(this, informationId));
    }


    /**
     * Builds a one-key share sheet from the title plus a fixed suffix, with the article URL as
     * title URL, link and site URL, and the app name as site.
     */
    private void shareNews(String title, String url, ArrayList<String> images) {
        ShareSDK.initSDK(this);
        shareHelper = new OnekeyShare();
        //关闭sso授权
        shareHelper.disableSSOWhenAuthorize();

        shareHelper.setTitle("" + title + "【有料分享】");
        shareHelper.setTitleUrl(url);
        shareHelper.setText("");
        // With no image list, or an empty one, an icon file under external storage in a folder
        // named after the package is shared; otherwise only the first image URL is used.
        if (images == null) {
            shareHelper.setImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/icon.png");
        } else {
            if (images.isEmpty()) {
                shareHelper.setImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/icon.png");
            } else {
                shareHelper.setImageUrl(images.get(0));
            }
        }
        shareHelper.setUrl(url);
        shareHelper.setComment("");
        shareHelper.setSite(getString(R.string.app_name));
        shareHelper.setSiteUrl(url);
        shareHelper.show(this);
    }

    /**
     * Looks up and configures the WebView on every call, so the retry click can reuse it.
     * JavaScript is on, file access is off, and pages are laid out at overview scale on a wide
     * viewport.
     */
    private void loadWebPage(String url) {

        PrefsUtil.getBoolean(getApplicationContext(), "is3G4G");

        webView = (WebView) findViewById(R.id.detail_webview);
        webContainer = (FrameLayout) findViewById(R.id.webview_container);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The chrome client, web client and download listener each receive this activity.
        webView.setWebChromeClient(new WebChromeHandler(DetailActivity.this));
        webView.setWebViewClient(new DetailWebViewClient2(DetailActivity.this));
        webView.setDownloadListener(new DownloadHandler(DetailActivity.this));

        webView.loadUrl(url);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final SaveShareMenuListener imageMenuListener = new SaveShareMenuListener(DetailActivity.this);

        // Only long presses on a WebView image, plain or inside a link, get a menu. The URL is
        // stored in imageUrl before the two items are added, so the shared listener can read it
        // back through getImageUrl. The items share the view id and differ only in order and
        // title.
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (null == result)
                return;
            final int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                imageUrl = result.getExtra();
                Log.e("TAG", imageUrl);
                menu.setHeaderTitle("提示");
                menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(imageMenuListener);
                menu.add(0, v.getId(), 1, "分享图片").setOnMenuItemClickListener(imageMenuListener);

            }
        }
    }

    /**
     * Wires the click and check listeners, adds the list headers, shows the comment list and
     * requests the first comment page.
     */
    private void initViews() {
        findViewById(R.id.detail_back_btn).setOnClickListener(this);
        commentContainer = (LinearLayout) findViewById(R.id.news_detail_comment_container);
        commentListView = (ListView) findViewById(R.id.comment_list);
        // loadingBar lives inside this header, so it must be assigned before showCommentList runs.
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        loadingBar = (ProgressBar) headerView.findViewById(R.id.list_footer_progress);
        commentListView.addHeaderView(headerView);
        StringArrayAdapter commentListAdapter = new StringArrayAdapter(this, 1);
        commentListView.setAdapter(commentListAdapter);
        findViewById(R.id.open_comment).setOnClickListener(this);
        findViewById(R.id.to_comment).setOnClickListener(this);
        favoriteCheck = (CheckBox) findViewById(R.id.add_favorite);
        favoriteCheck.setOnCheckedChangeListener(this);
        findViewById(R.id.share_news).setOnClickListener(this);
        showCommentList();

        toolbarContainer = (FrameLayout) findViewById(R.id.detail_title_container);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_toolbar);

        backButton = (ImageButton) findViewById(R.id.detail_top_btn);
        backButton.setOnClickListener(this);

        commentLayout = (RelativeLayout) findViewById(R.id.detail_commit_btn);
        commentLayout.setOnClickListener(this);

        loadWebLayout = (RelativeLayout) findViewById(R.id.detail_load_web_layout);
        loadWebLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.detail_title_text);
        dateText = (TextView) findViewById(R.id.detail_news_date);
        scrollView = (ScrollView) findViewById(R.id.detail_scrollview);

        comments = new ArrayList<CommentBean.ResourceEntity.CommentEntity>();

        commentsView = (MyListView) findViewById(R.id.comment_history_list);
        View header = View.inflate(getApplicationContext(), R.layout.layout_comment_head, null);
        commentsView.addHeaderView(header);

        // The first request uses the page field, which is still 1 here.
        loadComments(newsId, page);

    }

    /**
     * Shows the list and the progress bar in its header together; hideCommentList hides both.
     */
    public void showCommentList() {
        commentListView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Sends the file at path as an image/jpeg stream through the system chooser, using a file URI
     * built by Uri.fromFile.
     */
    public void shareImage(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setType("image/jpeg");
        startActivity(Intent.createChooser(intent, "新闻资讯"));
    }

    public void hideCommentList() {
        commentListView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Returning false lets a Handler that uses this callback fall through to its own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG", "onActivityResult" + resultCode);
        // Request code 2 comes from the comment launches in onClick. Result 20 for it, or 30 for
        // request 3, posts CommentResultTask or FavoriteResultTask 500 ms later on a new Handler.
        // Other codes reach only the superclass call.
        switch (requestCode) {
            case 2:
                if (resultCode == 20) {
                    new Handler().postDelayed(new CommentResultTask(this), 500);
                }
                break;
            case 3:
                if (resultCode == 30) {
                    new Handler().postDelayed(new FavoriteResultTask(this), 500);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the activity only when there is
        // none; the transition is overridden in both cases, including taps on detail_back_btn.
        if (webView.canGoBack()) {
            webView.goBack();
            webGoingBack = true;
        } else {
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.add_favorite:
                // Checking inserts a row only when queryFavoriteTitle does not return the same
                // title, so a title already saved is not added twice; unchecking deletes every row
                // with that title.
                if (isChecked) {
                    MobclickAgent.onEvent(getApplicationContext(), "favorite");
                    FavoriteDao favoriteDao = FavoriteDao.getInstance(getApplicationContext());
                    if (!(favoriteDao.queryFavoriteTitle(title).equals(title))) {
                        Log.e("TAG", "insert2");
                        SQLiteDatabase db = null;
                        try {
                            db = favoritesHelper.getWritableDatabase();
                            ContentValues favoriteValues = new ContentValues();
                            favoriteValues.put("infomation_id", newsId);
                            favoriteValues.put("title", title);
                            favoriteValues.put("url", url);
                            favoriteValues.put("date", date);
                            // A missing image list is stored as "[]", otherwise as the list's
                            // toString, e.g. "[a.jpg, b.jpg]" for two URLs.
                            if (images == null) {
                                favoriteValues.put("image", "[]");
                            } else {
                                favoriteValues.put("image", "" + images);
                            }
                            favoriteValues.put("source", source);
                            // An insert error unchecks the box, and the database is closed
                            // either way.
                            db.insertOrThrow("favorites", null, favoriteValues);
                        } catch (Exception e) {
                            // Unchecking here fires this listener again with isChecked false,
                            // which runs the delete-by-title branch.
                            compoundButton.setChecked(false);
                        } finally {
                            if (db != null) {
                                db.close();
                            }
                        }
                    }
                } else {
                    FavoriteDao.getInstance(DetailActivity.this).deleteFavorites("title=?", new String[]{title});
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_back_btn:
                onBackPressed();
                break;
            // The retry layout reloads the page, swaps itself out for the WebView and requests
            // comments again at the current page.
            case R.id.detail_load_web_layout:
                loadWebPage(url);
                loadWebLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadComments(newsId, page);
                break;
            case R.id.detail_commit_btn:
                // Both comment buttons open CommentActivity with request code 2, which
                // onActivityResult matches.
                Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                intent.putExtra("id", newsId);
                startActivityForResult(intent, 2);
                MobclickAgent.onEvent(getApplicationContext(), "comment");

                break;
            case R.id.open_comment:
                Intent intent2 = new Intent(getApplicationContext(), CommentActivity.class);
                intent2.putExtra("id", newsId);
                startActivityForResult(intent2, 2);
                MobclickAgent.onEvent(getApplicationContext(), "comment");
                break;
            case R.id.to_comment:
                // Scrolls the outer ScrollView to a y offset equal to the WebView's current
                // height.
                scrollView.smoothScrollTo(0, webView.getHeight());
                break;
            case R.id.share_news:
                shareNews(title, url, images);
                MobclickAgent.onEvent(getApplicationContext(), "share");
                // ShareDelayedTask runs 1000 ms after the share sheet is requested.
                new Handler().postDelayed(new ShareDelayedTask(DetailActivity.this), 1000L);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("DetailActivity");
        // Setting this flag makes the next onResume fetch comment page 1 again, for example after
        // returning from CommentActivity.
        PrefsUtil.putBoolean(getApplicationContext(), "isFirstDetail", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("DetailActivity");
        // Only onDestroy removes the flag, so once onPause has set it, every later resume reloads
        // page 1 regardless of the page field.
        boolean page_change = PrefsUtil.getBoolean(getApplicationContext(), "isFirstDetail");

        if (page_change)
            loadComments(newsId, 1);
    }
}
