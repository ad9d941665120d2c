package com.baidu.qingpai.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Callbacks relayed by WebBrowserClient. true from shouldOverrideUrlLoading means the listener has
 * taken the URL, and the WebView does not load it.
 */
public interface WebPageListener {

    public void onPageFinished(WebView view, String url);
    
    public void onPageStarted(WebView view, String url, Bitmap favicon);
    
    public boolean shouldOverrideUrlLoading(WebView view, String url);
}
