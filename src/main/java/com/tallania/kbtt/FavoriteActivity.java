/*
 * Lists the user's favorites from one of two sources, chosen once in onCreate from the saved login
 * flag. When logged in, pages of 20 are requested from the server and handed to
 * FavoriteLoadCallback, and a RemoteFavoriteAdapter over newsList is attached with a click
 * listener and a scroll listener. When not logged in, rows from the local favorites table fill a
 * LocalFavoriteAdapter, or the empty text is shown if there are none.
 */
package com.tallania.kbtt;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.DividerItemDecoration;
import com.tallania.kbtt.adapter.LocalFavoriteAdapter;
import com.tallania.kbtt.adapter.RemoteFavoriteAdapter;
import com.tallania.kbtt.bean.NewsBean;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 收藏列表
 */
public class FavoriteActivity extends AppCompatActivity {

    private Boolean isLoggedIn;

    private LocalFavoriteAdapter localAdapter;
    private RecyclerView recyclerView;

    TextView emptyView;

    RemoteFavoriteAdapter newsAdapter;
    List<NewsBean.SourceEntity> newsList;
    List<Map<String, String>> favorites;
    List<NewsBean.SourceEntity> fetchedPage;

    /**
     * Paging starts at page 1 with hasMore true. These fields are package-private, so classes in
     * this package that receive the activity can update them.
     */
    int currentPage = 1;
    int totalCount;
    Boolean hasMore = true;
    Handler handler = new FavoriteHandler(this);

    /**
     * 加载收藏
     */
    final void loadFavorites(String userNote, String platformName, int currentPage) {
        // The page argument shadows the currentPage field, so the caller chooses the page. The
        // body is one form field named json with user, platform, page and a page size of 20, and
        // the reply arrives asynchronously in FavoriteLoadCallback.
        RequestParams params = new RequestParams(
                "http://app.example/index.php/bitInfomation/collectionList");
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userNote);
            json.put("user_resource", platformName);
            json.put("page", currentPage);
            json.put("limit", 20);
            params.addBodyParameter("json", json.toString());
        } catch (Exception e) {
            // If building the JSON fails, the error is only printed and the request still goes out
            // without the json field.
            e.printStackTrace();
        }

        org.xutils.x.http().post(params, new FavoriteLoadCallback(FavoriteActivity.this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);

        //将ToolBar加入进来
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("收藏列表");//设置Activity的标题
        setSupportActionBar(toolbar); //设置支持ToolBar

        //判断是否登录
        isLoggedIn = PrefsUtil.getBoolean(this, "login");

        emptyView = (TextView) findViewById(R.id.tv_empty_favorite);
        recyclerView = (RecyclerView) findViewById(R.id.listView_favorite);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        if (isLoggedIn) {//若登陆了，网络加载
            String userNote = PrefsUtil.getString(getApplicationContext(), "userNote");
            String platformName = PrefsUtil.getString(getApplicationContext(), "platformName");
            // The request starts before newsList and its adapter exist. The reply comes through
            // the callback only after this method has returned.
            loadFavorites(userNote, platformName, currentPage);//加载收藏

            newsList = new ArrayList<>();
            newsAdapter = new RemoteFavoriteAdapter(getApplicationContext(), newsList);
            recyclerView.setAdapter(newsAdapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

            //点击事件
            newsAdapter.setOnItemClickListener(new FavoriteClickListener(this));

            // The scroll listener receives the same user values as the first request, plus the
            // layout manager.
            recyclerView.addOnScrollListener(new FavoriteScrollListener(this, userNote, platformName, manager));

        } else {//未登陆，取本地数据库数据
            // 读取数据库
            favorites = FavoriteDao.getInstance(this).queryFavorites();
            // With no local rows, no adapter or divider is set and only the empty text shows.
            if (favorites.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                localAdapter = new LocalFavoriteAdapter(favorites, this);
                recyclerView.setAdapter(localAdapter);
                recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

                localAdapter.setOnItemClickListener(new FavoriteItemListener(this));
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The toolbar's home item acts like Back, including the exit animation. Any other item
        // gets the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Analytics page tracking for this screen starts in onResume and ends here.
        MobclickAgent.onPause(this); //友盟统计 Activity 的 UMeng
        MobclickAgent.onPageEnd("FavoriteActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);  //友盟统计 Resume 的 UMeng
        MobclickAgent.onPageStart("FavoriteActivity");  //统计页面
    }

}
