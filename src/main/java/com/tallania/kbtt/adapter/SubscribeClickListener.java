/*
 * Toggles whether NewsSourceAdapter's channel is subscribed, choosing the direction from the
 * button's current label. Subscribing inserts a channel item into the adapter's user list and
 * saves the title in preferences. Unsubscribing removes the matching item and clears those
 * preferences. Either way it broadcasts "com.refrensh.column" and rewrites the stored channels
 * from the adapter's two lists.
 */
package com.tallania.kbtt.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.tallania.kbtt.activity.MyApplication;
import com.tallania.kbtt.bean.ChannelItem;
import com.tallania.kbtt.bean.ChannelManage;

class SubscribeClickListener implements View.OnClickListener {

    final NewsSourceAdapter adapter;
    final NewsViewHolder holder;

    SubscribeClickListener(NewsSourceAdapter adapter, NewsViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The label set in bindHolder acts as the state here, so it must read exactly "订阅" for a
        // click to subscribe.
        if (holder.subscribeButton.getText().toString().equals("订阅")) {
            //订阅
            adapter.userChannels.add(1, new ChannelItem(2, adapter.channelName, 1, 1));

            adapter.subscribed = true;

            holder.subscribeButton.setText("取消");

            //保存标题
            SharedPreferences.Editor editor = adapter.context.getSharedPreferences(holder.titleOnly.getText().toString() + "_title", Context.MODE_PRIVATE).edit();
            editor.putString(holder.titleOnly.getText().toString(), holder.titleOnly.getText().toString());
            editor.commit();
        } else {
            //取消订阅
            int deleteNumberOnly = 0;
            // Keeps the last index whose name matches the channel.
            for (int i = 0; i < adapter.userChannels.size(); i++) {
                if (adapter.userChannels.get(i).getName().equals( adapter.channelName)) {
                    deleteNumberOnly = i;
                }
            }

            adapter.subscribed = false;

            adapter.userChannels.remove(deleteNumberOnly);

            holder.subscribeButton.setText("订阅");

            //清除保存的标题
            final SharedPreferences.Editor editor = adapter.context.getSharedPreferences(holder.titleOnly.getText().toString() + "_title", Context.MODE_PRIVATE)
                    .edit();
            // Clears the whole file named for this title.
            editor.clear();
            editor.commit();
        }

        //通知主页更新fragment
        Intent intent = new Intent("com.refrensh.column");
        adapter.context.sendBroadcast(intent);

        // Runs after both branches: stored channels are deleted, then the user list and the other
        // list are saved, in that order.
        ChannelManage.getManage(MyApplication.getInstance().getDbHelper()).deleteAllChannel();
        ChannelManage.getManage(MyApplication.getInstance().getDbHelper()).saveUserChannel(adapter.userChannels);
        ChannelManage.getManage(MyApplication.getInstance().getDbHelper()).saveOtherChannel(adapter.otherChannels);


    }
}
