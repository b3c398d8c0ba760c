/*
 * List adapter of channel names that reads from a list it holds by reference, so addChannel and
 * removeSelectedChannel change the caller's list as well. Each row is inflated from item_category,
 * its close image is hidden, and it shows the channel's name. Selection and edit mode act only
 * inside getView: the selected row shows empty text, and so does the last row when editing is off.
 * Callers change that state through setSelectedPosition or setEditable, and the rows reflect it
 * when they are next redrawn.
 */
package com.tallania.kbtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.kbtt.R;
import com.tallania.kbtt.bean.ChannelItem;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    private Context context;//上下文对象
    public List<ChannelItem> channels;//item数据列表

    private TextView nameView;

    /**
     * -1 means no row is selected, since no position in getView can equal it.
     */
    public int selectedPosition = -1;//选中的position
    boolean editable = true;//设置是否可编辑


    /**
     * 构造方法
     */
    public ChannelAdapter(Context context, List<ChannelItem> channels) {
        this.context = context;
        this.channels = channels;
    }

    /**
     * 获取item的具体数据
     */
    public ChannelItem getChannelItem(int position) {
        // Returns null for a null or empty list; otherwise the index must be in range.
        if (channels == null || channels.size() == 0)
            return null;
        return channels.get(position);
    }

    /**
     * 获取频道列表
     */
    public List<ChannelItem> getChannels() {
        return channels;
    }

    /**
     * 添加频道
     */
    public void addChannel(ChannelItem channel) {
        channels.add(channel);
        notifyDataSetChanged();
    }

    /**
     * 设置管理界面是否可编辑
     */
    public void setEditable(boolean editable) {
        // No redraw is requested here, so the new mode shows only on later getView calls.
        this.editable = editable;
    }

    /**
     * 删除选中位置的频道
     */
    public void removeSelectedChannel() {
        // Needs a selection set first. Resetting to -1 afterwards keeps the row that moves into
        // this index from showing blank.
        channels.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的position,并更新item
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (channels == null) ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannelItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View root = LayoutInflater.from(this.context).inflate(R.layout.item_category, null); //设置item布局

        this.nameView = (TextView) root.findViewById(R.id.text_item); //获取布局上的textView
        ImageView closeButton = (ImageView) root.findViewById(R.id.image_item);
        closeButton.setVisibility(View.GONE);

        ChannelItem channel = getChannelItem(position);

        this.nameView.setText(channel.getName()); //设置item的text

        // With 5 channels and editing off, position 4 shows empty text.
        if (!this.editable && position == this.channels.size() - 1) {
            this.nameView.setText("");
        }

        if (this.selectedPosition == position) {
            this.nameView.setText("");
        }

        return root;

    }

}
