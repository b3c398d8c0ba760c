/*
 * Shows one channel's or one keyword's news in a swipe-to-refresh RecyclerView, with helper
 * objects that each hold a reference back to it doing the work. Swipes, row taps and becoming
 * visible all post refreshTask to uiHandler. That task calls loadChannelNews or
 * refreshChannelNews, which POST a JSON body with xUtils and hand the reply to a callback.
 * NewsHandler merges the batch in fetchedPage into newsList with ads. NewsScrollListener asks for
 * the next page at the bottom. Views are created in onCreateView, so helpers that touch them rely
 * on it having run.
 */
package com.tallania.kbtt.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.DividerItemDecoration;
import com.tallania.kbtt.adapter.NewsAdapter;
import com.tallania.kbtt.adapter.StringListAdapter;
import com.tallania.kbtt.bean.ChannelManage;
import com.tallania.kbtt.bean.NewsBean;
import com.tallania.kbtt.db.FavoritesDbHelper;
import com.tallania.kbtt.util.ApiClient;
import com.tallania.kbtt.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NewsFragment extends Fragment {

    /**
     * Local copy of the ad position kept by MyApplication; NewsHandler reloads it before inserting
     * ads and writes each advance back, so every fragment reads from one shared position in the ad
     * list.
     */
    int                  adCursor    =0;
    private View rootView;
    private int          screenWidth = 0;
    public  int          screenHeight;
    /**
     * True when channelName is one of ChannelManage.channels; picks the list endpoint over the
     * search endpoint.
     */
    boolean isChannelFeed = false;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    int lastVisibleItem;

    /**
     * Created with the fragment, so it uses the looper of the thread that constructs it;
     * refreshTask and NewsHandler's delayed tasks run through it.
     */
    Handler   uiHandler       = new NewsHandler(this);

    SwipeRefreshLayout.OnRefreshListener refreshListener
            = new RefreshListener(this);

    Runnable refreshTask = new AutoLoadTask(this);

    /**
     * Both branches send limit 18 and the current page in a single json body parameter; a channel
     * asks by channel_name, anything else by keyword. Callers set page first: 1 for a fresh load,
     * or one more than before when scrolling.
     */
    final void loadChannelNews(String channel){

        String NEWS_URL;
        RequestParams requestParams;
        if (isChannelFeed) {
            NEWS_URL = "http://app.news.example/index.php/bitInfomation/list";
            requestParams=new RequestParams(NEWS_URL);
            JSONObject re=new JSONObject();
            try {
                re.put("channel_name", channel);
                re.put("limit", 18);
                re.put("page", page);
                requestParams.addBodyParameter("json", re.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("数据加载数据加载","数据加载数据加载"+NEWS_URL+"?json="+re.toString());
        } else {
            NEWS_URL = "http://app.news.example/index.php/bitInfomation/search";
            requestParams=new RequestParams(NEWS_URL);
            JSONObject re=new JSONObject();
            try {
                re.put("keyword", channel);
                re.put("limit", 18);
                re.put("page", page);
                requestParams.addBodyParameter("json", re.toString());
            } catch (Exception e){
                    e.printStackTrace();
            }
        }

        // The request is asynchronous; NewsLoadCallback gets the channel it was made for.
        org.xutils.x.http().post(
                requestParams,
                new NewsLoadCallback(this, channel)
        );
    }

    /**
     * 频道下拉刷新
     */
    final void refreshChannelNews(String channel){
        // Refresh sends only the channel name, without page or limit, and its reply goes to
        // NewsRefreshCallback.
        String NEWS_URL="http://app.news.example/index.php/bitInfomation/refresh";
        RequestParams requestParams=new RequestParams(NEWS_URL);
        JSONObject re=new JSONObject();
        try {
            re.put("channel_name", channel);
            requestParams.addBodyParameter("json", re.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("数据加载数据加载","数据加载数据加载"+NEWS_URL+"?json="+re.toString());
        org.xutils.x.http().post(
                requestParams,
                new NewsRefreshCallback(this)
        );
    }

    /**
     * Taken from the "text" argument, or empty when there are no arguments; used both as channel
     * name and as search keyword.
     */
    String      channelName;
    NewsAdapter recyclerAdapter;
    ImageLoader imageLoader;

    /**
     * Rows the adapter shows; besides articles and ads it may hold a null marker between refreshed
     * and older items.
     */
    List<NewsBean.SourceEntity> newsList;
    /**
     * The latest batch from the server; NewsHandler inserts ads into it in place before copying it
     * into newsList, and a null or empty batch makes AutoLoadTask reload from page one.
     */
    List<NewsBean.SourceEntity> fetchedPage;
    TextView                    titleView;
    private RelativeLayout loadingLayout;
    private TextView       loadingText;
    ListView                        listView;
    StringListAdapter               listAdapter;
    private Activity                hostActivity;
    /**
     * Page to request next; only page 1 makes NewsHandler replace newsList instead of appending.
     */
    int                             page        = 1;
    int                             imageSize;
    /**
     * Cleared when a next-page request starts so scroll events don't stack requests.
     */
    Boolean                         hasMore     = true;
    private int scrollOffset = 0;
    // 数据库
    FavoritesDbHelper historyDbHelper = null;
    private int       lastTop         = 0;

    @Override
    public void onAttach(Activity activity) {
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        channelName = args != null ? args.getString("text") : "";
        historyDbHelper = new FavoritesDbHelper(getActivity());
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.activity_news_channel, null);

        titleView = (TextView) rootView.findViewById(R.id.tV_menuTitle);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_layout);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        listView = (ListView) rootView.findViewById(R.id.lv_menu);

        screenHeight = ((WindowManager) (getActivity().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getHeight();
        screenWidth = ApiClient.getScreenWidth(getActivity());
        listView.setVisibility(View.VISIBLE);
        // e.g. a width of 1080 pixels gives 10.
        imageSize = screenWidth / 100;
        listAdapter = new StringListAdapter(getActivity(), imageSize);
        listView.setAdapter(listAdapter);

        isChannelFeed = false;
        // The loop keeps going after a match; the result is only whether any entry equals
        // channelName.
        for (int i = 0; i < ChannelManage.channels.length; i++) {
            if (ChannelManage.channels[i].equals(channelName)) {
                isChannelFeed = true;
            }
        }

        retryButton = (ImageView) rootView.findViewById(R.id.bt_updateTip);
        Common.loadImage("drawable://" + R.drawable.refresh, retryButton);

        retryButton.setOnClickListener(new RetryClickListener(this));

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Posted so the spinner is switched on once the layout is attached, while the first load
        // runs.
        refreshLayout.post(new ShowRefreshTask(this));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.newsFeed);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setRemoveDuration(200);
        recyclerView.setItemAnimator(itemAnimator);


        // 更新列表
        newsList = new ArrayList<>();
        recyclerAdapter = new NewsAdapter(getActivity(), newsList, channelName);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerAdapter.setOnItemClickListener(new ItemClickListener(this));

        recyclerView.setHasFixedSize(true);

        refreshLayout.setColorSchemeResources(R.color.red_500,
                R.color.green_500,
                R.color.yellow_500,
                R.color.blue_500);

        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        refreshLayout.setOnRefreshListener(refreshListener);

        recyclerView.addOnScrollListener(new NewsScrollListener(this, layoutManager));

        return rootView;
    }

    ImageView retryButton;

    @Override
    public void onDestroyView() {
        // A null token drops every pending message and callback, so no queued refresh or handler
        // task touches views after they go away.
        uiHandler.removeCallbacksAndMessages(null);
        refreshLayout.removeAllViews();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e("fragment可见fragment可见", isVisibleToUser + "fragment可见fragment可见fragment可见");
        // Becoming visible clears fetchedPage so AutoLoadTask takes the page-one path, then
        // requests a refresh; becoming hidden cancels a refreshTask still waiting in the queue.
        if (isVisibleToUser) {
            if (fetchedPage!=null){
                fetchedPage.clear();
            }
            refreshListener.onRefresh();
        } else {
            uiHandler.removeCallbacks(refreshTask);
        }

        super.setUserVisibleHint(isVisibleToUser);

    }

    private boolean active        = true;
}
