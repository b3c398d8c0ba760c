/*
 * Builds an intent for DetailActivity4 that carries the item's fields as extras, under the keys
 * that screen reads.
 */
package com.tallania.kbtt.activity;

import android.content.Context;
import android.content.Intent;

import com.tallania.kbtt.bean.NewsBean;

import java.util.ArrayList;

/**
 * The intent that opens an item's article, with the extras DetailActivity4 reads.
 */
public class ArticleIntent {

    public static Intent of(Context context, NewsBean.SourceEntity item) {
        Intent intent = new Intent(context, DetailActivity4.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("url", item.getUrl());
        intent.putExtra("date", item.getDate());
        intent.putExtra("source", item.getSource());
        // The image list is copied into an ArrayList, as putStringArrayListExtra requires; a null
        // list is passed on as a null extra.
        intent.putStringArrayListExtra("images", item.getImage() == null ? null : new ArrayList<>(item.getImage()));
        intent.putExtra("ad_url", item.getAd_url());
        return intent;
    }
}
