/*
 * RecyclerView holder for NewsSourceAdapter rows that looks up the views of all four row layouts
 * by id and forwards row clicks to an OnItemClickListener2. Views whose ids are missing from the
 * inflated layout stay null, so each bind case must use only its own layout's fields.
 */
package com.tallania.kbtt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.kbtt.R;

public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * May be null; clicks are then ignored.
     */
    private OnItemClickListener2 listener;

    TextView titleView; //标题
    TextView sourceView; //出处
    TextView dateView; //日期
    ImageView imageView1; //三张图的图片
    ImageView imageView2;
    ImageView imageView3;
    TextView titleView2; //单张图的三个资源
    TextView sourceView2;
    TextView dateView2;
    ImageView imageView4; //单张图的图片
    TextView titleView3; //纯文字新闻的三个资源
    TextView sourceView3;
    TextView dateView3;

    /**
     * Filled only for the subscribe layout; SubscribeClickListener reads titleOnly's text and the
     * button's label.
     */
    TextView titleOnly; //仅标题
    Button subscribeButton;

    public NewsViewHolder(View itemView, OnItemClickListener2 listener) {
        super(itemView);
        // findViewById gives null for ids absent from this layout.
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

        this.titleOnly = (TextView) itemView.findViewById(R.id.textview_title_subscribe);
        this.subscribeButton = (Button) itemView.findViewById(R.id.button_subscribe);

        this.listener = listener;
        // The row view itself is the click target.
        itemView.setOnClickListener(this);

	}

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // Reports the position at click time, so it follows later inserts and removals.
            this.listener.onItemClick(v, this.getPosition());
        }
    }
}
