/*
 * Shows one news article in a WebView that sits as the header row of a comment ListView, and adds
 * favoriting, sharing, comment paging and an image long-press menu around it. onCreate reads the
 * article fields from the launching Intent, then calls loadWebPage before initViews, because
 * registerForContextMenu needs the webView that loadWebPage looks up inside the inflated
 * headerView. initViews wires the controls and requests the first page of comments. A long-press
 * on an image stores its URL in imageUrl, which getImageUrl hands out. onPause and onResume share
 * the "isFirstDetail" preference so that comments are fetched again after the screen comes back,
 * and onDestroy clears that flag.
 */
package com.tallania.kbtt.activity;

import android.content.ContentValues;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.bean.CommentBean;
import com.tallania.kbtt.bean.SceneAnimation;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.db.FavoritesDbHelper;
import com.tallania.kbtt.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, checked-change and Handler callback, so every control in the layout
 * reports back to the switch statements below.
 */
public class DetailActivity2 extends SwipeBackActivity implements Handler.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ImageMenuScreen {

    WebView webView;

    LinearLayout progressLayout;

    ListView commentList;

    /**
     * Filled as an empty list in initViews; the network callback is given this activity to work
     * with.
     */
    List<CommentBean.ResourceEntity.CommentEntity> comments;
    List<CommentBean.ResourceEntity.CommentEntity> hotComments;

    CommentAdapter commentAdapter;
    WebSettings webSettings;
    View headerView;
    RelativeLayout commentEntry;

    String newsUrl;
    String newsTitle;
    private String newsId;
    private String newsDate;
    private String newsSource;

    private String imei;
    private String platform;
    String adUrl;
    private ArrayList<String> imageUrls;
    /**
     * Page number sent by the reload button; starts at 1, while onResume always asks for page 1.
     */
    int currentPage = 1;

    Boolean firstLoad = true;

    private FavoritesDbHelper dbHelper = null;

    /**
     * Holds the source URL of the last long-pressed image and stays empty until
     * onCreateContextMenu sets it.
     */
    String imageUrl = "";
    private String pendingUrl = "";

    boolean goingBack = false;
    private Handler handler = new DetailMessageHandler(this);
    CheckBox favoriteBox;

    TextView favoriteLabel;

    RelativeLayout reloadLayout;

    private TextView headerTitle;

    private FrameLayout frameContainer;
    private LinearLayout bottomBar;
    private ImageButton moreButton;
    private ImageView loadingImage;

    private OnekeyShare shareMenu;

    /**
     * Fifty-two frame drawables handed to SceneAnimation together with the loading image view.
     */
    private int[] iconResIds = {
            R.drawable.zz_01, R.drawable.zz_02, R.drawable.zz_03, R.drawable.zz_04, R.drawable.zz_05,
            R.drawable.zz_06, R.drawable.zz_07, R.drawable.zz_08, R.drawable.zz_09, R.drawable.zz_10,
            R.drawable.zz_11, R.drawable.zz_12, R.drawable.zz_13, R.drawable.zz_14, R.drawable.zz_15,
            R.drawable.zz_16, R.drawable.zz_17, R.drawable.zz_18, R.drawable.zz_19, R.drawable.zz_20,
            R.drawable.zz_21, R.drawable.zz_22, R.drawable.zz_23, R.drawable.zz_24, R.drawable.zz_25,
            R.drawable.zz_26, R.drawable.zz_27, R.drawable.zz_28, R.drawable.zz_29, R.drawable.zz_30,
            R.drawable.zz_31, R.drawable.zz_32, R.drawable.zz_33, R.drawable.zz_34, R.drawable.zz_35,
            R.drawable.zz_36, R.drawable.zz_37, R.drawable.zz_38, R.drawable.zz_39, R.drawable.zz_40,
            R.drawable.zz_41, R.drawable.zz_42, R.drawable.zz_43, R.drawable.zz_44, R.drawable.zz_45,
            R.drawable.zz_46, R.drawable.zz_47, R.drawable.zz_48, R.drawable.zz_49, R.drawable.zz_50,
            R.drawable.zz_51, R.drawable.zz_52
    };


