/*
 * Starts a barcode lookup for the result screen. It checks connectivity, then either shows the
 * network error or launches a BarcodeIdentifyThread that reports back through the activity's
 * message handler.
 */
package com.baidu.qingpai;

import com.baidu.qingpai.identify.BarcodeIdentifyThread;
import com.baidu.qingpai.util.Utility;

final class BarcodeIdentifyRunnable implements Runnable {

    BarcodeIdentifyRunnable(final GeneralRecognitionResultActivity resultActivity, final String query) {
        activity = resultActivity;
        this.query = query;
    }

    @Override
    public void run() {
        if (!Utility.isNetworkAvailable(activity.getApplicationContext())) {
            // 如果网络有问题，则给用户提示
            activity.showNetError();
        } else {
            //利用条码识别线程获取返回结果
            activity.resultLoader = new BarcodeIdentifyThread(activity, activity.messageHandler, query);
            // The thread is kept in resultLoader so that GeneralResultHandler can read its result
            // later.
            activity.resultLoader.start();
        }
    }

    final GeneralRecognitionResultActivity activity;
    final String query;

}
