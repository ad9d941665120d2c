package com.baidu.qingpai.util;

import android.os.Build;

/**
 * Platform version checks for the calls that need a newer API.
 */
public final class AndroidVersion {

    /**
     * View.setX/setY, camera release after capture.
     */
    public static boolean isHighVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * WebView.onPause/onResume and android.content.ClipboardManager are public from API 11.
     */
    public static boolean isModernAndroid() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Camera.Parameters.setFocusAreas exists from API 14.
     */
    public static boolean supportsFocusAreas() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
