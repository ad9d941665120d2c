/*
 * On each scan tick from BarcodeScanHandler, posts a ScanTickRunnable to the rectView's UI thread
 * queue.
 */
package com.baidu.qingpai.barcode;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {

    ScanTimerTask(BarcodeScanHandler scanHandler) {
        this.scanHandler = scanHandler;
    }

    @Override
    public void run() {
        scanHandler.rectView.post(new ScanTickRunnable(this));
    }

    final BarcodeScanHandler scanHandler;
}
