/*
 * Default dismiss listener of BarcodeResultManager. On dismissal it only writes a debug log and
 * keeps a reference to its manager.
 */
package com.baidu.qingpai.barcode;

import android.content.DialogInterface;

import com.baidu.qingpai.util.QingPaiLog;

class ResultDismissListener implements DialogInterface.OnDismissListener {

    ResultDismissListener(BarcodeResultManager resultManager) {
        this.manager = resultManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        QingPaiLog.logDebug("BarcodeResultManager", "dialog onDismiss");

    }

    final BarcodeResultManager manager;

}
