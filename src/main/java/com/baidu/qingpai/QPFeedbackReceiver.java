/*
 * Overrides the feedback receiver callback a to log each incoming message and, when the message is
 * non-empty, store a feedback flag through Utility.
 */
package com.baidu.qingpai;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.feedback.BDFeedbackReceiver;
import com.baidu.qingpai.util.Utility;

public class QPFeedbackReceiver extends BDFeedbackReceiver {

    @Override
    public void a(Context context, String msg) {
        Log.d("MyFeedbackReceiver", "Receive fb msg: " + msg);
        if (!TextUtils.isEmpty(msg)) {
            Utility.saveFeedbackFlag(context, true);
        }
    }
}
