/*
 * Shows one article: its URL loads in a WebView, its comments are fetched page by page from the
 * server, and a bottom bar offers commenting, a jump down to the comments, sharing and a favorite
 * check box. onCreate reads the intent extras and saved login values first, because both the
 * comment request and the favorite handling use them. It then builds the WebView and then the
 * other views. Favorites go to the server when the user is logged in, and otherwise to a local
 * table keyed by title. A preference flag makes a resume after a pause reload comment page 1.
 */
package com.tallania.kbtt;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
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

import com.tallania.kbtt.activity.CommentActivity;
import com.tallania.kbtt.activity.DetailMessageHandler;
import com.tallania.kbtt.activity.WebChromeHandler;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.bean.CommentBean;
import com.tallania.kbtt.bean.SceneAnimation;
import com.tallania.kbtt.custom.MyListView;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.db.FavoritesDbHelper;
import com.tallania.login.LoginActivity;
import com.tallania.util.CollectionRequest;
import com.tallania.kbtt.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 资讯详情页
 */
public class DetailActivity extends AppCompatActivity implements Handler.Callback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Made visible at once in initViews. This and the other package-private fields can be reached
     * by classes in this package that are given the activity, such as the handler and the
     * callbacks built with this.
     */
    LinearLayout loadingLayout;
    private ImageView sceneImage;
    /**
     * Read once from the intent in onCreate. articleTitle is also the key for local favorites,
     * used both for the duplicate check and for deletion.
     */
    private String articleId;
    private String articleUrl;
    String articleTitle;
    /**
     * May be null. The first URL becomes the share image, and the whole list is stored as text
     * with a local favorite.
     */
    private ArrayList<String> articleImages;

    /**
     * Read once in onCreate, and the favorite box uses these cached values. The comment button
     * instead reads the login flag again on each tap.
     */
    Boolean isLoggedIn;
    private String userId;
    private String platformName;

    private ScrollView scrollView;
    private RelativeLayout contentLayout;
    LinearLayout bottomLayout;
    private WebView webView;
    TextView titleView;
    TextView commentCountView;
    CheckBox favoriteCheckBox;
    MyListView commentList;

    List<CommentBean.ResourceEntity.CommentEntity> comments;
    /**
     * Comment paging starts at page 1 with hasMore true. loadComments takes its page as an
     * argument and does not read this field.
     */
    int currentPage = 1;
    Boolean hasMore = true;
    List<CommentBean.ResourceEntity.CommentEntity> pendingComments;
    CommentAdapter commentAdapter;

    /**
     * Created in onCreate and used only for the local favorite insert, which opens a writable
     * database and closes it in finally.
     */
    private FavoritesDbHelper dbHelper = null;
    /**
     * URL of the image last long-pressed in the WebView, set in onCreateContextMenu. It stays
     * empty until then.
     */
    String hitImageUrl = "";
    private Handler handler = new DetailMessageHandler(this);

    private String articleDate;
    private String articleSource;
    private OnekeyShare shareHelper;

    // 加载动画的各帧
    private int[] imageResIds = new int[]{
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
            R.drawable.zz_51, R.drawable.zz_52};

    /**
     * Wires the back, comment, jump-to-comments and share buttons and the favorite box to this
     * activity. It also starts the frame animation on the loading image and requests the first
     * comment page. It needs articleId, userId and platformName already set, which onCreate does
     * before calling it.
     */
    private void initViews() {
        findViewById(R.id.btn_back_detail).setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        findViewById(R.id.btn_bottom_comment).setOnClickListener(this);
        findViewById(R.id.ll_comment).setOnClickListener(this);
        favoriteCheckBox = (CheckBox) findViewById(R.id.ckb_favorite_detail);
        favoriteCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_bottom_share).setOnClickListener(this);

        loadingLayout = (LinearLayout) findViewById(R.id.progressBar_detail_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        sceneImage = (ImageView) findViewById(R.id.iv_loading_scene);
        new SceneAnimation(sceneImage, imageResIds, 5);

        contentLayout = (RelativeLayout) findViewById(R.id.detail_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        scrollView = (ScrollView) findViewById(R.id.detail_scrollView);

        commentList = (MyListView) findViewById(R.id.comment_list);
        //提前添加头布局，不然没有头布局
        View headerView = View.inflate(getApplicationContext(), R.layout.comment_header, null);
        commentList.addHeaderView(headerView);

        // currentPage is still 1 here, so this requests the first page.
        loadComments(articleId, currentPage);
    }

    /**
     * Configures the WebView from two preferences, font size and whether to skip images on mobile
     * data, and then starts loading url. It also assigns webView, which onCreate needs before it
     * registers the context menu.
     */
    private void loadArticle(String url) {
        //获取是否在流量下加载图文的设置
        boolean is3G4G = PrefsUtil.getBoolean(getApplicationContext(), "is3G4G");
        int textSize = PrefsUtil.getInt(getApplicationContext(), "fontsize");

        webView = (WebView) findViewById(R.id.webView_detail);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置webView支持JavaScript
        webSettings.setUseWideViewPort(true); // 设置webview推荐使用的窗口
        webSettings.setLoadWithOverviewMode(true); // 以概览模式加载页面
        webView.setBackgroundColor(0);
        //设置网页字体大小
        switch (textSize) {
            // Font size index n maps to a text zoom of 75 + 25 × n percent, so index 2 gives 125.
            // Values outside 0 to 4 leave the WebView's zoom as it is.
            case 0:
                webSettings.setTextZoom(75);
                break;
            case 1:
                webSettings.setTextZoom(100);
                break;
            case 2:
                webSettings.setTextZoom(125);
                break;
            case 3:
                webSettings.setTextZoom(150);
                break;
            case 4:
                webSettings.setTextZoom(175);
                break;
            default:
                break;
        }

        //流量下不自动加载图片
        if (is3G4G) {
            webSettings.setLoadsImagesAutomatically(false); //不自动加载图片
        } else {
            webSettings.setLoadsImagesAutomatically(true); //自动显示图片
        }
        // Both clients are set before loadUrl, so the first page load already reaches them.
        webView.setWebChromeClient(new WebChromeHandler(this));
        webView.setWebViewClient(new ArticleWebViewClient(this));

        // 加载需要显示的网页
        webView.loadUrl(url);
    }

    /**
     * 加载评论列表
     */
    void loadComments(String articleId, int currentPage) {
        // The parameters shadow the fields of the same name, so the request uses the values passed
        // in; onResume passes page 1 whatever currentPage holds. The body is one form field named
        // json, holding the user, platform, article id, page and a fixed page size of 10.
        RequestParams requestParams = new RequestParams("http://app.example/index.php/bitInfomation/getComment");
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("user_resource", platformName);
            json.put("infomation_id", articleId);
            json.put("page", currentPage);
            json.put("limit", 10);
            requestParams.addBodyParameter("json", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The post is asynchronous. Its reply goes to CommentResponseCallback together with this
        // request's article id.
        org.xutils.x.http().post(requestParams, new CommentResponseCallback(this, articleId));
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu(String title, String url, ArrayList<String> images) {
        // Builds a new one-key share dialog each time. The title gets a fixed suffix, the article
        // URL serves as title link, site link and target link, and the text and comment are empty.
        ShareSDK.initSDK(this);
        shareHelper = new OnekeyShare();
        //关闭sso授权
        shareHelper.disableSSOWhenAuthorize();

        shareHelper.setTitle(title + "【有料分享】");
        shareHelper.setTitleUrl(url);
        shareHelper.setText("");
        // A null or empty image list falls back to a fixed local image path. Otherwise only the
        // first image URL is shared, so images [a.jpg, b.jpg] share a.jpg.
        if (images == null) {
            shareHelper.setImagePath("/sdcard/youliao/icon.png");
        } else if (images.isEmpty()) {
            shareHelper.setImagePath("/sdcard/youliao/icon.png");
        } else {
            shareHelper.setImageUrl(images.get(0));
        }

        shareHelper.setUrl(url);
        shareHelper.setComment("");
        shareHelper.setSite(getString(R.string.app_name));
        shareHelper.setSiteUrl(url);
        // 启动分享GUI
        shareHelper.show(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports every message as unhandled, so a Handler using this callback
        // falls through to its own handleMessage.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView, and leaves the activity only
        // when there is no page history. The exit animation is requested in both cases.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); //activity退出动画
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When logged in, the favorite is added or removed on the server with action 1 or 2 for
        // the article id. Otherwise it lives in the local favorites table, keyed by title.
        SQLiteDatabase db = null;
        switch (buttonView.getId()) {
            case R.id.ckb_favorite_detail:
                if (isChecked) {
                    if (isLoggedIn) {
                        MobclickAgent.onEvent(getApplicationContext(), "favorite");
                        //上传网络
                        CollectionRequest.postCollection("http://app.example/index.php/bitInfomation/collection",
                                userId, platformName, articleId, 1);

                        Log.e("TAG", "insert1");
                    } else {
                        //检验存入数据库中的title是否重复存入
                        String storedTitle = FavoriteDao.getInstance(getApplicationContext()).queryFavoriteTitle(articleTitle);
                        // A local insert happens only when the stored title differs from this
                        // article's title, so the same title is not saved twice. In either case
                        // the box stays checked.
                        if (!storedTitle.equals(articleTitle)) {
                            MobclickAgent.onEvent(getApplicationContext(), "favorite");
                            Log.e("TAG", "insert2");
                            try {
                                //存入本地数据库
                                db = dbHelper.getWritableDatabase();
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("infomation_id", articleId);
                                contentValues.put("title", articleTitle);
                                contentValues.put("url", articleUrl);
                                contentValues.put("date", articleDate);
                                // The image list is stored as its toString text, for example
                                // [a.jpg, b.jpg]. A null list is stored as [], so both cases hold
                                // list-shaped text.
                                if (articleImages == null) {
                                    contentValues.put("image", "[]");
                                } else {
                                    contentValues.put("image", articleImages + "");
                                }
                                contentValues.put("source", articleSource);
                                db.insertOrThrow("favorites", null, contentValues);

                            } catch (Exception e) {
                                // Unchecking the box calls this listener again with isChecked
                                // false. When not logged in, that runs the local delete for the
                                // same title.
                                buttonView.setChecked(false);
                            } finally {
                                // db is still null if getWritableDatabase threw, hence the check
                                // before close.
                                if (db != null) {
                                    db.close();
                                }
                            }
                        }
                    }
                } else {
                    if (isLoggedIn) {
                        //取消网络收藏
                        CollectionRequest.postCollection("http://app.example/index.php/bitInfomation/collection",
                                userId, platformName, articleId, 2);
                    } else {
                        // Deletion is keyed on the title, the same key the duplicate check uses.
                        String[] whereArgs = {articleTitle};
                        //根据articleTitle删除本地数据库的对应数据
                        FavoriteDao.getInstance(DetailActivity.this).deleteFavorites("title=?", whereArgs);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_detail:
                onBackPressed();
                break;
            case R.id.btn_bottom_comment://评论服务
                if (PrefsUtil.getBoolean(getApplicationContext(), "login")) {
                    Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                    intent.putExtra("id", articleId);
                    startActivity(intent);
                    MobclickAgent.onEvent(getApplicationContext(), "comment");
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.ll_comment:
                // Scrolls to a y offset equal to the WebView's current height. For example, a
                // WebView 3000 pixels tall scrolls the view to y 3000.
                scrollView.smoothScrollTo(0, webView.getHeight());
                break;
            case R.id.btn_bottom_share:
                showShareMenu(articleTitle, articleUrl, articleImages);
                MobclickAgent.onEvent(getApplicationContext(), "share");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_kbtt);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // Order matters here. Extras and login values are read before initViews because its
        // comment request uses them, and loadArticle must run before registerForContextMenu
        // because it assigns webView.
        articleId = getIntent().getStringExtra("id");
        articleUrl = getIntent().getStringExtra("url");
        articleTitle = getIntent().getStringExtra("title");
        articleImages = getIntent().getStringArrayListExtra("images");
        Log.e("TAG", "detail" + articleImages);
        articleDate = getIntent().getStringExtra("date");
        articleSource = getIntent().getStringExtra("source");
        //初始化本地数据库
        dbHelper = new FavoritesDbHelper(this);
        isLoggedIn = PrefsUtil.getBoolean(getApplicationContext(), "login");
        userId = PrefsUtil.getString(getApplicationContext(), "userNote");
        platformName = PrefsUtil.getString(getApplicationContext(), "platformName");

        ShareSDK.initSDK(this);
        loadArticle(articleUrl);
        initViews();

        registerForContextMenu(webView);//注册上下文菜单
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // A menu item is added only when the long press landed on an image or on an image inside a
        // link. Its URL is first saved in hitImageUrl.
        ContextMenuItemListener clickListener = new ContextMenuItemListener(this);
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (result != null) {
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE ||
                        type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    hitImageUrl = result.getExtra();
                    Log.e("TAG", hitImageUrl);
                    menu.setHeaderTitle("提示");

                    // The item takes the WebView's id as its item id in group 0. Its click goes to
                    // the ContextMenuItemListener built with this activity.
                    MenuItem saveMenuItem = menu.add(0, v.getId(), 0, "保存到手机");
                    saveMenuItem.setOnMenuItemClickListener(clickListener);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();

        MobclickAgent.onPause(this);  //友盟统计 Activity 的 UMeng
        MobclickAgent.onPageEnd("DetailActivity"); //统计页面

        // Set on every pause and removed in onDestroy. A resume after a pause, for example after
        // returning from CommentActivity, therefore reloads page 1.
        PrefsUtil.putBoolean(getApplicationContext(), "isFirstDetail", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();

        MobclickAgent.onResume(this);          //友盟统计 Resume 的 UMeng
        MobclickAgent.onPageStart("DetailActivity");//统计页面

        // Reloads page 1 whenever the flag is set, whatever currentPage holds.
        if (PrefsUtil.getBoolean(getApplicationContext(), "isFirstDetail")) {
            loadComments(articleId, 1);//加载评论
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the flag set in onPause, as the other article screens do, so the next article
        // opened does not ask for page 1 again on its first resume.
        PrefsUtil.remove(getApplicationContext(), "isFirstDetail");
    }

}
