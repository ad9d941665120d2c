/*
 * Chrome client for the popup WebView that mirrors load progress onto browserView's shared
 * progress bar and hides the bar at 100. It locks on browserView, as WebBrowserChromeClient does.
 */
package com.baidu.qingpai.ui;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
    final WebBrowserView browserView;

    WebProgressClient(WebBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        Log.d("WebBrowserView", "onProgressChanged progress = " + progress);
        synchronized (browserView) {
            browserView.progressBar.setProgress(progress);

            // Only a progress of exactly 100 hides the bar.
            if (progress == 100){
                browserView.progressBar.setVisibility(View.GONE);

            }
        }

    }

}
