package com.baidu.qingpai.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Callbacks relayed by WebBrowserClient. The boolean from shouldOverrideUrlLoading does not change
 * what the client returns.
 */
public interface WebPageListener {

    public void onPageFinished(WebView view, String url);
    
    public void onPageStarted(WebView view, String url, Bitmap favicon);
    
    public boolean shouldOverrideUrlLoading(WebView view, String url);
}
