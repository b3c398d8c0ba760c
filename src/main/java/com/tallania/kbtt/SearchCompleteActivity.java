/*
 * Shows news search results for a keyword passed in the launching intent under "keyword". onCreate
 * first requests page one through searchNews, then builds the RecyclerView, its adapter and the
 * shared items list. The POST response goes to a SearchCallback that holds this activity, and
 * clicks on a row go to a ResultClickListener. Most fields (items, results, emptyText,
 * currentPage, enabled, handler) are package-visible, so those helper types can read and change
 * them.
 */
package com.tallania.kbtt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import android.support.v7.widget.DividerItemDecoration;
import com.tallania.kbtt.adapter.NewsSearchAdapter;
import com.tallania.kbtt.bean.NewsBean;
import com.tallania.kbtt.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SearchCompleteActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    NewsSearchAdapter adapter;
    List<NewsBean.SourceEntity> items;
    List<NewsBean.SourceEntity> results;
    TextView emptyText;
    LoadingDialog loadingDialog = null;
    /**
     * Pages are numbered from 1, and onCreate requests this first page.
     */
    int currentPage = 1;
    Handler handler=new SearchHandler(this);
    Boolean enabled=true;

    /**
     * Packs the keyword, a fixed page size of 20 and the page number into one JSON string sent as
     * the "json" form field. If building that JSON throws, only the stack trace is printed and the
     * POST still goes out without the field.
     */
    private void searchNews(String keyword, int page) {
        RequestParams params = new RequestParams("http://app.newsapp.example/index.php/bitInfomation/search");
        JSONObject obj = new JSONObject();
        try {
            obj.put("keyword", keyword);
            obj.put("limit", 20);
            obj.put("page", page);
            params.addBodyParameter("json", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        org.xutils.x.http().post(params, new SearchCallback(this));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-back animation in place of the default exit transition.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_complete);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("搜索结果");
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        String keyword = intent.getStringExtra("keyword");
        // The request is started before items and the adapter exist, so this relies on the
        // callback not running until onCreate has returned.
        searchNews(keyword, currentPage);

        recyclerView = (RecyclerView) findViewById(R.id.search_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        adapter = new NewsSearchAdapter(getApplicationContext(), items);
        recyclerView.setAdapter(adapter);
        // Draws a divider line between the vertically stacked result rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter.setOnItemClickListener(new ResultClickListener(this));
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        emptyText = (TextView) findViewById(R.id.empty_text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result;
        // The toolbar's up arrow behaves exactly like the back key, including its animation.
        if(id == android.R.id.home) {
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
        // Pauses analytics and ends the page timer, paired with the calls in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("SearchCompleteActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SearchCompleteActivity");
    }
}
