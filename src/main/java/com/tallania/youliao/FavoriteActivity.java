/*
 * Lists the user's favorites: from the server with paging when the stored login flag is true, and
 * from the local favorites table otherwise. For a logged-in user, onCreate posts a request for
 * page 1 and attaches a RemoteFavoriteAdapter over newsList, which starts empty. A scroll
 * listener, given the same user note, platform name and layout manager, drives later pages, and a
 * callback and handler built with this activity take the responses. Logged-out users get a
 * LocalFavoriteAdapter over rows queried once at creation, or the empty-state text when there are
 * none.
 */
package com.tallania.youliao;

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
import com.tallania.kbtt.R;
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

/**
 * 收藏列表
 */
public class FavoriteActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    List<Map<String, String>> favorites;
    List<NewsBean.SourceEntity> fetchedPage;    List<NewsBean.SourceEntity> newsList;
    TextView emptyView;
    private Boolean isLoggedIn;
    /**
     * Page index for the server list; the first request from onCreate uses it at 1.
     */
    int page=1;
    RemoteFavoriteAdapter adapter;
    private LocalFavoriteAdapter localAdapter;
    Handler handler = new FavoriteMessageHandler(this);
    int pageCount;
    Boolean hasMore = true;

    /**
     * 发送Json数据请求后台
     *
     * @param userNote
     * @param platformName
     * @param page
     */
    final void requestFavorites(String userNote, String platformName, int page) {
        // Posts one form field named json, for example
        // {"user_id":…,"user_resource":…,"page":3,"limit":20} for page 3; on a JSON error the
        // request still goes out without that field.
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("http://app.newsfeed.example/index.php/bitInfomation/collectionList");
        try {
            JSONObject jsonObject = new JSONObject();
             jsonObject.put("user_id", userNote);
             jsonObject.put("user_resource", platformName);
             jsonObject.put("page", page);
             jsonObject.put("limit", 20);
             params.addBodyParameter("json", jsonObject.toString());
        } catch (Exception e) {
             e.printStackTrace();
        }
         // The response is handled asynchronously by a callback built with this activity.
         org.xutils.x.http().post(params,new CollectionRequestCallback(this));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out transition follows finishing, for both the system back key and the
        // toolbar's home button.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        //标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("收藏列表");
        setSupportActionBar(toolbar);
        //判断用户是否登录
        isLoggedIn = PrefsUtil.getBoolean(this, "login");
         emptyView = (TextView) findViewById(R.id.favorite_empty_tv);
         recyclerView = (RecyclerView) findViewById(R.id.favorite_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //根据用户登录情况加载收藏列表数据
        if (isLoggedIn) {//已登录
            String userNote = PrefsUtil.getString(getApplicationContext(), "userNote");
            String platformName = PrefsUtil.getString(getApplicationContext(), "platformName");

            requestFavorites(userNote, platformName, page);
            newsList = new ArrayList<>();
            adapter = new RemoteFavoriteAdapter(getApplicationContext(), newsList);
            recyclerView.setAdapter(adapter);
            //设置分割线
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            // Item clicks, and scroll-driven paging just below, are handled by listener objects
            // given this activity.
            adapter.setOnItemClickListener(new FavoriteItemClickListener(this));//设置item点击事件
            //设置滚动监听
            recyclerView.addOnScrollListener(new FavoriteScrollListener(this , userNote ,platformName , layoutManager));
        } else {//未登录
            //查询数据
            favorites = FavoriteDao.getInstance(this).queryFavorites();
            // With no local favorites only the empty text is shown, and no adapter or divider is
            // attached.
            if (favorites.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                localAdapter = new LocalFavoriteAdapter(favorites, this);
                recyclerView.setAdapter(localAdapter);
                //设置分割线
                recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                localAdapter.setOnItemClickListener(new FavoriteAdapterItemListener(this));

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's home button behaves like back; other items go to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("FavoriteActivity");

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("FavoriteActivity");

    }
}
