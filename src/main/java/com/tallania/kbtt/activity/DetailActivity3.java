/*
 * Shows an article in a web view above a comment list, both inside one scroll view, with a bottom
 * bar for replying, saving to favorites and sharing. onCreate reads the article fields from the
 * launching Intent, then sets up the web view, the comment list (which also requests the first
 * page of comments) and the scroll view, in that order. Touches go to the outer scroll view or to
 * the inner list depending on where the list sits compared with the bar height. scrollThreshold
 * drives both the jump-to-comments buttons and the near-bottom check. Favorites are inserted into
 * a local SQLite table and deleted by title, and returning from the reply screen or sharing posts
 * delayed refresh runnables.
 */
package com.tallania.kbtt.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.bean.CommentBean;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.db.FavoritesDbHelper;
import com.tallania.kbtt.util.PrefsUtil;
import com.tallania.kbtt.view.DetailListView;
import com.tallania.kbtt.view.DetailScrollView;
import com.tallania.kbtt.view.DetailWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Besides click and checkbox callbacks, the class serves as an ImageMenuScreen: getImageUrl hands
 * out the image URL captured by the web view's context menu.
 */
public class DetailActivity3 extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ImageMenuScreen {

    /**
     * Image URLs from the Intent, which may be null. The first one becomes the share picture, and
     * the whole list is stored with a favorite.
     */
    ArrayList<String> images;
    LinearLayout bottomLayout;
    CheckBox favoriteCheckBox;
    TextView commentCountView;
    DetailScrollView scrollView;
    DetailWebView webView;
    DetailListView listView;
    RelativeLayout loadLayout;
    RelativeLayout commentLayout;
    CommentAdapter adapter;
    /**
     * Created empty in initListView before the first comment request is sent.
     */
    List<CommentBean.ResourceEntity.CommentEntity> comments;
    /**
     * Article id, sent as infomation_id with comment requests, passed to the reply screen and
     * stored in favorite rows.
     */
    public String infomationId;
    public String url;
    public String title;
    public String date;
    public String source;
    public String adUrl;
    /**
     * Read from the preference stored under "imei" in onCreate, while userResource is set to
     * "platform" there.
     */
    public String userId;
    public String userResource;
    String[] sortKeys = new String[]{"name", "id"};
    int count = 0;
    /**
     * Stays empty until a long-press on an image in the web view stores that image's URL.
     */
    String imageUrl = "";
    int lastY;
    /**
     * Scroll offset that detail_more and onBtnScroll scroll to, and that isScrollNearBottom
     * compares with the visible height.
     */
    int scrollThreshold;
    private int screenHeight;
    private OnekeyShare oneKeyShare;
    private FavoritesDbHelper dbHelper = null;
    /**
     * Comment page number passed to loadComments, starting at 1.
     */
    int page = 1;
    Boolean isFirst = true;
    long lastTime = 0;
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 75dp at density 1.5 gives 112.5
     * + 0.5 = 113, and at density 2.0 gives 150.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Also called by the reload button, so every call reapplies the settings and loads url again.
     */
    private void initWebView() {
        WebSettings webSetting = webView.getSettings();
        // 启用javascript
        webSetting.setJavaScriptEnabled(true);
        // 启用DOM存储
        webSetting.setDomStorageEnabled(true);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // TEXT_AUTOSIZING exists only from API 19, so older devices fall back to NORMAL.
        if (currentapiVersion >= 19) {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webView.loadUrl(url);
        webView.setWebViewClient(new WebPageClient(this));
    }
    /**
     * Puts user, source, article id, page and a limit of 10 into one JSON object and posts it as
     * the single form field "json". CommentsCallback gets the activity and the id. If building the
     * JSON throws, the trace is printed and the request is still posted, without the json field if
     * the failure came before addBodyParameter.
     */
    void loadComments(String id, int page) {
        RequestParams params = new RequestParams("http://api.example/index.php/bitInfomation/getComment");
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("user_resource", userResource);
            jsonObject.put("infomation_id", id);
            jsonObject.put("page", page);
            jsonObject.put("limit", 10);
            params.addBodyParameter("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new CommentsCallback(this, id));
    }
    /**
     * Initialises ShareSDK and builds a new OnekeyShare on every call. The title gets a fixed
     * suffix, and the article url serves as title link, content link and site link.
     */
    private void share(String title, String url, ArrayList<String> images) {
        ShareSDK.initSDK(this);
        oneKeyShare = new OnekeyShare();
        //关闭sso授权
        oneKeyShare.disableSSOWhenAuthorize();

        // title标题
        oneKeyShare.setTitle(title+"【有料分享】");
        // titleUrl是标题的网络链接
        oneKeyShare.setTitleUrl(url);
        // text是分享文本
        oneKeyShare.setText("");
        // imagePath是图片的本地路径，没有图片时使用本地图标
        if(images == null) {
            // A null or empty image list uses the local icon.png under external storage in a
            // folder named after the package. Otherwise the first image URL is shared.
            oneKeyShare.setImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/icon.png");
        }else if(images.isEmpty())
        {
            oneKeyShare.setImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/icon.png");
        }
        else{
            oneKeyShare.setImageUrl(images.get(0));
        }
        // url是分享内容的链接
        oneKeyShare.setUrl(url);
        oneKeyShare.setComment("");
        // site是分享此内容的网站名称
        oneKeyShare.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oneKeyShare.setSiteUrl(url);

        oneKeyShare.show(this);
    }
    /**
     * The header is added before any data arrives. The first page is requested, then the scroll,
     * move and layout listeners are attached, each holding the activity.
     */
    private void initListView() {
        View header = View.inflate(getApplicationContext(), R.layout.layout_detail_header, null);
        listView.addHeaderView(header);
        comments = new ArrayList<>();
        loadComments(infomationId, page);
        listView.setOnScrollListener(new ListScrollListener(this));
        listView.setMoveListener(new ListMoveListener(this));
        listView.addOnLayoutChangeListener(new CommentsTopListener(this));
    }
    /**
     * True when scrollThreshold exceeds the screen height minus 120dp of bars. For example, on a
     * 1920px screen at density 3 the bars take 225 + 135 = 360px, so the threshold must exceed
     * 1560.
     */
    boolean isScrollNearBottom() {
        int barHeightSum = screenHeight - getTotalBarHeight();
        return scrollThreshold > barHeightSum;
    }
    private void initScrollView() {
        // The scroll view receives the list so the two can share touch handling. It uses the same
        // move listener type as the list.
        scrollView.setChildListView(listView);
        scrollView.setScanScrollChangedListener(new ScrollChangedListener(this));
        scrollView.setMoveListener(new ListMoveListener(this));
    }
    int getBarHeight() {
        // Height of the top bar, 75dp, which the touch-routing check compares with the list's
        // position.
        return dpToPx(getApplicationContext(), 75);
    }
    private int getTotalBarHeight() {
        // Top bar plus a further 45dp, 120dp in all.
        return getBarHeight() + dpToPx(getApplicationContext(), 45);
    }
    int getListViewTop() {
        // Returns the list's y position in the window, or -1 if the lookup throws.
        int offset = -1;
        try {
            int[] position = new int[2];
            listView.getLocationInWindow(position);
            offset = position[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offset;
    }
    //根据listview距离顶部的偏移来确认事件是内部处理还是交给外部处理
    void updateTouchHandling() {
        try {
            if (listView != null) {
                // The outer scroll view takes events only when the list has rows and its top lies
                // below the 75dp bar. An empty list, or a -1 from getListViewTop, makes the list
                // handle events itself.
                if (listView.getChildCount() > 0 && getListViewTop() > getBarHeight()) {
                    listView.setHandleTouchEvent(false);
                    Log.d("MainActivity", "==》handleListViewTouchEvent listview 露出屏幕,由外部处理事件");
                } else {
                    listView.setHandleTouchEvent(true);
                    Log.d("MainActivity", "==》handleListViewTouchEvent listview 沾满全屏,自己处理事件");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getImageUrl() {
        // Empty string until onCreateContextMenu captures an image.
        return imageUrl;
    }
    /**
     * Wraps a local file path in a file Uri and opens a chooser for JPEG sharing, so imgPath must
     * name a file on the device.
     */
    public void shareImage (String imgPath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(imgPath));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/jpeg");
        startActivity(Intent.createChooser(share, "新闻资讯"));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG", "onActivityResult" +resultCode);
        // Request code 2 is the reply screen launched from detail_reply, and result 20 refreshes
        // comments. Code 3 with result 30 refreshes the favorite state. Each refresh runs 500 ms
        // later on a Handler bound to this thread.
        switch (requestCode) {
            case 3:
                if (resultCode == 30) {
                    new Handler().postDelayed(new RefreshFavoriteRunnable(this), 500);
                }
                break;
            case 2:
                if (resultCode == 20){
                    new Handler().postDelayed(new RefreshCommentsRunnable(this), 500);
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history and finishes the activity only when none
        // is left. The slide-out animation is applied in both cases.
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
        overridePendingTransition(R.anim.slide_still, R.anim.slide_right_out);
    }

    /**
     * Position saved before jumping to the comments, so a second press can return there.
     */
    int savedScrollY;

    public void onBtnScroll(View view) {
        try {
            // Toggles between reading and comments. At scrollY 300 with a threshold of 1200, it
            // saves 300 and scrolls to 1200; the next press, at 1200, scrolls back to 300.
            if (scrollView.getScrollY() < scrollThreshold) {
                savedScrollY = scrollView.getScrollY();
                scrollView.smoothScrollTo(0, scrollThreshold);
            } else {
                scrollView.smoothScrollTo(0, savedScrollY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Opened only on the insert path and closed in finally.
        SQLiteDatabase database = null;
        switch (buttonView.getId()) {
            case R.id.detail_favorite:
                if (isChecked) {
                    MobclickAgent.onEvent(getApplicationContext(), "favorite");
                    // Checks for a duplicate by title, so the insert runs only when the stored
                    // title differs from this article's.
                    String storedTitle = FavoriteDao.getInstance(getApplicationContext()).queryFavoriteTitle(title);
                    // 未收藏过时才写入收藏表
                    if(!storedTitle.equals(title)){
                        Log.e("TAG", "insert2");
                        try {
                            database = dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("infomation_id", infomationId);
                            values.put("title", title);
                            values.put("url", url);
                            values.put("date", date);
                            if (images == null) {
                                // A null image list is stored as "[]", otherwise as the list's
                                // toString form, such as "[a, b]".
                                values.put("image", "[]");
                            } else
                                values.put("image", "" + images);
                            values.put("source", source);
                            // An insert failure unchecks the box. The database is closed in
                            // finally either way.
                            database.insertOrThrow("favorites", null, values);
                        } catch (Exception e) {
                            buttonView.setChecked(false);
                        } finally {
                            if (database != null) {
                                database.close();
                            }
                        }
                    }
                } else {
                    // Deletes every favorite row with this title, so articles sharing a title are
                    // removed together.
                    String[] args = new String[]{title};
                    FavoriteDao.getInstance(this).deleteFavorites("title=?", args);
                }
                break;
        }
    }

    /**
     * The 52 frame drawables, frame_01 to frame_52, in numeric order.
     */
    int[] iconIds = new int[]{
            R.drawable.frame_01, R.drawable.frame_02, R.drawable.frame_03, R.drawable.frame_04, R.drawable.frame_05,
            R.drawable.frame_06, R.drawable.frame_07, R.drawable.frame_08, R.drawable.frame_09, R.drawable.frame_10,
            R.drawable.frame_11, R.drawable.frame_12, R.drawable.frame_13, R.drawable.frame_14, R.drawable.frame_15,
            R.drawable.frame_16, R.drawable.frame_17, R.drawable.frame_18, R.drawable.frame_19, R.drawable.frame_20,
            R.drawable.frame_21, R.drawable.frame_22, R.drawable.frame_23, R.drawable.frame_24, R.drawable.frame_25,
            R.drawable.frame_26, R.drawable.frame_27, R.drawable.frame_28, R.drawable.frame_29, R.drawable.frame_30,
            R.drawable.frame_31, R.drawable.frame_32, R.drawable.frame_33, R.drawable.frame_34, R.drawable.frame_35,
            R.drawable.frame_36, R.drawable.frame_37, R.drawable.frame_38, R.drawable.frame_39, R.drawable.frame_40,
            R.drawable.frame_41, R.drawable.frame_42, R.drawable.frame_43, R.drawable.frame_44, R.drawable.frame_45,
            R.drawable.frame_46, R.drawable.frame_47, R.drawable.frame_48, R.drawable.frame_49, R.drawable.frame_50,
            R.drawable.frame_51, R.drawable.frame_52};
    boolean hasLoaded = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                // Redoes the web view setup, hides the reload layout, shows the page and requests
                // the current comment page again.
                initWebView();
                loadLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadComments(infomationId, page);
                break;
            case R.id.detail_reply:
                Intent replyIntent = new Intent(getApplicationContext(), CommentActivity.class);
                replyIntent.putExtra("id", infomationId);
                // Request code 2 lets onActivityResult refresh the comments when the reply screen
                // returns result 20. detail_reply_icon below opens the same screen without waiting
                // for a result.
                startActivityForResult(replyIntent, 2);
                MobclickAgent.onEvent(getApplicationContext(), "comment");
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.detail_reply_icon:
                Intent commentIntent = new Intent(getApplicationContext(), CommentActivity.class);
                commentIntent.putExtra("id", infomationId);
                startActivity(commentIntent);
                MobclickAgent.onEvent(getApplicationContext(), "comment");
                break;
            case R.id.detail_more:
                // Scrolls straight to the comment area without saving a return position, unlike
                // onBtnScroll.
                scrollView.smoothScrollTo(0, scrollThreshold);
                break;
            case R.id.btn_share:
                share(title, url, images);
                MobclickAgent.onEvent(getApplicationContext(), "share");
                // Comments are refreshed one second after the share dialog opens.
                new Handler().postDelayed(new RefreshCommentsRunnable(this), 1000);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail3);
        // Screen height in pixels, used by isScrollNearBottom.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        scrollView = (DetailScrollView) findViewById(R.id.detail_content);
        webView = (DetailWebView) findViewById(R.id.detail_webview);
        listView = (DetailListView) findViewById(R.id.listView);
        loadLayout = (RelativeLayout) findViewById(R.id.reload);
        loadLayout.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_bar);
        bottomLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.detail_reply_icon).setOnClickListener(this);
        findViewById(R.id.detail_more).setOnClickListener(this);
        favoriteCheckBox = (CheckBox) findViewById(R.id.detail_favorite);
        favoriteCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        commentCountView = (TextView) findViewById(R.id.detail_reply_count);
        commentLayout= (RelativeLayout) findViewById(R.id.detail_reply);
        commentLayout.setOnClickListener(this);

        // Each extra is null when the launching Intent did not supply it.
        infomationId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        images = getIntent().getStringArrayListExtra("images");
        date = getIntent().getStringExtra("date");
        source = getIntent().getStringExtra("source");
        adUrl = getIntent().getStringExtra("ad_url");

        // Helper whose writable database is used for favorite inserts in onCheckedChanged.
        dbHelper = new FavoritesDbHelper(this);
        userId = PrefsUtil.getString(getApplicationContext(), "imei");
        userResource = "platform";
        ShareSDK.initSDK(this);
        initWebView();
        initListView();
        initScrollView();
        // Enables the long-press menu that offers saving or sharing an image from the page.
        registerForContextMenu(webView);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        SaveShareMenuListener listener= new SaveShareMenuListener(this);
        // The menu appears only for images inside a WebView. The image URL is kept in imageUrl for
        // SaveShareMenuListener, and both items carry the view's id, at order 0 and 1.
        if (v instanceof WebView) {
            // A null hit result means there is nothing to act on, so no menu items are added.
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (null == result)
                return;
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE
                    || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                imageUrl = result.getExtra();
                Log.e("TAG", imageUrl);
                menu.setHeaderTitle("提示");
                menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(listener);
                menu.add(0, v.getId(), 1, "分享图片").setOnMenuItemClickListener(listener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cache, child views and drawing cache before destroying the web view. Removing
        // isFirstDetail here undoes the flag set in onPause.
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        PrefsUtil.remove(getApplicationContext(), "isFirstDetail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("DetailActivity");
        // Marks that a detail page has been paused; onResume reads this flag and onDestroy removes
        // it.
        PrefsUtil.putBoolean(getApplicationContext(), "isFirstDetail", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the web view and opens the analytics page "DetailActivity", matching the
        // onPageEnd call in onPause.
        webView.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("DetailActivity");
        if (PrefsUtil.getBoolean(getApplicationContext(), "isFirstDetail")) {
        }
    }
}
