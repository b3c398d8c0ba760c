/*
 * Binds news items to RecyclerView rows: view type 1 marks an item with at least one image and 0
 * one without, each type inflates its own layout, and binding fills title, source and formatted
 * date, plus the first image for type 1. Subclasses reuse all of this by overriding getNews and
 * getItemCount over other data.
 */
package com.tallania.kbtt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tallania.kbtt.R;
import com.tallania.kbtt.bean.NewsBean;
import com.tallania.kbtt.util.Common;
import com.tallania.kbtt.util.TimeFormatter;

import java.util.List;

/**
 * A list of news items (from the server): title, source and date, with the first image when the
 * item has one.
 */
public class RemoteFavoriteAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * May be null when a subclass supplies rows through getNews and getItemCount instead.
     */
    private final List<NewsBean.SourceEntity> items;
    /**
     * Handed to each holder when it is created, so it reaches only holders created after it is
     * set.
     */
    private OnItemClickListener listener;

    public RemoteFavoriteAdapter(Context context, List<NewsBean.SourceEntity> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both the view type and the binding read items through here, so an override changes both.
     */
    NewsBean.SourceEntity getNews(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        List<String> images = getNews(position).getImage();
        // A null or empty image list counts as text only, so get(0) during binding is reached only
        // when an image exists.
        return images == null || images.isEmpty() ? 0 : 1;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.list_row_news_text : R.layout.list_row_news_single_image;
        return new ItemViewHolder(View.inflate(parent.getContext(), layout, null), listener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        NewsBean.SourceEntity item = getNews(position);
        if (getItemViewType(position) == 0) {
            holder.titleView3.setText(item.getTitle());
            holder.sourceView3.setText(item.getSource());
            holder.dateView3.setText(TimeFormatter.formatDate(item.getDate()));
        } else {
            holder.titleView2.setText(item.getTitle());
            holder.sourceView2.setText(item.getSource());
            holder.dateView2.setText(TimeFormatter.formatDate(item.getDate()));
            Common.loadImage(item.getImage().get(0), holder.imageView4);
        }
    }
}
