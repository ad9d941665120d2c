/*
 * A Runnable posted on each barcode scan tick; its run does nothing.
 */
package com.baidu.qingpai.barcode;

class ScanTickRunnable implements Runnable {

    ScanTickRunnable(ScanTimerTask task) {
        this.timerTask = task;
    }

    @Override
    public void run() {
    }

    final ScanTimerTask timerTask;

}
