/*
 * Wraps a WebView with a progress bar, the blackPageGroup overlay and an optional popup WebView,
 * and sets them up once XML inflation has produced its children. onFinishInflate finds the views
 * and calls initWebView. initWebView enables scripts, storage, multiple windows and file access,
 * and hands page, chrome and download events to listener objects built with this view.
 * hideBlackPage and openInBrowser switch the overlay back to the page, and removePopupWebView
 * detaches the popup.
 */
package com.baidu.qingpai.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.qingpai.R;
import com.baidu.qingpai.util.AndroidVersion;

public class WebBrowserView extends RelativeLayout
{

    private WebView webView;
    private ViewGroup blackPageGroup;
    private boolean blackPageShowing;
    WebPageListener pageCallback;
    WebWindowListener webCallback;
    /**
     * Kept for openInBrowser, which starts the viewing activity from it.
     */
    Context context;
    ProgressBar progressBar;
    WebView popupWebView;
    /**
     * A single layout params instance that fills the parent in both directions.
     */
    static final ViewGroup.LayoutParams fullScreenParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Only the XML constructor exists, so the view must be inflated; the WebView is configured in
     * onFinishInflate, not here.
     */
    public WebBrowserView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    void openInBrowser(String url)
    {
        try
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Failures such as no app able to view the URI are caught and printed, and the overlay
            // is hidden either way.
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        hideBlackPage();
    }

    @SuppressLint("NewApi")
    private void initWebView()
    {
        Log.d("WebBrowserView", "init");
        WebSettings settings = webView.getSettings();
        // Together with letting JavaScript open windows automatically, this lets pages ask for new
        // windows through the chrome client.
        settings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            // Api16及以上系统才支持。file域的文件不能跨域获取其他域的资源。
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        this.webView.setWebViewClient(new WebBrowserClient(this));
        this.webView.setWebChromeClient(new WebBrowserChromeClient(this));
        this.webView.setDownloadListener(new WebDownloadListener(this));
        // Looked up here, so hideBlackPage depends on onFinishInflate having run.
        this.blackPageGroup = (ViewGroup) findViewById(R.id.http_blackpage_viewgroup);
    }

    public WebView getWebView()
    {
        return webView;
    }

    public void setWebCallback(WebWindowListener callback)
    {
        webCallback = callback;
    }

    public void setPageCallback(WebPageListener callback)
    {
        pageCallback = callback;
    }

    public WebView getPopupWebView()
    {
        return popupWebView;
    }

    public void hideBlackPage()
    {
        // Turns JavaScript back on as the page is shown again; any popup becomes visible too.
        webView.getSettings().setJavaScriptEnabled(true);
        this.blackPageGroup.setVisibility(View.GONE);
        this.webView.setVisibility(View.VISIBLE);
        if (popupWebView != null)
        {
            popupWebView.setVisibility(View.VISIBLE);
        }
        this.blackPageShowing = false;
    }

    public void removePopupWebView()
    {
        // Locking on this view makes concurrent calls check and clear the popup one at a time, so
        // it is detached only once.
        synchronized (this)
        {
            if (this.popupWebView != null)
            {
                this.popupWebView.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) this.popupWebView.getParent();
                if (parent != null)
                {
                    parent.removeView(this.popupWebView);
                }
                this.popupWebView = null;
            }
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.browser_webview);
        if (AndroidVersion.isHoneycombOrLater())
        {
            progressBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Must follow the lookups above, since it configures webView.
        initWebView();
    }
}
