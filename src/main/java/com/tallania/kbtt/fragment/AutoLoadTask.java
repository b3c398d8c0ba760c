package com.tallania.kbtt.fragment;

class AutoLoadTask implements Runnable {
    final NewsFragment fragment;

    AutoLoadTask(NewsFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {

        if (fragment.adList == null || fragment.adList.size() == 0){
            fragment.page=1;
            fragment.loadChannelNews(fragment.channelName);
        }else {
            fragment.recyclerAdapter.removeExpiredAd(0);
            fragment.refreshChannelNews(fragment.channelName);



        }

    }
}
