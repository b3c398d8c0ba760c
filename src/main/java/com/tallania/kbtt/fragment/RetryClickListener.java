/*
 * Handles a click on the retry button by calling loadChannelNews with the fragment's current
 * channelName, so a retry repeats the same channel load.
 */
package com.tallania.kbtt.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final NewsFragment fragment;

    RetryClickListener(NewsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.loadChannelNews(fragment.channelName);
    }
}
