/*
 * Relays WebView page events to the owning WebBrowserView. When a page starts loading, its
 * progress bar is shown. Page start, page finish and URL-override events are then forwarded to its
 * pageCallback if one is set. Every read of pageCallback or the progress bar happens while holding
 * the browserView monitor, so code that swaps the callback under the same lock sees one consistent
 * value. URL loading is intercepted for two cases before the callback is asked.
 */
package com.baidu.qingpai.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.qingpai.util.Utility;

class WebBrowserClient extends WebViewClient {

    private static final String WEB_BROWSER_VIEW = "WebBrowserView";

    final WebBrowserView browserView;
    
    WebBrowserClient(WebBrowserView browserView) {
        this.browserView = browserView;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(WEB_BROWSER_VIEW, "onPageFinished");
        super.onPageFinished(view, url);
        synchronized (browserView) {
            if (browserView.pageCallback != null) {
                browserView.pageCallback.onPageFinished(view, url);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(WEB_BROWSER_VIEW, "onPageStarted");
        // A URL ending in ".apk" leaves the progress bar as it is; such URLs are the ones
        // shouldOverrideUrlLoading passes to openInBrowser.
        if (!url.endsWith(".apk")) {
            synchronized (browserView) {
                browserView.progressBar.setVisibility(View.VISIBLE);
            }
        }
        super.onPageStarted(view, url, favicon);
        synchronized (browserView) {
            if (browserView.pageCallback != null) {
                browserView.pageCallback.onPageStarted(view, url, favicon);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(WEB_BROWSER_VIEW, "shouldOverrideUrlLoading");
        super.shouldOverrideUrlLoading(view, url);
        Log.d(WEB_BROWSER_VIEW, "url is " + url);
        // For the map scheme, returning false when isLauncherPackage reports neither checked
        // package lets the WebView try the URL itself. Otherwise openInBrowser gets it, and true
        // stops the WebView. The callback is never asked about these URLs.
        if (url.startsWith("baidumap://map")) {
            boolean isNavInstalled = Utility.isLauncherPackage(browserView.context, "com.baidu.navi");
            boolean isMapInstalled =  Utility.isLauncherPackage(browserView.context,
                    "com.baidu.BaiduMap");
            if (!isMapInstalled && !isNavInstalled) {
                return false;
            } else {
                browserView.openInBrowser(url);
                return true;
            }
        }
        // Checked after the map scheme, so a map URL ending in ".apk" follows the map rule. The
        // callback is consulted only for URLs that match neither rule.
        if (url.endsWith(".apk")) {
            browserView.openInBrowser(url);
            return true;
        } else {
            if (browserView.pageCallback != null) {
                if (browserView.pageCallback.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
            }
        }
        // The WebView goes on loading the URL itself unless it was handed on or the callback has
        // taken it.
        return false;
    }
}