    /**
     * Must run after onCreate has inflated headerView, since the comment entry is looked up inside
     * that view, not in the activity layout.
     */
    private void initViews() {

        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.comment_button).setOnClickListener(this);
        findViewById(R.id.comment_button2).setOnClickListener(this);
        favoriteBox = (CheckBox) findViewById(R.id.favorite);
        favoriteBox.setOnCheckedChangeListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        frameContainer = (FrameLayout) findViewById(R.id.rl_container);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);

        moreButton = (ImageButton) findViewById(R.id.action_more);
        moreButton.setOnClickListener(this);
        loadingImage = (ImageView) findViewById(R.id.loadingImage);
        // Constructed only for its effect on loadingImage; the instance is not kept.
        new SceneAnimation(loadingImage, iconResIds, 1);

        commentEntry = (RelativeLayout) headerView.findViewById(R.id.rl_comment_entry);

        commentEntry.setOnClickListener(this);
        reloadLayout = (RelativeLayout) findViewById(R.id.reloadLayout);
        reloadLayout.setOnClickListener(this);

        headerTitle = (TextView) findViewById(R.id.header_title);

        favoriteLabel = (TextView) findViewById(R.id.favorite_label);

        comments = new ArrayList<>();
        commentList = (ListView) findViewById(R.id.commentlist);
        // The header has to be added before the list gets an adapter on older Android versions, so
        // the article view ends up as row 0 of the list.
        commentList.addHeaderView(headerView);

        // Fires the first comment request as soon as the views exist, before any user action.
        loadComments(newsId, currentPage);

    }


    /**
     * 加载评论
     *
     * @param id   新闻id
     * @param page 页数
     */

    void loadComments(String id, int page) {

        // Sends one form field named "json" holding user, platform, article id, page and a fixed
        // page size of 10. For example, page 2 asks for the comments after the first ten.
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("http://app.newsfeed.example/index.php/bitInfomation/getComment");
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", imei);
            json.put("user_resource", platform);
            json.put("infomation_id", id);
            json.put("page", page);
            json.put("limit", 10);

            params.addBodyParameter("json", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is given both this activity and the article id so that it can match the
        // response to the current article.
        org.xutils.x.http().post(params, new CommentLoadCallback(this, id));
    }

    /**
     * 分享
     *
     * @param title    标题
     * @param url      链接
     * @param imageUrls 图片
     */

    private void share(String title, String url, ArrayList<String> imageUrls) {

        ShareSDK.initSDK(this);
        shareMenu = new OnekeyShare();
        //关闭sso授权
        shareMenu.disableSSOWhenAuthorize();

        // 分享新闻

        shareMenu.setTitle(title + "【有料分享】");
        shareMenu.setTitleUrl(url);
        shareMenu.setText("");

        // The packaged icon under external storage is used when the list is null or empty. With a
        // list like [a, b], only a is shared.
        if (imageUrls == null) {
            shareMenu.setImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/icon.png");
        } else {
            if (imageUrls.isEmpty()) {
                shareMenu.setImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/icon.png");
            } else {
                shareMenu.setImageUrl(imageUrls.get(0));
            }
        }

        shareMenu.setUrl(url);
        shareMenu.setComment("");
        shareMenu.setSite(getString(R.string.app_name));
        shareMenu.setSiteUrl(url);

// 启动分享GUI
        shareMenu.show(this);
    }


    private void loadWebPage(String url) {

        // This network-type flag is cleared every time a page is loaded, including reloads from
        // the retry button.
        PrefsUtil.remove(getApplicationContext(), "is3G4G");

        // The WebView lives inside headerView, not in the activity layout. Calling this method
        // again reuses the same view and resets its clients.
        webView = (WebView) headerView.findViewById(R.id.web_view);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);

        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置可以访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 设置地理位置可以使用
        String path = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(path);
        webSettings.setGeolocationEnabled(true);

        // Page progress, navigation and downloads are each handed to a separate helper that holds
        // a reference to this activity.
        webView.setWebChromeClient(new WebChromeHandler(this));
        webView.setWebViewClient(new DetailWebViewClient2(this));
        webView.setDownloadListener(new DownloadHandler(this));

        webView.loadUrl(url);

    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Wraps a local file path in a file Uri and offers it through the system chooser as a JPEG.
     */
    public void shareImage(String path) {

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        Uri imageUri = Uri.fromFile(new File(path));
        share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        share_intent.setType("image/jpeg");
        startActivity(Intent.createChooser(share_intent, "新闻资讯"));

    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            goingBack = true;
        } else {
            super.onBackPressed();
        }
        // Runs on both branches, so an in-page back step also plays the slide-out animation.
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.favorite:
                if (isChecked) {
                    MobclickAgent.onEvent(this.getApplicationContext(), "favorite");
                    //添加收藏
                    String storedTitle = FavoriteDao.getInstance(getApplicationContext()).queryFavoriteTitle(newsTitle);
                    if (!storedTitle.equals(newsTitle)) {

                        SQLiteDatabase db = null;
                        Log.e("TAG", "insert2");
                        try {
                            // The helper opens a fresh writable handle on each check, and the
                            // finally block closes it.
                            db = dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("infomation_id", newsId);
                            values.put("title", newsTitle);
                            values.put("url", newsUrl);
                            values.put("date", newsDate);

                            if (imageUrls == null) {
                                values.put("image", "[]");
                            } else {
                                // String concatenation stores the list's toString form. For
                                // example, a list with x and y becomes "[x, y]", which matches the
                                // "[]" used when there are no images.
                                values.put("image", "" + imageUrls);
                            }
                            values.put("source", newsSource);

                            // Any failure unchecks the box, as no row was written. The finally
                            // block still closes the database.
                            db.insertOrThrow("favorites", null, values);
                        } catch (Exception e) {
                            // Unchecking here fires this listener again with isChecked false,
                            // which runs the delete-by-title branch.
                            buttonView.setChecked(false);
                        } finally {
                            if (db != null) {
                                db.close();
                            }
                        }
                    }
                } else {
                    // The delete matches on title, so every favorite row with this title is
                    // removed, not just one id.
                    String[] args = {newsTitle};
                    FavoriteDao.getInstance(this).deleteFavorites("title=?", args);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            // The toolbar button and the in-list comment entry both open CommentActivity with
            // request code 2 and the article id.
            case R.id.comment_button:
                Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                intent.putExtra("id", newsId);
                startActivityForResult(intent, 2);
                MobclickAgent.onEvent(this.getApplicationContext(), "comment");
                break;
            case R.id.rl_comment_entry:
                Intent intent2 = new Intent(getApplicationContext(), CommentActivity.class);
                intent2.putExtra("id", newsId);
                startActivityForResult(intent2, 2);
                MobclickAgent.onEvent(this.getApplicationContext(), "comment");
                break;
            // Retry reloads both the page and the comments, and shows the WebView again before the
            // page finishes loading.
            case R.id.reloadLayout:
                loadWebPage(newsUrl);
                reloadLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadComments(newsId, currentPage);
                break;

            case R.id.share:
                // 分享新闻
                share(newsTitle, newsUrl, imageUrls);
                MobclickAgent.onEvent(this.getApplicationContext(), "share");
                // The Handler is created on the UI thread, so the delayed task runs on the main
                // looper one second after the share sheet opens.
                new Handler().postDelayed(new ShareDelayedTask(this), 1000);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing translucency and enabling system bar backgrounds lets the app paint the status
        // bar itself; setStatusBarColor exists only from Lollipop on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        }
        setContentView(R.layout.react_player);
        // Inflated with no parent because it is later added to the ListView as a header.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_detail2_header, null);
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
        MobclickAgent.onEvent(this, "news_look_count");
        Intent intent = getIntent();
        // Every extra may be missing. A missing "images" list is handled later through the null
        // checks in share and in the favorite insert.
        newsId = intent.getStringExtra("id");
        // 新闻URL
        newsUrl = intent.getStringExtra("url");
        // 网页标题
        newsTitle = intent.getStringExtra("title");
        // 图片
        imageUrls = intent.getStringArrayListExtra("images");
        // 日期
        newsDate = intent.getStringExtra("date");
        // 新闻来源
        newsSource = intent.getStringExtra("source");

        adUrl = intent.getStringExtra("ad_url");
        dbHelper = new FavoritesDbHelper(this);

        imei = PrefsUtil.getString(this.getApplicationContext(), "imei");
        // The platform tag is a fixed literal sent with every comment request.
        platform = "platform";
        ShareSDK.initSDK(this);

        loadWebPage(newsUrl);
        initViews();
        // Only the WebView gets a context menu, which feeds onCreateContextMenu below.
        registerForContextMenu(webView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        SaveShareMenuListener menuListener = new SaveShareMenuListener(this);
        // Menu items are added only for image hits (a plain image or an image inside a link). A
        // long-press on text or a link shows no entries.
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (result != null) {
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    imageUrl = result.getExtra();
                    Log.e("TAG", imageUrl);
                    menu.setHeaderTitle("提示");
                    // Both items use the WebView's id as their item id and share one listener; the
                    // order values 0 and 1 fix save before share.
                    menu.add(0, v.getId(), 0, "保存到手机")
                            .setOnMenuItemClickListener(menuListener);
                    menu.add(0, v.getId(), 1, "分享图片").setOnMenuItemClickListener(
                            menuListener);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is torn down after super.onDestroy, and it is destroyed last after its cache
        // and children are cleared.
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        // Removing the flag means a new instance of this screen does not start out with a pending
        // comment reload.
        PrefsUtil.remove(this.getApplicationContext(), "isFirstDetail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("DetailActivity");
        // Marks that the screen has been paused, so the next onResume knows to fetch comments
        // again.
        PrefsUtil.putBoolean(this.getApplicationContext(), "isFirstDetail", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("DetailActivity");
        // After returning from CommentActivity or from the background, page 1 is requested again
        // so that new comments appear; the first resume after onCreate relies on the request from
        // initViews instead.
        if (PrefsUtil.getBoolean(this.getApplicationContext(), "isFirstDetail")) {
            loadComments(newsId, 1);
        }
    }
}
