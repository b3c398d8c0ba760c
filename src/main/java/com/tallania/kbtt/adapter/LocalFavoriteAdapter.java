package com.tallania.kbtt.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.tallania.kbtt.bean.NewsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Rows of the local favorites table, shown like news items; the list is kept by reference.
 */
public class LocalFavoriteAdapter extends RemoteFavoriteAdapter {

    private final List<Map<String, String>> rows;

    public LocalFavoriteAdapter(List<Map<String, String>> rows, Context context) {
        super(context, null);
        this.rows = rows;
    }

    /**
     * A stored row as a news item; the image column holds a list's text form, "[a.jpg, b.jpg]".
     */
    public static NewsBean.SourceEntity toNews(Map<String, String> row) {
        NewsBean.SourceEntity item = new NewsBean.SourceEntity();
        item.setId(row.get("infomation_id"));
        item.setTitle(row.get("title"));
        item.setUrl(row.get("url"));
        item.setDate(row.get("date"));
        item.setSource(row.get("source"));
        String images = row.get("image") == null ? "" : row.get("image").replaceAll("^\\[|\\]$", "");
        item.setImage(TextUtils.isEmpty(images) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(images.split(", "))));
        return item;
    }

    @Override
    NewsBean.SourceEntity getNews(int position) {
        return toNews(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
