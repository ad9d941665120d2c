/*
 * Passes a home-key press on to the result activity given at construction, which cancels its page
 * load; a recent-apps press does nothing, so loading goes on.
 */
package com.baidu.qingpai;

import android.util.Log;

import com.baidu.qingpai.util.HomePressListener;

final class ResultPageHomeListener implements HomePressListener {

    ResultPageHomeListener(final GeneralRecognitionResultActivity generalRecognitionResultActivity) {
        activity = generalRecognitionResultActivity;
    }

    @Override
    public void onHomePressed() {
        Log.d("GeneralRecognitionResultActivity", "on home pressed");
        activity.cancelLoad();
    }

    @Override
    public void onRecentAppsPressed() {
    }

    final GeneralRecognitionResultActivity activity;
}
