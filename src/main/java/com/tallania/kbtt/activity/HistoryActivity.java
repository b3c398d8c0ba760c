/*
 * Shows the reading history stored through FavoriteDao as a list, and offers a menu action that
 * deletes all of it. The list and adapter are built once in onCreate; the clear action empties the
 * database, the in-memory list and the adapter together, and then shows the empty view.
 */
package com.tallania.kbtt.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.DividerItemDecoration;
import com.tallania.kbtt.adapter.HistoryAdapter;
import com.tallania.kbtt.db.FavoriteDao;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Map;

public class HistoryActivity extends AppCompatActivity {

    List<Map<String, String>> historyItems;
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    private TextView emptyView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        // Push start-up is called twice, once with this activity and once with the application
        // context.
        PushAgent.getInstance(this).onAppStart();
        PushAgent.getInstance(getApplicationContext()).onAppStart();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("阅读历史");
        setSupportActionBar(toolbar);
        // Logs the history rows for one fixed day; the result is only written to the log and is
        // not displayed.
        Log.e("TAG", "历史记录：" + FavoriteDao.getInstance(getApplicationContext()).queryHistoryByDate("2016-04-20")
                .toString());

        historyItems = FavoriteDao.getInstance(getApplicationContext()).queryHistory();
        emptyView = (TextView) findViewById(R.id.empty_view);
        // With no history, only the empty view is shown and the RecyclerView gets no adapter, so
        // historyAdapter stays null.
        if (historyItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            historyAdapter = new HistoryAdapter(historyItems, this);
            recyclerView.setAdapter(historyAdapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(this));
            historyAdapter.setOnItemClickListener(new HistoryItemClickListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.clear_all) {
            // The non-empty check also guards historyAdapter: the adapter exists only when the
            // list was non-empty in onCreate. Once the list has been cleared, later taps on this
            // item do nothing.
            if (!historyItems.isEmpty()) {
                // Passes no where clause and no arguments, to remove the whole history.
                FavoriteDao.getInstance(getApplicationContext()).deleteHistory(null, null);
                historyItems.clear();
                historyAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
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
