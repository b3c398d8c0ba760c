/*
 * Posted to the fragment's handler for every refresh request; picks a first-page load or an
 * incremental refresh.
 */
package com.tallania.kbtt.fragment;

class AutoLoadTask implements Runnable {
    final NewsFragment fragment;

    AutoLoadTask(NewsFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {

        // No batch yet: reload from page one; otherwise drop the count row and refresh.
        if (fragment.fetchedPage == null || fragment.fetchedPage.size() == 0){
            fragment.page=1;
            fragment.loadChannelNews(fragment.channelName);
        }else {
            fragment.recyclerAdapter.removeUpdateCountRow(0);
            fragment.refreshChannelNews(fragment.channelName);



        }

    }
}
