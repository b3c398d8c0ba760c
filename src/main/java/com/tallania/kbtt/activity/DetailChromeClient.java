package com.tallania.kbtt.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress on the detail screen's progress bar.
 */
class DetailChromeClient extends WebChromeClient {
    final DetailActivity4 activity;

    DetailChromeClient(DetailActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }
}
