/*
 * Lists the comments on the item whose id arrives as the "id" extra. onCreate sets up the toolbar,
 * fills a placeholder list sized from the screen width, shows the progress bar and posts a request
 * for a page of ten comments. CommentLoadCallback handles the reply. Tapping the reload layout
 * resets the views to the loading state and repeats the request. The reply button opens
 * CommentReplyActivity with request code 3, and a result of 30 triggers another load. The
 * toolbar's home item and the back key both leave with a fade.
 */
package com.tallania.kbtt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.CommentAdapter;
import com.tallania.kbtt.adapter.StringArrayAdapter;
import com.tallania.kbtt.bean.CommentBean;
import com.tallania.kbtt.util.ApiClient;
import com.tallania.kbtt.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class CommentListActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    ListView commentListView;
    RelativeLayout replyButton;
    List<CommentBean.ResourceEntity.CommentEntity> comments;
    CommentAdapter adapter;
    ProgressBar progressBar;
    RelativeLayout reloadLayout;
    RelativeLayout loadingLayout;
    String userId;
    String userResource;
    int screenWidth;
    int placeholderCount;
    ListView placeholderListView;
    /**
     * Starts at 1, and no method in this class changes it, so every load here asks for the same
     * page.
     */
    private int page = 1;
    String infomationId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.loading_img);
        reloadLayout = (RelativeLayout) findViewById(R.id.reload_layout);
        reloadLayout.setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        placeholderListView = (ListView) findViewById(R.id.reply_layout);
        toolbar.setTitle("评论");
        setSupportActionBar(toolbar);
        commentListView = (ListView) findViewById(R.id.simple_comment_list);
        screenWidth = ApiClient.getScreenWidth(CommentListActivity.this);
        // Integer division, so a screen width of 1080 gives 10 placeholder rows.
        placeholderCount = screenWidth / 100;
        StringArrayAdapter placeholderAdapter=new StringArrayAdapter(this, placeholderCount);
        placeholderListView.setAdapter(placeholderAdapter);
        replyButton = (RelativeLayout) findViewById(R.id.reply_btn);
        replyButton.setOnClickListener(this);
        infomationId = getIntent().getStringExtra("id");
        userId = PrefsUtil.getString(getApplicationContext(), "imei");
        userResource = "platform";
        showLoading();
        // The progress bar is shown before the request; loadComments itself never hides it.
        loadComments(infomationId, page);
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }


    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The request body is one form field "json" holding the user, source, item id, page and a
     * fixed limit of 10 comments per page.
     */
    private void loadComments(String infomation_id, int page) {
        String url = "http://app.newsfeed.example/index.php/bitInfomation/getComment";

        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        JSONObject json_param = new JSONObject();
        try {
            json_param.put("user_id", userId);
            json_param.put("user_resource", userResource);
            json_param.put("infomation_id", infomation_id);
            json_param.put("page", page);
            json_param.put("limit", 10);
            params.addBodyParameter("json", json_param.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The item id is passed to the callback as well as sent in the body.
        org.xutils.x.http().post(params, new CommentLoadCallback(this, infomation_id));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideLoading();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_btn:
                Intent intent = new Intent(getApplicationContext(), CommentReplyActivity.class);
                intent.putExtra("id", infomationId);
                startActivityForResult(intent, 3);
                MobclickAgent.onEvent(getApplicationContext(),"comment");
                break;
            case R.id.reload_layout:
                // Swaps back to the loading state: hides the reload layout and the real list, and
                // shows the placeholder rows under a new adapter before requesting again.
                reloadLayout.setVisibility(View.GONE);
                placeholderListView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                commentListView.setVisibility(View.GONE);
                StringArrayAdapter placeholderAdapter=new StringArrayAdapter(this, placeholderCount);
                placeholderListView.setAdapter(placeholderAdapter);
                showLoading();
                loadComments(infomationId, page);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG", "onActivityResult" + resultCode);
        // Only request code 3 with result code 30 reloads the list; any other result just passes
        // to the default handling.
        switch (requestCode) {
            case 3:
                if (resultCode == 30) {
                    loadComments(infomationId, page);

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sending the toolbar's home item through onBackPressed gives it the same fade exit as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
