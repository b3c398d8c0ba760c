/*
 * Applies server results to the feed on the handler's thread, chosen by message code: 1 for a
 * load, 2 for a plain append, 3 for a pull-down refresh. Codes 1 and 3 mix ads from getQqAdList
 * into fetchedPage before it joins newsList, except in the 美女 and 段子 channels. Ads are taken in
 * order, with the position shared through MyApplication. Code 3 puts new items above the old ones,
 * with a count row on top and a null marker in between.
 */
package com.tallania.kbtt.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tallania.kbtt.activity.MyApplication;
import com.tallania.kbtt.bean.NewsBean;

class NewsHandler extends Handler {
    final NewsFragment fragment;

    NewsHandler(NewsFragment f) {
        this.fragment = f;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.retryButton.setVisibility(View.GONE);
                if (fragment.page == 1 && fragment.newsList != null)
                    fragment.newsList.clear();    //初次加载或者下拉刷新（覆盖原始数据）


                boolean basicChannel = fragment.channelName.equals("美女") | fragment.channelName.equals("段子") ;
                if (!basicChannel){
                    // No ads are inserted when the ad list is empty or the batch is empty.
                    if (MyApplication.getInstance().getQqAdList().size() != 0) {
                        if (fragment.fetchedPage.size() != 0) {
                            fragment.adCursor = MyApplication.getInstance().getAdCursor();
                            for (int i = 0; i < fragment.fetchedPage.size(); i++) {
                                // The batch grows as ads go in, so indices count the new rows too:
                                // an 18-item batch gets ads at 5, 10 and 15 and ends at 21 rows;
                                // index 20 is skipped and 25 is past the end.
                                if (i != 0 && i % 5 == 0 && i % 20 != 0) {

                                    NewsBean.SourceEntity adSource =
                                            new NewsBean.SourceEntity(MyApplication.getInstance().getQqAdList().get(fragment.adCursor).getIconUrl(),
                                                    MyApplication.getInstance().getQqAdList().get(fragment.adCursor).getImgUrl(),
                                                    MyApplication.getInstance().getQqAdList().get(fragment.adCursor).getTitle(),
                                                    MyApplication.getInstance().getQqAdList().get(fragment.adCursor).getDesc(),
                                                    MyApplication.getInstance().getQqAdList().get(fragment.adCursor).isAPP(),
                                                    2, fragment.adCursor,
                                                    MyApplication.getInstance().getQqAdList().get(fragment.adCursor));

                                    fragment.fetchedPage.add(i, adSource);


                                    fragment.adCursor++;
                                    MyApplication.getInstance().setAdCursor(fragment.adCursor);
                                    // At the end of the ad list the application reloads it and the
                                    // position restarts at 0, so the next ad comes from the
                                    // reloaded list.
                                    if (fragment.adCursor == MyApplication.getInstance().getQqAdList().size()) {
                                        MyApplication.getInstance().reloadQqAds();
                                        fragment.adCursor = 0;
                                        MyApplication.getInstance().setAdCursor(fragment.adCursor);
                                    }
                                }
                            }
                        }
                    }
                }

                fragment.newsList.addAll(fragment.fetchedPage);
                fragment.recyclerAdapter.notifyDataSetChanged();

                fragment.refreshLayout.post(new StopRefreshAfterLoad(this));
                fragment.recyclerAdapter.notifyItemInserted(fragment.newsList.size());
                fragment.refreshLayout.setRefreshing(false);
                break;
            case 2:
                // Code 2 appends the batch as is, with no ads and no clearing.
                fragment.newsList.addAll(fragment.fetchedPage);
                fragment.recyclerAdapter.notifyDataSetChanged();
                break;

            case 3:
                // An empty batch changes nothing.
                if (fragment.fetchedPage.size() != 0 && fragment.fetchedPage != null) {


                    int upDateSize = fragment.fetchedPage.size();
                    fragment.titleView.setText("新闻资讯推荐引擎有" + fragment.fetchedPage.size() + "条更新");

                    // Drops the first null, the marker left by the previous refresh, before a new
                    // one is added below.
                    fragment.newsList.remove(null);

                    basicChannel = fragment.channelName.equals("美女") | fragment.channelName.equals("段子") ;
                    if (!basicChannel){
                        if (MyApplication.getInstance().getQqAdList().size() != 0) {
                            if (fragment.fetchedPage.size() != 0) {
                                fragment.adCursor = MyApplication.getInstance().getAdCursor();
                                for (int i = 0; i < fragment.fetchedPage.size(); i++) {
                                    // Index 0 and multiples of 10 are skipped: an 18-item refresh
                                    // gets ads at 5 and 15, growing to 20 rows.
                                    if (i % 5 == 0 && i % 10 != 0) {
                                        NewsBean.SourceEntity adSource = new NewsBean.SourceEntity(MyApplication.getInstance().getQqAdList().get(fragment.adCursor).getIconUrl(),
                                                MyApplication.getInstance().getQqAdList().get(fragment.adCursor).getImgUrl(),
                                                MyApplication.getInstance().getQqAdList().get(fragment.adCursor).getTitle(),
                                                MyApplication.getInstance().getQqAdList().get(fragment.adCursor).getDesc(),
                                                MyApplication.getInstance().getQqAdList().get(fragment.adCursor).isAPP(),
                                                2, fragment.adCursor,
                                                MyApplication.getInstance().getQqAdList().get(fragment.adCursor));

                                        fragment.fetchedPage.add(i, adSource);


                                        fragment.adCursor++;
                                        MyApplication.getInstance().setAdCursor(fragment.adCursor);
                                        if (fragment.adCursor == MyApplication.getInstance().getQqAdList().size()) {
                                            MyApplication.getInstance().reloadQqAds();
                                            fragment.adCursor = 0;
                                            MyApplication.getInstance().setAdCursor(fragment.adCursor);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The three inserts at index 0 give this order: count row, new items with ads,
                    // null marker, then the old rows.
                    fragment.newsList.add(0, null);
                    fragment.newsList.addAll(0, fragment.fetchedPage);
                    // upDateSize was counted before ads went in, so the count row and the title
                    // report news items only, e.g. 18 even though 20 rows are added.
                    NewsBean.SourceEntity upDateSource = new NewsBean.SourceEntity("", "", upDateSize + "", "", false, 3, fragment.adCursor, null);
                    fragment.newsList.add(0, upDateSource);


                    fragment.recyclerAdapter.notifyDataSetChanged();

                    fragment.refreshLayout.post(new StopRefreshAfterInsert(this));
                    // The count-row task runs through the fragment's handler one second later, so
                    // onDestroyView's clear cancels it.
                    fragment.uiHandler.postDelayed(new HideUpdateCountTask(this), 1000);
                    fragment.recyclerAdapter.notifyItemInserted(fragment.newsList.size());
                }

                break;
        }
    }
}
