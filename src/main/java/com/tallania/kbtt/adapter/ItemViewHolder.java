/*
 * RecyclerView holder that looks up views from several row layouts by id and forwards row clicks.
 * Only ids present in the inflated layout yield views, and the other fields stay null. Binding
 * code must therefore touch only the fields of the row type it inflated. A click anywhere on the
 * row goes to the listener together with the holder's position at click time.
 */
package com.tallania.kbtt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallania.kbtt.R;

/**
 * Implements the click listener itself, so no extra listener object is made per row.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * May be null; onClick then does nothing.
     */
    private OnItemClickListener listener;


    /**
     * These first six ids are also used by NewsViewHolder, so the same layouts can fill either
     * holder.
     */
    TextView titleView; //标题
    TextView sourceView; //出处
    TextView dateView; //日期
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    TextView titleView2; //单张图片新闻的三个资源
    TextView sourceView2;
    TextView dateView2;
    ImageView imageView4;
    TextView titleView3; //纯文字新闻的三个资源
    TextView sourceView3;
    TextView dateView3;
    TextView titleView4;
    TextView sourceView4;
    ImageView imageView5;
    WebView webView;
    ImageView imageView6;//广告标记
    TextView titleView5;
    TextView sourceView5;
    TextView dateView4;
    ImageView imageView7;
    TextView titleView6;
    TextView sourceView6;
    private ImageView imageView8;
    private ImageView imageView9;
    private ImageView imageView10;
    private TextView dateView5;
    private TextView titleView7;
    ImageView imageView11;
    TextView dateView6;
    TextView sourceView7;
    /**
     * Cast to RelativeLayout, so if layout_ad_root is present it must be that type or the cast
     * throws.
     */
    RelativeLayout rootLayout;
    TextView extraTitle;
    TextView extraTitle2;

    public ItemViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        // findViewById returns null for an id absent from this row's layout, and casting null
        // succeeds, so absent views just leave null fields.
        this.titleView = (TextView) itemView.findViewById(R.id.textview_title_news3);
        this.sourceView = (TextView) itemView.findViewById(R.id.textview_source_news3);
        this.dateView = (TextView) itemView.findViewById(R.id.textview_date_news3);
        this.imageView1 = (ImageView) itemView.findViewById(R.id.view_news_image_1);
        this.imageView2 = (ImageView) itemView.findViewById(R.id.view_news_image_2);
        this.imageView3 = (ImageView) itemView.findViewById(R.id.view_news_image_3);
        this.titleView2 = (TextView) itemView.findViewById(R.id.textview_title_news_only_one);
        this.sourceView2 = (TextView) itemView.findViewById(R.id.textview_source_news_only_one);
        this.dateView2 = (TextView) itemView.findViewById(R.id.textview_date_news_only_one);
        this.imageView4 = (ImageView) itemView.findViewById(R.id.image_news2);
        this.titleView3 = (TextView) itemView.findViewById(R.id.textview_tiltle_news_only_two);
        this.sourceView3 = (TextView) itemView.findViewById(R.id.textview_source_news_only_two);
        this.dateView3 = (TextView) itemView.findViewById(R.id.textview_date_news_only_two);
        this.titleView4 = (TextView) itemView.findViewById(R.id.textview_title_news2);
        this.sourceView4 = (TextView) itemView.findViewById(R.id.textview_source_news2);
        this.imageView5 = (ImageView) itemView.findViewById(R.id.iamgeview_test);
        this.webView = (WebView) itemView.findViewById(R.id.webView_text);
        this.imageView6 = (ImageView) itemView.findViewById(R.id.image_ad_item);
        this.titleView5 = (TextView) itemView.findViewById(R.id.textview_title_item);
        this.sourceView5 = (TextView) itemView.findViewById(R.id.textview_source_item);
        this.dateView4 = (TextView) itemView.findViewById(R.id.textview_date_item);
        this.imageView7 = (ImageView) itemView.findViewById(R.id.image_oneImage_item);
        this.titleView6 = (TextView) itemView.findViewById(R.id.textview_title_item2);
        this.sourceView6 = (TextView) itemView.findViewById(R.id.textview_source_item2);
        this.imageView8 = (ImageView) itemView.findViewById(R.id.image_1_item);
        this.imageView9 = (ImageView) itemView.findViewById(R.id.image_2_item);
        this.imageView10 = (ImageView) itemView.findViewById(R.id.image_3_item);
        this.dateView5 = (TextView) itemView.findViewById(R.id.textview_date_item2);
        this.titleView7 = (TextView) itemView.findViewById(R.id.textview_title_item3);
        this.imageView11 = (ImageView) itemView.findViewById(R.id.image_little_item);
        this.dateView6 = (TextView) itemView.findViewById(R.id.textview_date_item3);
        this.sourceView7 = (TextView) itemView.findViewById(R.id.textview_source_item3);
        this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.layout_ad_root);
        this.extraTitle = (TextView) itemView.findViewById(R.id.textview_title_news_extra);
        this.extraTitle2 = (TextView) itemView.findViewById(R.id.textview_title_news3_extra);

        this.listener = listener;
        // The whole row view is the click target, not any child view.
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // Passes the clicked view, which is the row itself, and its current position, so items
            // shifted after binding still report where they are now.
            this.listener.onItemClick(v, this.getPosition());
        }
    }
}
