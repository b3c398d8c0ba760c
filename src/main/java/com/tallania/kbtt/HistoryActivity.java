/*
 * Shows the reading history stored on the device and lets the user clear it from a toolbar menu.
 * onCreate reads the history rows once through FavoriteDao. An empty result shows only the empty
 * text; otherwise a RecyclerView with HistoryAdapter and HistoryItemListener is set up. Clearing
 * deletes the rows through the DAO, empties the in-memory list and shows the empty text.
 */
package com.tallania.kbtt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.DividerItemDecoration;
import com.tallania.kbtt.adapter.HistoryAdapter;
import com.tallania.kbtt.db.FavoriteDao;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Map;

/**
 * 阅读历史
 */
public class HistoryActivity extends AppCompatActivity {

    /**
     * Package-private list returned by queryHistory. It is cleared in place when the history is
     * deleted.
     */
    List<Map<String, String>> historyList;
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;

    private TextView emptyView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        PushAgent.getInstance(getApplicationContext()).onAppStart();

        //将ToolBar加入进来
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("阅读历史");//设置Activity的标题
        setSupportActionBar(toolbar); //设置支持ToolBar

        // The recycler view and adapter are created only when there is history, so both stay null
        // for an empty list.
        historyList = FavoriteDao.getInstance(getApplicationContext()).queryHistory();
        emptyView = (TextView) findViewById(R.id.tv_empty_history);
        if (historyList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView = (RecyclerView) findViewById(R.id.listView_history);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);

            historyAdapter = new HistoryAdapter(historyList, this);
            recyclerView.setAdapter(historyAdapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            historyAdapter.setOnItemClickListener(new HistoryItemListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated clear item show in the toolbar.
        getMenuInflater().inflate(R.menu.clear, menu);//加载清除菜单
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // result starts as true, so both handled branches report the item as consumed. Only other
        // items go to the superclass.
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_clear) {
            //清除历史浏览
            FavoriteDao.getInstance(getApplicationContext()).deleteHistory(null, null);
            historyList.clear();
            // 历史为空时没有创建适配器
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
            // The list view's visibility is left unchanged; it just has no rows left to show.
            emptyView.setVisibility(View.VISIBLE);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);  //友盟统计 Activity 的 UMeng
        MobclickAgent.onPageEnd("HistoryActivity");  //统计页面
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);  //友盟统计 Activity 的 UMeng
        MobclickAgent.onPageStart("HistoryActivity");
    }
}
