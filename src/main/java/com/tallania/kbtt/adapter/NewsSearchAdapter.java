package com.tallania.kbtt.adapter;

import android.content.Context;

import com.tallania.kbtt.bean.NewsBean;

import java.util.List;

/**
 * Search results, shown like any list of news items.
 */
public class NewsSearchAdapter extends RemoteFavoriteAdapter {

    public NewsSearchAdapter(Context context, List<NewsBean.SourceEntity> items) {
        super(context, items);
    }
}
