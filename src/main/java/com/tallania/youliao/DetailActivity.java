/*
 * Shows one article in a WebView, with a comment list below it and a bottom bar for commenting,
 * sharing and favoriting. onCreate reads the article's id, url, title, image list, date and source
 * from Intent extras. It then loads the page, and after that initViews wires the bar and requests
 * the first comment page. Last, it registers the WebView for a context menu that offers saving a
 * long-pressed image. Favoriting goes to the server when the stored login flag was true at
 * creation, and to a local favorites table otherwise. Page events, comment responses and image
 * saving are handed to helper objects built with this activity.
 */
package com.tallania.youliao;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tallania.kbtt.R;
import com.tallania.kbtt.activity.CommentActivity;
import com.tallania.kbtt.activity.DetailMessageHandler;
import com.tallania.kbtt.activity.WebChromeHandler;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.bean.CommentBean;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.db.FavoritesDbHelper;
import com.tallania.kbtt.custom.MyListView;
import com.tallania.util.CollectionRequest;
import com.tallania.kbtt.util.PrefsUtil;
import com.tallania.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看详情
 */
public class DetailActivity extends AppCompatActivity implements Handler.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private WebView webView;
    private Handler handler = new DetailMessageHandler(this);
    private String url;//文章url
    private String infoId;//咨询信息ID
    private String userId;//用于评论接口
    private String platformName;//应用平台名称，用于评论接口
    TextView titleText;
    String title;
    private String date;
    private String source;
    private RelativeLayout containerLayout;
    LinearLayout loadingLayout;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    /**
     * Image addresses from the launching Intent; null when the extra is absent, a case that both
     * share and the local favorite insert handle.
     */
    private ArrayList<String> images;//获取分享图片
    LinearLayout bottomBar;
    TextView commentCountText;
    CheckBox favoriteCheckBox;
    CommentAdapter commentAdapter;
    MyListView commentListView;
    private ScrollView scrollView;
    /**
     * Read once in onCreate, so a login made from this screen does not move favorites to the
     * server until the activity is recreated.
     */
    Boolean isLoggedIn;//用于判断用户是否登录
    /**
     * Comment page used by initViews for the first request; onResume reloads page 1 directly
     * rather than through this field.
     */
    int pageNumber = 1;

    Boolean firstPage = true;
    private OnekeyShare shareDialog;

    private FavoritesDbHelper dbHelper = null;
    List<CommentBean.ResourceEntity.CommentEntity> comments;
    List<CommentBean.ResourceEntity.CommentEntity> pendingComments;
    /**
     * Address of the last long-pressed image, set by onCreateContextMenu before its save item can
     * be chosen; empty until then.
     */
    String savedImageUrl = "";//保存的图片链接

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the caller the message was not consumed here.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and leaves the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
        // Runs in both branches, so the slide transition is requested even when back only changes
        // the web page.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the favorite check box is registered with this listener, in initViews.
        switch (buttonView.getId()) {
            case R.id.detail_bottom_bar_favorite_check:
                if (isChecked) {
                    // Logged-in users keep favorites on the server: action code 1 is posted when
                    // checked and 2 when unchecked, with the user note, platform name and article
                    // id.
                    if (isLoggedIn) {
                        //添加到收藏
                        MobclickAgent.onEvent(getApplicationContext(), "favorite");
                        CollectionRequest.postCollection("http://app.newsfeed.example/index.php/bitInfomation/collection",
                                userId, platformName, infoId, 1);
                        Log.e("TAG", "insert1");
                    } else {
                        //先查询本地数据库，如果没有，再添加到本地数据库
                        String storedTitle = FavoriteDao.getInstance(getApplicationContext()).queryFavoriteTitle(title);
                        // Local favorites are keyed by title. A row is inserted only when the
                        // lookup does not return this title, so rechecking the same article adds
                        // no duplicate, and two articles sharing a title share one row.
                        if (!storedTitle.equals(title)) {
                            MobclickAgent.onEvent(getApplicationContext(), "favorite");
                            Log.e("TAG", "insert2");
                            SQLiteDatabase writableDatabase = null;
                            try {
                                writableDatabase = dbHelper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("infomation_id", infoId);
                                values.put("title", title);
                                values.put("url", url);
                                values.put("date", date);
                                // The image column stores the list's toString form, for example
                                // [a.jpg, b.jpg] for two addresses; a missing list is stored as
                                // [], the same text an empty list gives.
                                if (images == null) {
                                    values.put("image", "[]");
                                } else {
                                    values.put("image", images + "");
                                }
                                values.put("source", source);
                                // insertOrThrow raises on a failed insert instead of returning -1,
                                // which is what lets the catch below reset the box.
                                writableDatabase.insertOrThrow("favorites", null, values);
                            } catch (Exception e) {
                                // Unchecking from here calls this listener again with isChecked
                                // false, which for a logged-out user runs the delete by title
                                // below.
                                buttonView.setChecked(false);
                            } finally {
                                // Closed whether or not the insert succeeded. A failed insert
                                // unchecks the box.
                                if (writableDatabase != null) {
                                    writableDatabase.close();
                                }

                            }
                        }

                    }
                } else {
                    if (isLoggedIn) {
                        CollectionRequest.postCollection("http://app.newsfeed.example/index.php/bitInfomation/collection",
                                userId, platformName, infoId, 2);
                    } else {
                        String[] titleArgs = {title};
                        // Deletes every local row whose title equals this article's title.
                        FavoriteDao.getInstance(this).deleteFavorites("title=?", titleArgs);

                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_top_bar_back_img:
                onBackPressed();
                break;
            case R.id.detail_bottom_bar_comment_img:
                // Rechecks the stored login flag on each click rather than using isLoggedIn, so a
                // login done after this screen opened counts for commenting.
                if (PrefsUtil.getBoolean(getApplicationContext(), "login")) {
                    Intent commentIntent = new Intent(getApplicationContext(), CommentActivity.class);
                    commentIntent.putExtra("id", infoId);
                    startActivity(commentIntent);
                    MobclickAgent.onEvent(getApplicationContext(), "comment");
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.detail_bottom_bar_share_img:
                share(title, url, images);
                MobclickAgent.onEvent(getApplicationContext(), "share");
                break;
            case R.id.detail_bottom_bar_comment_edit:
                // Scrolls by the WebView's height, moving past the article to the content laid out
                // after it, such as the comment list.
                scrollView.smoothScrollTo(0, webView.getHeight());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_youliao);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        //接收intent
        Intent intent = getIntent();
        // Every article field comes from Intent extras; an absent extra leaves its field null.
        infoId = intent.getStringExtra("id");
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        images = intent.getStringArrayListExtra("images");
        Log.e("TAG", "detail" + images);
        date = intent.getStringExtra("date");
        source = intent.getStringExtra("source");

        // Created before initViews so the favorite listener can open the database once the check
        // box is live.
        dbHelper = new FavoritesDbHelper(this);//初始化数据库帮助类
        //判断用户是否登录
        isLoggedIn = PrefsUtil.getBoolean(getApplicationContext(), "login");
        userId = PrefsUtil.getString(getApplicationContext(), "userNote");//用于评论接口
        platformName = PrefsUtil.getString(getApplicationContext(), "platformName");//用于评论接口
        ShareSDK.initSDK(this);//初始化分享信息
        // loadWebPage must run first because it assigns webView, which initViews does not set and
        // which onBackPressed, onClick, registerForContextMenu, onPause and onResume all use.
        loadWebPage(url);
        initViews();
        // Long-pressing the page now triggers onCreateContextMenu, which offers saving only for
        // images.
        registerForContextMenu(webView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        SaveImageMenuListener listener=new SaveImageMenuListener(this);
        if (v instanceof WebView) {
            final WebView.HitTestResult htr = ((WebView) v).getHitTestResult();//获取所点击的图片href
            if (htr != null) {
                int type = htr.getType();
                // Only image hits, plain or inside a link, get a save item; any other long-press
                // adds no item and leaves savedImageUrl unchanged.
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // For these two hit types getExtra returns the image's address.
                    savedImageUrl = htr.getExtra();
                    Log.e("TAG",savedImageUrl);
                    menu.setHeaderTitle("提示");
                    // The item takes the WebView's id; choosing it is handled by the save listener
                    // built above with this activity.
                    menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(listener);
                }
            }
        }
    }

    private void initViews() {
        //控件初始化
        findViewById(R.id.detail_top_bar_back_img).setOnClickListener(this);
        bottomBar = (LinearLayout) findViewById(R.id.detail_bottom_bar);
        findViewById(R.id.detail_bottom_bar_comment_img).setOnClickListener(this);
        findViewById(R.id.detail_bottom_bar_comment_edit).setOnClickListener(this);
        favoriteCheckBox = (CheckBox) findViewById(R.id.detail_bottom_bar_favorite_check);
        favoriteCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.detail_bottom_bar_share_img).setOnClickListener(this);
        //加载布局初始化
        loadingLayout = (LinearLayout) findViewById(R.id.detail_loading_layout);
        // The loading layout starts visible with its frame animation running; nothing in initViews
        // hides it again.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage = (ImageView) findViewById(R.id.detail_loading_img);
        loadingImage.setImageResource(R.drawable.loading);
        // The cast needs R.drawable.loading to be a frame animation; any other drawable fails here
        // with a ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();

        //容器布局
        containerLayout = (RelativeLayout) findViewById(R.id.detail_container);

        titleText = (TextView) findViewById(R.id.detail_title_text);
        commentCountText = (TextView) findViewById(R.id.bottom_bar_comment_count);//评论个数
        scrollView = (ScrollView) findViewById(R.id.bottom_scroll_view);
        commentListView = (MyListView) findViewById(R.id.comment_list_view);//评论列表

        View emptyCommentView = View.inflate(getApplicationContext(), R.layout.layout_no_comment, null);//列表头部布局
        // The no-comment layout is added as a list header on every open, whether or not comments
        // arrive.
        commentListView.addHeaderView(emptyCommentView);

        //加载评论列表
        loadComments(infoId, pageNumber);
    }

    private void loadWebPage(String url) {
        //获取用户是否设置3G/4G模式
        boolean is3G4G = PrefsUtil.getBoolean(getApplicationContext(), "is3G4G");
        //获取用户设置的字体大小
        int fontSize = PrefsUtil.getInt(getApplicationContext(), "fontsize");
        webView = (WebView) findViewById(R.id.detail_web_view);
        //获得settings用户设置
        WebSettings settings = webView.getSettings();
        // 是否在 WebView 中调入JavaScript
        settings.setJavaScriptEnabled(true);
        // 使页面自适应屏幕
        settings.setUseWideViewPort(true);
        //使页面自适应屏幕
        settings.setLoadWithOverviewMode(true);
        //背景透明
        webView.setBackgroundColor(0);
        //设置字体大小
        switch (fontSize) {
            // Maps the stored font-size step to a text zoom of 75 plus 25 per step, so step 2
            // gives 125; a value outside 0 to 4 leaves the WebView's default zoom.
            case 0:
                settings.setTextZoom(75);//小
                break;
            case 1:
                settings.setTextZoom(100);//标准
                break;
            case 2:
                settings.setTextZoom(125);//大
                break;
            case 3:
                settings.setTextZoom(150);//超大
                break;
            case 4:
                settings.setTextZoom(175);//特大
                break;
        }
        //3G/4G模式下不自动加载图片
        if (is3G4G) {
            settings.setLoadsImagesAutomatically(false);
        } else {
            settings.setLoadsImagesAutomatically(true);
        }
        //设置网页加载监听
        webView.setWebChromeClient(new WebChromeHandler(this));
        // Both clients are attached before loadUrl so they see the first page load from its start.
        webView.setWebViewClient(new DetailWebViewClient(this));
        webView.loadUrl(url);
    }

    void loadComments(String infoId, int pageNumber) {
        // Posts one form field named json, for example
        // {"user_id":…,"user_resource":…,"infomation_id":…,"page":2,"limit":10} for the second
        // page, with limit fixed at 10.
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams("http://app.newsfeed.example/index.php/bitInfomation/getComment");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("user_resource", platformName);
            jsonObject.put("infomation_id", infoId);
            jsonObject.put("page", pageNumber);
            jsonObject.put("limit", 10);
            requestParams.addBodyParameter("json", jsonObject.toString());

        } catch (Exception e) {
            // If building the JSON fails, the error is only printed and the request is still
            // posted without the json field.
            e.printStackTrace();
        }
        // Asynchronous; the response goes to a callback built with this activity and the requested
        // article id, the parameter that shadows the field of the same name.
        org.xutils.x.http().post(requestParams, new CommentRequestCallback(this, infoId));
    }

    /**
     * 显示文章/详情分享
     *
     * @param webTitle       标题
     * @param webUrl         网址
     * @param imageUrls 图片链接列表
     */
    private void share(String webTitle, String webUrl, ArrayList<String> imageUrls) {
        // Initialised here again, as well as in onCreate, before the share dialog is built.
        ShareSDK.initSDK(this);
        shareDialog = new OnekeyShare();
        //关闭sso授权
        shareDialog.disableSSOWhenAuthorize();
        // 分享标题
        shareDialog.setTitle(webTitle + "【有料分享】");
        // 标题链接
        shareDialog.setTitleUrl(webUrl);
        // 分享文本
        shareDialog.setText("");
        // 有图片时分享第一张网络图片，否则使用本地图标
        if (imageUrls == null) {
            shareDialog.setImagePath("/sdcard/youliao/icon.png");
        } else {
            if (imageUrls.isEmpty()) {
                shareDialog.setImagePath("/sdcard/youliao/icon.png");
            } else {
                shareDialog.setImageUrl(imageUrls.get(0));
            }
        }
        // 分享链接
        shareDialog.setUrl(webUrl);
        // 分享评论
        shareDialog.setComment("");
        // 网站名称
        shareDialog.setSite(getString(R.string.app_name));
        // 网站地址
        shareDialog.setSiteUrl(webUrl);
        // 启动分享GUI
        shareDialog.show(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause sets this flag, so returning from CommentActivity or elsewhere reloads page 1
        // in onResume. onDestroy removes it, so a new screen asks for page 1 only from initViews.
        PrefsUtil.putBoolean(getApplicationContext(), "isFirstDetail", true);
        // Pauses the page's processing while the screen is hidden; onResume resumes it.
        webView.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("DetailActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("DetailActivity");
        if (PrefsUtil.getBoolean(getApplicationContext(), "isFirstDetail")) {
            // Always page 1, not pageNumber, so the list restarts from its first page.
            loadComments(infoId, 1);//重新加载评论列表第一页
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the flag set in onPause, as the other article screens do.
        PrefsUtil.remove(getApplicationContext(), "isFirstDetail");
    }
}
