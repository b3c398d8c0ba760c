/*
 * Click callback taking the row view and its position; NewsAdapter passes it to each holder it
 * creates.
 */
package com.tallania.kbtt.adapter;

import android.view.View;

public interface OnItemClickListener {//条目点击的监听事件
    void onItemClick(View view, int position);
}
