/*
 * Receives pop-up creation and closing events from WebBrowserChromeClient, which ignores
 * onWindowCreated's return value.
 */
package com.baidu.qingpai.ui;

import android.os.Message;
import android.webkit.WebView;

public interface WebWindowListener {
	public boolean onWindowCreated(WebView view, boolean isDialog, boolean isUserGesture, Message msg);
	
	public void onWindowClosed(WebView view);
}
