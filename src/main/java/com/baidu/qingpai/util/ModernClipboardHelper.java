/*
 * Copies text to the clipboard with the android.content ClipboardManager. Each copy wraps the text
 * in a plain-text ClipData and sets it as the primary clip. The manager comes from the application
 * context stored by the base class's create, so create must run before this class is built.
 */
package com.baidu.qingpai.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 使用android新的ClipboardManager：ClipboardManager的部分接口在android某版本以上才支持。
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class ModernClipboardHelper extends ClipboardHelper {
	/**
	 * Static, so each new instance replaces the manager held for all of them.
	 */
	private static ClipboardManager clipboardManager = null;
	private static ClipData clipData = null;

	@SuppressLint("ServiceCast")
	public ModernClipboardHelper() {
		clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public void copyText(CharSequence selected) { // @begin copyText
		// Android version 3.0+
		//否则setPrimaryClip中不知道是什么类型的数据
		clipData = ClipData.newPlainText("text/plain", selected);
		clipboardManager.setPrimaryClip(clipData);
	} /* @end copyText */

}

	/* vim: set expandtab ts=4 sw=4 sts=4 tw=100: */
