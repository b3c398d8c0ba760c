/*
 * Feeds a source's news into a RecyclerView. Position 0 is always a subscribe row, and later rows
 * choose a three-image, one-image or text layout by how many images the entry has. The constructor
 * reads the user and other channel lists from ChannelManage and sets subscribed if any user
 * channel has this channel's name. bindHolder labels the subscribe button from that flag and
 * attaches a SubscribeClickListener, which edits the same lists and flag and writes them back.
 * Entry 0 of the list supplies the subscribe row's title and is never shown as news.
 */
package com.tallania.kbtt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallania.kbtt.R;
import com.tallania.kbtt.activity.MyApplication;
import com.tallania.kbtt.bean.ChannelItem;
import com.tallania.kbtt.bean.ChannelManage;
import com.tallania.kbtt.bean.NewsBean;
import com.tallania.kbtt.util.Common;
import com.tallania.kbtt.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅源新闻列表适配器:首项为订阅项,其余按图片数量(三张,一张,无图)区分布局
 */
public class NewsSourceAdapter extends RecyclerView.Adapter {


    /**
     * Held by reference, and getItemCount is its size, so an empty list shows no subscribe row
     * either.
     */
    private List<NewsBean.SourceEntity> sources;//新闻列表中所有的新闻数据条目

    private LayoutInflater inflater;
    /**
     * Null until setOnItemClickListener is called. Holders take the listener when they are
     * created, so set it before rows are created or earlier rows miss it.
     */
    private OnItemClickListener2 listener;

    /**
     * Type ids returned by getItemViewType and switched on in bindHolder; each one picks a single
     * layout in createHolder.
     */
    private final int typeText = 0;
    private final int typeOneImage = 1;
    private final int typeThreeImage = 3;
    private final int typeSubscribe = 4;


    /**
     * Replaced in the constructor, where the cast needs getUserChannel to return an ArrayList or
     * it throws ClassCastException.
     */
    ArrayList<ChannelItem> userChannels = new ArrayList<>();//用户已订阅的栏目
    ArrayList<ChannelItem> otherChannels = new ArrayList<>();//待订阅的栏目
    Context context;
    String channelName;
    boolean subscribed = false;//标记此栏目是否已经被订阅

    public NewsSourceAdapter(Context context, List<NewsBean.SourceEntity> sources, String channelName) {

        this.sources = sources;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.channelName = channelName;


        //判断此栏目是否已经被订阅
        userChannels = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.getInstance().getDbHelper()).getUserChannel();
        otherChannels = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.getInstance().getDbHelper()).getOtherChannel();

        // Scans the whole list; one name match is enough to mark the channel subscribed.
        for (int i = 0; i < userChannels.size(); i++) {
           if (userChannels.get(i).getName().equals(channelName)) {
               subscribed = true;
           }
        }
    }


    private NewsBean.SourceEntity getSource(int position) {
        return sources.get(position);
    }


    @Override
    public int getItemViewType(int position) {

        int viewType;

        sources.get(position).getType();

        List<String> images = sources.get(position).getImage();
        // A null image list counts as zero images, which gives the text layout.
        int imagesSize = images == null ? 0 : images.size();

        if (position == 0) {
            //订阅细胞
            viewType = typeSubscribe;
        } else {
            Log.e("TAG", imagesSize + "type");
            // Only exactly 3 or 1 images get an image layout; 2 or 4 images fall to text.
            if (imagesSize == 3) {
                viewType = typeThreeImage;
            } else if (imagesSize == 1) {
                viewType = typeOneImage;
            } else {
                viewType = typeText;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NewsViewHolder createHolder(ViewGroup parent, int viewType) {

        View view;

        // Each layout is inflated with a null parent, and every result is wrapped in the same
        // holder class.
        if (viewType == typeThreeImage) {
            //三张图
            view = View.inflate(parent.getContext(), R.layout.item_news_three_image, null);
        } else if (viewType == typeOneImage) {
            //一张图
            view = View.inflate(parent.getContext(), R.layout.item_news_one_image, null);
        }else if (viewType == typeSubscribe){
            //订阅
            view = View.inflate(parent.getContext(), R.layout.item_subscribe, null);
        }else {
            //纯文字
            view = View.inflate(parent.getContext(), R.layout.item_news_text, null);
        }

        return new NewsViewHolder(view, listener);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewsViewHolder) holder, position);
    }

    public void bindHolder(final NewsViewHolder holder, final int position) {

        NewsBean.SourceEntity source = getSource(position);

        // Recomputes the type, which matches the one used to create this holder, so only the
        // fields of that layout are set.
        switch (getItemViewType(position)) {

            case typeThreeImage:
                //三张图
                holder.titleView.setText(source.getTitle());
                holder.sourceView.setText(source.getSource());
                holder.dateView.setText(TimeFormatter.formatDate(source.getDate()));
                // The three-image type guarantees that indices 0 to 2 exist.
                Common.loadImage(source.getImage().get(0), holder.imageView1);
                Common.loadImage(source.getImage().get(1), holder.imageView2);
                Common.loadImage(source.getImage().get(2), holder.imageView3);
                break;
            case typeOneImage:
                holder.titleView2.setText(source.getTitle());
                holder.sourceView2.setText(source.getSource());
                holder.dateView2.setText(TimeFormatter.formatDate(source.getDate()));
                Common.loadImage(source.getImage().get(0), holder.imageView4);
                break;
            case typeText:
                holder.titleView3.setText(source.getTitle());
                holder.sourceView3.setText(source.getSource());
                holder.dateView3.setText(TimeFormatter.formatDate(source.getDate()));
                break;
            case typeSubscribe:
                //订阅细胞
                holder.titleOnly.setText(source.getTitle());
                if (subscribed) {
                    holder.subscribeButton.setText("取消");
                } else {
                    holder.subscribeButton.setText("订阅");
                }

                // A new listener is attached on every bind, replacing the previous one for this
                // holder.
                holder.subscribeButton.setOnClickListener(new SubscribeClickListener(NewsSourceAdapter.this, holder));

                break;
        }
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }
}
