/*
 * When run, hands an already fetched response string to the result screen, or shows the network
 * error if the network is down.
 */
package com.baidu.qingpai;

import com.baidu.qingpai.util.Utility;

final class DelayedIdentifyRunnable implements Runnable {

    DelayedIdentifyRunnable(final GeneralRecognitionResultActivity resultActivity,
                            final String response) {
        activity = resultActivity;
        this.response = response;
    }

    @Override
    public void run() {
        if (!Utility.isNetworkAvailable(activity.getApplicationContext())) {
            // 如果网络有问题，则给用户提示
            activity.showNetError();
        } else {
            // Code 3 matches GeneralResultHandler's branch that parses a response string from
            // msg.obj.
            activity.postMessage(response, 3);
        }
    }

    final GeneralRecognitionResultActivity activity;
    final String response;

}
