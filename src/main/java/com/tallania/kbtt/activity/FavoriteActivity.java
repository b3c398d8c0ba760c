/*
 * Lists the user's favorited articles. When the "login" preference is true they come from the
 * server, page by page; otherwise they come from the local database through FavoriteDao. Server
 * responses go to FavoriteResponseCallback, which is given this activity. The remote adapter is
 * backed by newFavorites, and FavoriteScrollListener is handed the same user id, platform and
 * layout manager. page, hasMore, currentPage, remoteFavorites and the adapter are package-visible
 * so these helpers can use them.
 */
package com.tallania.kbtt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.DividerItemDecoration;
import com.tallania.kbtt.adapter.LocalFavoriteAdapter;
import com.tallania.kbtt.adapter.RemoteFavoriteAdapter;
import com.tallania.kbtt.bean.NewsBean;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class FavoriteActivity extends AppCompatActivity{

    /**
     * Read once in onCreate and decides which of the two paths is used for the whole life of the
     * screen.
     */
    private Boolean isLoggedIn;
    private RecyclerView recyclerView;
    TextView emptyView;
    List<Map<String, String>> localFavorites;
    Handler handler = new FavoriteMessageHandler(this);
    List<NewsBean.SourceEntity> newFavorites;
    List<NewsBean.SourceEntity> remoteFavorites;
    int page = 1;
    Boolean hasMore = true;
    int currentPage;
    RemoteFavoriteAdapter remoteAdapter;
    private LocalFavoriteAdapter localAdapter;

    /*********************************************************************//**
     * @param userId  用户口令
     * @param platform  用户平台
     * @param page  页码
     * @功能描述 : 登录的情况下，向服务器请求收藏的新闻
     *************************************************************************/
    final void requestFavorites(String userId, String platform, int page) {
        // Asks the server for one page of favorites: the JSON holds the user id, platform, page
        // and a fixed limit of 20, and is sent as one form field named "json". If building the
        // JSON throws, the request is still posted without that field. The post is asynchronous,
        // and the response is handled in FavoriteResponseCallback.
        String url = "http://app.91shoufu.com/index.php/bitInfomation/collectionList";
        RequestParams params = new RequestParams(url);
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_resource", platform);
            object.put("page", page);
            object.put("limit", 20);
            params.addBodyParameter("json", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        org.xutils.x.http().post(params, new FavoriteResponseCallback(this));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("收藏列表");
        setSupportActionBar(toolbar);
        PushAgent.getInstance(this).onAppStart();
        isLoggedIn = PrefsUtil.getBoolean(this, "login");
        emptyView = (TextView) findViewById(R.id.empty_view);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);


        if (isLoggedIn) {
            // The logged-in path identifies the user by the "userNote" and "platformName"
            // preferences.
            String userId = PrefsUtil.getString(getApplicationContext(), "userNote");
            String platform = PrefsUtil.getString(getApplicationContext(),
                    "platformName");
            // The request is sent before newFavorites and remoteAdapter are created below. Its
            // answer comes back later through the asynchronous callback.
            requestFavorites(userId, platform, page);
            newFavorites = new ArrayList<>();
            remoteAdapter = new RemoteFavoriteAdapter(getApplicationContext(), newFavorites);
            recyclerView.setAdapter(remoteAdapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(this));
            remoteAdapter.setOnItemClickListener(new FavoriteItemClickListener(this));
            recyclerView.addOnScrollListener(new FavoriteScrollListener(this, userId, platform, manager));
        } else {
            // Offline path: when there are no local rows, only the empty view is shown and no
            // adapter or click listener is attached.
            localFavorites = FavoriteDao.getInstance(this).queryFavorites();
            if (localFavorites.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                localAdapter = new LocalFavoriteAdapter(localFavorites,this);
                recyclerView.setAdapter(localAdapter);
                recyclerView.addItemDecoration(new DividerItemDecoration(this));
                localAdapter.setOnItemClickListener(new LocalFavoriteClickListener(this));
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
