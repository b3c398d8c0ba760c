/*
 * Shows a web page whose address arrives as the "url" intent extra, in a WebView with JavaScript
 * on and pages scaled to fit the screen width. onCreate reads the extra, reports app start to the
 * push agent, wires the back and menu buttons to onClick, then calls initWebView. initWebView
 * loads the page and attaches chrome, page and download handlers built around this activity. Back
 * navigation walks through the WebView's own history before leaving the activity.
 */
package com.tallania.kbtt.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.tallania.kbtt.R;
import com.umeng.message.PushAgent;

public class AdDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the intent in onCreate before initWebView uses it, so it is null only if the extra
     * is absent.
     */
    String url = null;
    private ImageButton backButton;
    private ImageButton menuButton;
    private WebView webView;
    WebSettings webSettings;
    Boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);
        Log.e("新的webview页面打开","新的webview页面打开新的webview页面打开");
        url = getIntent().getStringExtra("url");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        backButton = (ImageButton) findViewById(R.id.detail_back);
        menuButton = (ImageButton) findViewById(R.id.menus);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode makes pages laid out for wide screens zoom out to fit
        // the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeHandler(this));
        webView.setWebViewClient(new WebViewClientHandler(this));

        webView.setDownloadListener(new DownloadHandler(this));
    }
    /**
     * Returns true only when the package manager finds the named package; the not-found exception
     * is caught and printed, leaving packageInfo null, so the method returns false.
     */
    final boolean isPackageInstalled(Context context, String packageName){
        PackageInfo packageInfo=null;
        try {
            packageInfo=context.getPackageManager().getPackageInfo(packageName,0);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(packageInfo == null){return false;}
        else{return true;}
    }



    @Override
    public void onBackPressed() {
        // Steps back one page while the WebView has history; only when it has none does the
        // default handling close the activity.
        if (webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.detail_back:
                onBackPressed();
                break;
            case R.id.menus:
                showPopup(menuButton);
                break;
        }
    }
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v, Gravity.RIGHT);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_ad_detail, popup.getMenu());
        popup.show();
        // Menu item clicks are handled by a PopupMenuItemListener built around this activity.
        popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
    }
}
