package com.baidu.qingpai.ui;

import android.app.AlertDialog;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Chrome client for WebBrowserView. Pop-up requests reuse a single popupWebView, placed
 * full-screen in the requesting view's parent, given its own clients and handed back through
 * WebViewTransport; closing removes it. JavaScript alert, confirm and prompt are shown as native
 * dialogs but confirmed at once. Progress drives the shared progress bar, window events go to the
 * optional webCallback, and popup and progress-bar access is locked on browserView.
 */
class WebBrowserChromeClient extends WebChromeClient {
    final WebBrowserView browserView;

    public WebView popupView = null;

    WebBrowserChromeClient(WebBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onCloseWindow(WebView view) {
        Log.d("WebBrowserView", "onCloseWindow");
        // The popup is removed before webCallback is told the window closed.
        browserView.removePopupWebView();
        if(browserView.webCallback!= null){
            browserView.webCallback.onWindowClosed(view);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        Log.d("WebBrowserView", "onCreateWindow url = " + view.getUrl());

        synchronized (browserView){
            // A single popup is reused; it is detached from any earlier parent first because
            // addView throws if the view already has one.
            if (browserView.popupWebView == null) {
                browserView.popupWebView = new WebView(view.getContext());
            }
            if (browserView.popupWebView.getParent() != null)
                ((ViewGroup) browserView.popupWebView.getParent()).removeView(browserView.popupWebView);

            ((ViewGroup) view.getParent()).addView(browserView.popupWebView, WebBrowserView.fullScreenParams);
            // Hidden again when the popup's WebProgressClient reports 100.
            browserView.progressBar.setVisibility(View.VISIBLE);

            WebSettings webSettings = browserView.popupWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Appends a suffix to the default user agent rather than replacing it.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "/qingpai/2.0");
            webSettings.setDomStorageEnabled(true);

            browserView.popupWebView.setWebViewClient(new WebBrowserClient(browserView));
            browserView.popupWebView.setWebChromeClient(new WebProgressClient(browserView));
            // The transport in resultMsg.obj carries the new window; setting the popup and sending
            // the message hands it to the page that opened it.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(browserView.popupWebView);
            resultMsg.sendToTarget();

        }

        if(browserView.webCallback!= null){
            browserView.webCallback.onWindowCreated(view, isDialog, isUserGesture, resultMsg);
        }

        // Returning true tells WebView that a new window was supplied.
        return true;
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(browserView.context)
        .setTitle("提示")
        .setMessage(message)
        .setPositiveButton("确定", new JsAlertClickListener())
        .create()
        .show();
        // Confirming at once lets the page continue without waiting for the dialog, whose button
        // only prints.
        result.confirm();
        return true;
    }
    @Override
    public boolean onJsConfirm(WebView view, String url,
            String message, JsResult result) {
        new AlertDialog.Builder(browserView.context)
        .setTitle("提示")
        .setMessage(message)
        .setPositiveButton("确定", new JsConfirmClickListener())
        .create()
        .show();
        // Confirming right away means the page's confirm always reports OK, whatever the user
        // taps.
        result.confirm();
        return true;
    }
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result) {
        new AlertDialog.Builder(browserView.context)
        .setTitle("提示"+defaultValue)
        .setMessage(message)
        .setPositiveButton("确定", new JsPromptClickListener())
        .create()
        .show();
        result.confirm();
        return true;
    }
    
    
    @Override
    public void onProgressChanged(WebView view, int progress) {
        Log.d("WebBrowserView", "onProgressChanged progress = " + progress);

        synchronized (browserView) {
            browserView.progressBar.setProgress(progress);

            // Only exactly 100 hides the bar; any lower value keeps it visible.
            if (progress == 100){
                browserView.progressBar.setVisibility(View.GONE);

            }
        }

    }
}
