/*
 * Shows one news article in a WebView, with a bottom bar for comments, favorites and sharing, and
 * loads the article's comments from the server. onCreate reads the article fields from the
 * launching Intent, records the read through ReadRecordService, loads the page, builds the views
 * and then posts the first comment request, whose response goes to CommentResponseCallback, which
 * is given this activity. The favorite checkbox inserts a row into the "favorites" table through
 * FavoritesDbHelper, or deletes rows with this title through FavoriteDao. A boolean preference
 * "isFirstDetail" is set on pause and removed on destroy, so onResume asks for comment page 1
 * again only after the activity has been paused. Long-pressing an image in the page stores its
 * address in imageUrl, which SaveShareMenuListener reads back through getImageUrl.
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
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.StringArrayAdapter;
import com.tallania.kbtt.bean.CommentBean;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.db.FavoritesDbHelper;
import com.tallania.kbtt.service.ReadRecordService;
import com.tallania.kbtt.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class DetailActivity4 extends SwipeBackActivity implements Handler.Callback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ImageMenuScreen {

    /**
     * Article id from the Intent extra "id"; it is used for the comment request, the read record,
     * the favorites row and the comment screens.
     */
    private String infoId;
    String url;
    String title;
    private String date;
    private String source;
    private ArrayList<String> images;
    private LinearLayout bottomBar;
    private ImageButton menuButton;
    private FrameLayout frameContainer;
    /**
     * Starts empty and is set only by a long press on an image in onCreateContextMenu, so
     * getImageUrl returns "" until then.
     */
    String imageUrl = "";
    private String tag = "";
    CheckBox favoriteCheckBox;
    TextView commentCountView;
    List<CommentBean.ResourceEntity.CommentEntity> comments;
    String adUrl;
    private TextView titleText;
    WebView webView;
    ListView listView;
    ProgressBar progressBar;
    /**
     * Handler is given this activity at construction, so it can reach the activity's
     * package-visible fields.
     */
    private Handler handler = new DetailMessageHandler(this);
    private Boolean loadFlag = true;
    /**
     * Comment page sent by onCreate and by the reload click; onResume sends a literal 1 instead.
     */
    int page = 1;
    List<CommentBean.ResourceEntity.CommentEntity> pendingComments;
    private FavoritesDbHelper dbHelper = null;
    private OnekeyShare shareMenu;
    RelativeLayout reloadLayout;
    /**
     * Read from the "imei" preference in onCreate and sent as user_id with every comment request.
     */
    private String userId;
    /**
     * onCreate sets this to the fixed text "platform", which is sent as user_resource.
     */
    private String platform;
    boolean isBack = false;

    /**
     * 请求网络获取评论数据
     * @param id  新闻ID
     * @param page  页码
     */
   private void loadComments(String id, int page) {
        // Posts one comment page: the JSON holds the user id, platform, article id, page and a
        // fixed limit of 10, and is sent as a single form field named "json". If building the JSON
        // throws, the stack trace is printed and the request is still posted, without the "json"
        // field. The post is asynchronous, so the results arrive later in CommentResponseCallback,
        // not in this method.
        String url = "http://app.91shoufu.com/index.php/bitInfomation/getComment";
        RequestParams params = new RequestParams(url);
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_resource", platform);
            object.put("infomation_id", id);
            object.put("page", page);
            object.put("limit", 10);
            params.addBodyParameter("json", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        org.xutils.x.http().post(params, new CommentResponseCallback(this));
    }

    private void share(String title, String url, ArrayList<String> images) {
        // Builds and shows the ShareSDK one-key share panel. The title gets a fixed suffix, and
        // the article URL is used as the title link, the click link and the site link.
        ShareSDK.initSDK(this);
        shareMenu = new OnekeyShare();
        //关闭sso授权
        shareMenu.disableSSOWhenAuthorize();
        // title标题
        shareMenu.setTitle(title + "【有料分享】");
        // titleUrl是标题的网络链接
        shareMenu.setTitleUrl(url);
        // text是分享文本
        shareMenu.setText("");
        // A null or empty image list falls back to icon.png under <external storage>/<package
        // name>/. Otherwise only the first image is shared: for ["a.jpg", "b.jpg"] the panel gets
        // "a.jpg".
        if (images == null) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/" +
                    "icon.png";
            shareMenu.setImagePath(path);
        } else {
            if (images.isEmpty()) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() +
                        "/" + "icon.png";
                shareMenu.setImagePath(path);
            } else {
                //设置网络图片的链接
                shareMenu.setImageUrl(images.get(0));
            }
        }
        //分享的点击链接
        shareMenu.setUrl(url);
        //评论框的默认文字
        shareMenu.setComment("");
        //当前应用的名字
        shareMenu.setSite(getString(R.string.app_name));
        shareMenu.setSiteUrl(url);
        // 启动分享GUI
        shareMenu.show(this);
    }

    /**
     * 加载页面
     * @param url  新闻地址
     */
    private void loadWebPage(String url) {
        // Sets up the WebView and loads the article. onCreate and the reload click both call this,
        // and each call installs new chrome, page and download handlers on the same WebView.
        PrefsUtil.getBoolean(getApplicationContext(), "is3G4G");
        // webView is first assigned here, so onCreate must call this before
        // registerForContextMenu, and before onResume and onPause touch the WebView.
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new DetailChromeClient(this));
        webView.setWebViewClient(new DetailWebViewClient(this));
        webView.setDownloadListener(new DownloadHandler(this));
        webView.loadUrl(url);
    }

    /**
     * Wires the bottom bar and the list. The list only holds a header with the progress bar, so
     * list visibility works as the loading indicator.
     */
    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_view, null);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
        // The header is added before setAdapter because older Android versions do not allow adding
        // a ListView header after an adapter has been set.
        listView.addHeaderView(headerView);
        StringArrayAdapter adapter = new StringArrayAdapter(this, 1);
        listView.setAdapter(adapter);
        findViewById(R.id.img_comment).setOnClickListener(this);
        findViewById(R.id.comment_num).setOnClickListener(this);
        favoriteCheckBox = (CheckBox) findViewById(R.id.check_box);
        favoriteCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);
        // Called only after listView and progressBar are assigned above, since showLoading uses
        // both.
        showLoading();
        frameContainer = (FrameLayout) findViewById(R.id.frame_layout);
        bottomBar = (LinearLayout) findViewById(R.id.layout_bottom_bar);
        menuButton = (ImageButton) findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(this);
        reloadLayout = (RelativeLayout) findViewById(R.id.load_more);
        reloadLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        commentCountView = (TextView) findViewById(R.id.comment_count);
        comments = new ArrayList<>();
    }

    /**
     * Shows the list together with its progress-bar header; hideLoading hides both, on back
     * navigation and in onDestroy.
     */
    public void showLoading() {
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public void shareImage(String fileDir) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileDir)));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "新闻资讯"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the translucent status flag and allowing the window to draw system bar
        // backgrounds is what lets setStatusBarColor take effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.color_main));
        }

        setContentView(R.layout.detail_layout_1);

        PushAgent.getInstance(getApplicationContext()).onAppStart();
        MobclickAgent.onEvent(this, "news_look_count");
        infoId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        images = getIntent().getStringArrayListExtra("images");
        date = getIntent().getStringExtra("date");
        source = getIntent().getStringExtra("source");
        adUrl = getIntent().getStringExtra("ad_url");
        // Records the read for this article id right away, before the page has loaded.
        new ReadRecordService(this, infoId).execute();
        dbHelper = new FavoritesDbHelper(this);
        userId = PrefsUtil.getString(getApplicationContext(), "imei");
        platform = "platform";
        //注册ShareSDK
        ShareSDK.initSDK(this);

        // Order matters: loadWebPage assigns webView, and initViews creates the list and progress
        // bar that the comment response and onDestroy use. The context menu can be registered only
        // once webView exists.
        loadWebPage(url);
        initViews();
        loadComments(infoId, page);
        registerForContextMenu(webView);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Builds the image menu only when the long-press target in the WebView is an image or an
        // image link. For any other target no items are added.
        final SaveShareMenuListener listener = new SaveShareMenuListener(
                DetailActivity4.this);
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (null == result)
                return;
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // Stores the image address for SaveShareMenuListener, which reads it through
                // getImageUrl when one of the items is chosen.
                imageUrl = result.getExtra();
                Log.e("TAG", imageUrl);

                menu.setHeaderTitle("提示");
                // Both items share the WebView's id as their item id and differ only in order (0
                // and 1) and title.
                menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(
                        listener);
                menu.add(0, v.getId(), 1, "分享图片").setOnMenuItemClickListener(
                        listener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // super.onDestroy runs first and the WebView is torn down afterwards. This needs the
        // webView from onCreate, so the activity must not be destroyed before loadWebPage has run.
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();

        hideLoading();

        // Removing the flag means the next time this screen is opened, its first onResume does not
        // request comments again on top of the request onCreate already made.
        PrefsUtil.remove(getApplicationContext(), "isFirstDetail");

    }

    @Override
    protected void onPause() {
        super.onPause();

        webView.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("DetailActivity");
        // Marks that the screen has been left once. For example, after the user opens
        // CommentActivity and comes back, onResume sees true and asks for page 1 again, so a new
        // comment shows up.
        PrefsUtil.putBoolean(getApplicationContext(), "isFirstDetail", true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("DetailActivity");

        if (PrefsUtil.getBoolean(getApplicationContext(), "isFirstDetail")) {
            loadComments(infoId, 1);
        }

    }

    @Override
    public void onBackPressed() {

        // The loading list is hidden on every back press, even when back only moves through the
        // WebView history.
        hideLoading();

        // Back first moves through the pages visited inside the WebView; the activity closes only
        // when there is no WebView history left. The slide transition is applied in both cases.
        if (webView.canGoBack()) {
            webView.goBack();
            isBack = true;
        } else {
            super.onBackPressed();
        }

        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so nothing is marked as handled here.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SQLiteDatabase db = null;
        switch (buttonView.getId()) {
            case R.id.check_box:
                // Checking looks up a saved favorite by title and inserts a row only when the
                // stored title differs from this one, so duplicates are detected by title, not by
                // article id.
                if (isChecked) {
                    MobclickAgent.onEvent(getApplicationContext(), "favorite");
                    String result = FavoriteDao.getInstance(getApplicationContext()).queryFavoriteTitle(title);
                    //判断数据库中是否已有该记录
                    if (!result.equals(title)) {
                        Log.e("TAG", "insert2");
                        try {
                            db = dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("infomation_id", infoId);
                            values.put("title", title);
                            values.put("url", url);
                            values.put("date", date);
                            if (images == null) {
                                // The image column holds the list's string form: ["a.jpg",
                                // "b.jpg"] is stored as "[a.jpg, b.jpg]", and a null list is
                                // stored as "[]".
                                values.put("image", "[]");
                            } else {
                                values.put("image", images + "");
                            }
                            values.put("source", source);
                            db.insertOrThrow("favorites", null, values);
                        } catch (Exception e) {
                            // If the insert fails, the box is unchecked again. That calls this
                            // listener with false, which runs the delete-by-title branch.
                            buttonView.setChecked(false);
                        } finally {
                            if (db != null) {
                                db.close();
                            }
                        }
                    }
                } else {
                    // Unchecking deletes every favorites row whose title equals this article's
                    // title.
                    String whereClause = "title=?";
                    String[] whereArgs = {title};
                    FavoriteDao.getInstance(this).deleteFavorites(whereClause, whereArgs);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_comment:
                Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                intent.putExtra("id", infoId);
                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "comment");
                break;
            case R.id.comment_num:
                Intent intent1 = new Intent(getApplicationContext(), CommentListActivity.class);
                intent1.putExtra("id", infoId);
                startActivity(intent1);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.img_share:
                share(title, url, images);
                MobclickAgent.onEvent(getApplicationContext(), "share");
                // ShareDelayedTask is posted to run one second after the share panel is opened.
                new Handler().postDelayed(new ShareDelayedTask(this), 1000);
                break;
            case R.id.load_more:
                // The reload view reloads the page and the current comment page, then hides itself
                // and shows the WebView again.
                loadWebPage(url);
                reloadLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadComments(infoId, page);
                break;
        }
    }
}
