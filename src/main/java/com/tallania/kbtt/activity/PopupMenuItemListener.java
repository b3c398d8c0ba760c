/*
 * Handles AdDetailActivity's popup menu: refresh reloads the page in its web_view, the browser
 * item hands activity.url to any app that takes ACTION_VIEW, and any other item returns false as
 * unhandled.
 */
package com.tallania.kbtt.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.tallania.kbtt.R;

/**
 * The ad page's menu: reload the page, or open its url in a browser.
 */
class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final AdDetailActivity activity;

    PopupMenuItemListener(AdDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                ((WebView) activity.findViewById(R.id.web_view)).reload();
                return true;
            case R.id.action_open_browser:
                // startActivity throws ActivityNotFoundException when no app can view the url.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.url)));
                return true;
        }
        return false;
    }
}
