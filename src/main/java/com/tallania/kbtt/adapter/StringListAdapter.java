/*
 * Backs a list with a fixed number of rows, all drawing the channel_spacer layout; the String
 * array only sets the count, and its entries stay null, so getItem returns null for every
 * position.
 */
package com.tallania.kbtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallania.kbtt.R;

public class StringListAdapter extends BaseAdapter {/*String数组的列表适配器，每项都显示同一个占位布局*/

    String[]items=null;
    Context context;//用于加载布局的上下文

    public StringListAdapter(Context context, int count) {
        this.context = context;//初始化绑定
        items = new String[count];//按数量创建空数组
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
        // A new view is inflated on every call; convertView and position are ignored, so rows are
        // never recycled.
        return LayoutInflater.from(context).inflate(R.layout.channel_spacer,null);
    }
}
