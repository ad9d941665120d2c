/*
 * On each timer tick, posts a CoverScanTickRunnable to the handler's rectView, moving the tick
 * onto the UI thread.
 */
package com.baidu.qingpai.barcode;

import java.util.TimerTask;

class CoverScanTimerTask extends TimerTask {

    CoverScanTimerTask(CoverScanHandler scanHandler) {
        this.scanHandler = scanHandler;
    }

    @Override
    public void run() {
        scanHandler.rectView.post(new CoverScanTickRunnable(this));
    }

    final CoverScanHandler scanHandler;
}
