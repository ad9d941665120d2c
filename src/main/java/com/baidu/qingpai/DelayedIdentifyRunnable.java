package com.baidu.qingpai;

import com.baidu.qingpai.util.Utility;

final class DelayedIdentifyRunnable implements Runnable {

    DelayedIdentifyRunnable(final GeneralRecognitionResultActivity generalResultIdentifyTcpThread,
                            final String s) {
        activity = generalResultIdentifyTcpThread;
        query = s;
    }

    @Override
    public void run() {
        if (!Utility.isNetworkAvailable(activity.getApplicationContext())) {
            // 如果网络有问题，则给用户提示
            activity.showNetError();
        } else {
            activity.postMessage(query, 3);
        }
    }

    final GeneralRecognitionResultActivity activity;
    final String query;

}
