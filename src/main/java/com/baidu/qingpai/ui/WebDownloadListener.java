/*
 * Turns every WebView download request into an openInBrowser call with only the URL; user agent,
 * content disposition, MIME type and length are ignored.
 */
package com.baidu.qingpai.ui;

import android.webkit.DownloadListener;

class WebDownloadListener implements DownloadListener {

    final WebBrowserView browserView;
    
    WebDownloadListener(WebBrowserView browserView) {
        this.browserView = browserView;
    }
    
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        browserView.openInBrowser(url);
    }

}
