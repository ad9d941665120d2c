/*
 * Holds its CoverScanTimerTask. Its run, posted on each timer tick, does nothing.
 */
package com.baidu.qingpai.barcode;

class CoverScanTickRunnable implements Runnable {

    CoverScanTickRunnable(CoverScanTimerTask task) {
        this.timerTask = task;
    }

    @Override
    public void run() {
    }

    final CoverScanTimerTask timerTask;

}
