package com.baidu.qingpai.barcode;

import android.content.DialogInterface;

import com.baidu.qingpai.util.Utility;

/**
 * This class handles the dismissal of the barcode dialog.
 */
class BarcodeDismissListener implements DialogInterface.OnDismissListener {

    /**
     * The constructor for BarcodeDismissListener
     * 
     * @param scanHandler
     */
    BarcodeDismissListener(BarcodeScanHandler scanHandler) {
        this.scanHandler = scanHandler;
    }

    /**
     * Every dismissal sends 5 to the scan handler's resultHandler; the dialog argument is not
     * read.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Utility.sendMessage(scanHandler.resultHandler, 5);

    }

    final BarcodeScanHandler scanHandler;

}
