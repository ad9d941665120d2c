package com.baidu.qingpai.util;

import android.content.Context;

/**
 * 使用工厂方法，根据不同的android版本，返回不同版本android对应的ClipboardManager。
 */
public abstract class ClipboardHelper {
    protected static Context appContext = null;

    public static ClipboardHelper create(Context context) { // @begin create
        // The application context is kept so that subclass constructors can read it. Those
        // constructors must run only after this assignment.
        appContext = context.getApplicationContext();
        boolean isModern = AndroidVersion.isModernAndroid();
        // The choice depends only on isModernAndroid. Callers use the copyText contract and never
        // see which helper they got.
        return isModern ? new ModernClipboardHelper() : new LegacyClipboardHelper();
    } /* @end create */

    public abstract void copyText(CharSequence selected);
}

	/* vim: set expandtab ts=4 sw=4 sts=4 tw=100: */
