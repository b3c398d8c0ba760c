/*
 * Shows reading history, read from the local database once in onCreate, with an empty-state text
 * when there is none, and offers a toolbar menu item that clears it. Clearing deletes the stored
 * history, empties the in-memory list and shows the empty text, notifying the adapter only when
 * one was created.
 */
package com.tallania.youliao;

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
import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.HistoryAdapter;
import com.tallania.kbtt.db.FavoriteDao;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Map;

/**
 * 浏览历史记录，本地数据
 */
public class HistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    List<Map<String, String>> historyList;
    private HistoryAdapter adapter;
    private TextView emptyView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("阅读历史");
        setSupportActionBar(toolbar);

        //获取历史记录列表信息
        historyList = FavoriteDao.getInstance(getApplicationContext()).queryHistory();

         emptyView = (TextView) findViewById(R.id.history_empty_tv);
        if (historyList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The list view is only set up when there is history; otherwise adapter stays null.
            recyclerView = (RecyclerView) findViewById(R.id.history_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new HistoryAdapter(historyList, this);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            adapter.setOnItemClickListener(new HistoryItemClickListener(this));
        }


    }

    /**
     * toolbar加载菜单视图
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the clear item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    /**
     * 清除菜单按钮点击事件
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // The toolbar's home button acts as back, with the slide transition.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.history_clear) {
            // Called with null selection and arguments to remove the whole history.
            FavoriteDao.getInstance(getApplicationContext()).deleteHistory(null, null);
            // The in-memory list is emptied as well as the table.
            historyList.clear();
            // 历史为空时未创建adapter
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The empty text is shown whether or not the list had entries.
            emptyView.setVisibility(View.VISIBLE);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("HistoryActivity");
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("HistoryActivity");
    }
}
