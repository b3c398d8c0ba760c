package com.tallania.kbtt.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final NewsFragment fragment;

    BackClickListener(NewsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.loadChannelNews(fragment.channelName);
    }
}
