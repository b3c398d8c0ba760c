/*
 * List adapter showing a chosen number of identical view_item_for_comment rows.
 */
package com.tallania.kbtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallania.kbtt.R;

/**
 * 指定数量占位item的适配器
 */
public class StringArrayAdapter extends BaseAdapter {

    String[] items = null;

    Context context;
    int count;

    public StringArrayAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
        // Holds count null entries, so getItem returns null. A count of 0 gives an empty list, and
        // a negative count throws NegativeArraySizeException.
        this.items = new String[count];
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

        // Each call inflates a new identical row; position does not change its content.
        return LayoutInflater.from(this.context).inflate(R.layout.view_item_for_comment, null); //设置item布局
    }
}
