/*
 * Callback that receives a clicked row view and its list position.
 */
package com.tallania.kbtt.adapter;

import android.view.View;

public interface OnItemClickListener2 {
    void onItemClick(View view, int position);
}
