/*
 * List adapter with exactly one row, which always inflates view_item_single_for_comment.
 */
package com.tallania.kbtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallania.kbtt.R;

/**
 * 单个占位item的适配器
 */
public class SingleItemAdapter extends BaseAdapter {

    /**
     * Only its length matters: one entry gives getCount 1, and the value is returned by getItem
     * but never shown.
     */
    String[] items = {"1"};

    Context context;

    public SingleItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on each call without a parent, regardless of position and
        // convertView.
        return LayoutInflater.from(this.context).inflate(R.layout.view_item_single_for_comment, null); //设置item布局
    }
}
