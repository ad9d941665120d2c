package com.baidu.qingpai.util;

import android.content.Context;

/**
 * Uses the older android.text.ClipboardManager, which create picks when isModernAndroid is false.
 */
class LegacyClipboardHelper extends ClipboardHelper {
	private static android.text.ClipboardManager clipboardManager = null;

	public LegacyClipboardHelper() {
		clipboardManager = (android.text.ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public void copyText(CharSequence selected) { // @begin copyText
		clipboardManager.setText(selected);
	} /* @end copyText */

}

	/* vim: set expandtab ts=4 sw=4 sts=4 tw=100: */
