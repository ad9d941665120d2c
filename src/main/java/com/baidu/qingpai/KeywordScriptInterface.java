package com.baidu.qingpai;

import android.webkit.JavascriptInterface;

/**
 * Added to the result page's WebView as "qingpai": the page's script hands its keyword over with
 * qingpai.setKeyword(keyword). Scripts call in off the main thread, so the keyword goes to the
 * page's handler as what=16, which puts it into the search box.
 */
final class KeywordScriptInterface {

    KeywordScriptInterface(final GeneralRecognitionResultActivity generalRecognitionResultActivity) {
        activity = generalRecognitionResultActivity;
    }

    @JavascriptInterface
    public void setKeyword(final String keyword) {
        activity.postMessage(keyword, 16);
    }

    final GeneralRecognitionResultActivity activity;
}
