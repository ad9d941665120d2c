/*
 * Routes one decoded barcode to its presentation. A BAR_CODE opens
 * GeneralRecognitionResultActivity with the barcode as the "barcode" extra, and a QR_CODE shows a
 * BarcodeResultDialog built from its result data. Any other type does nothing. Before the dialog
 * shows, the handler given at construction receives message 10. The dismiss listener is attached
 * when the dialog is created, so setDismissListener must be called before handleBarcode for a
 * replacement to apply.
 */
package com.baidu.qingpai.barcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.qingpai.GeneralRecognitionResultActivity;
import com.baidu.qingpai.R;
import com.baidu.qingpai.ui.BarcodeResultDialog;
import com.baidu.qingpai.util.Constants;
import com.baidu.qingpai.util.QingPaiLog;

public final class BarcodeResultManager {

    private DecodedBarcode barcode = null;

    private Context context = null;

    private Dialog resultDialog = null;

    private Handler handler;

    /**
     * This default only logs. BarcodeScanHandler replaces it with a BarcodeDismissListener.
     */
    private DialogInterface.OnDismissListener dismissListener = new ResultDismissListener(this);

    public BarcodeResultManager(Context ctx, DecodedBarcode barcodeResult, Handler handler) {
        this.context = ctx;
        this.barcode = barcodeResult;
        this.handler = handler;

    }

    private void openResultActivity() {

        if (this.barcode != null) {

            QingPaiLog.logDebug("BarcodeResultManager", "barcode content = "
                    + this.barcode.getContent());

            Intent intent = null;
            // The cast needs context to be an Activity. Any exception from building the intent,
            // starting the activity or the cast is caught and only printed, and no message is
            // sent.
            try {
                intent = new Intent(this.context,
                        GeneralRecognitionResultActivity.class);

                intent.putExtra("barcode", this.barcode);

                this.context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void showResultDialog() {

        // Relies on barcode being non-null, which handleBarcode has already required by reading
        // its type.
        this.resultDialog = new BarcodeResultDialog(this.context, barcode.getResultData());
        this.resultDialog.setOnDismissListener(this.dismissListener);

        // BarcodeScanHandler forwards 10 to its resultHandler as 9.
        // Sent before show: the 5 of a dialog that closes at once (no content) must come after it.
        Message message = new Message();
        message.what = 10;
        this.handler.sendMessage(message);
        resultDialog.show();
    }

    public void handleBarcode() {

        // barcode must be non-null here, or this throws a NullPointerException.
        Constants.BarcodeType type = this.barcode.getType();

        if (type == Constants.BarcodeType.BAR_CODE) {
            this.openResultActivity();
        } else if (type == Constants.BarcodeType.QR_CODE) {
            this.showResultDialog();
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void dismissDialog() {

        // Only a dialog that is still showing is dismissed and forgotten, so a second call does
        // nothing.
        if (null != this.resultDialog && this.resultDialog.isShowing()) {
            this.resultDialog.dismiss();
            this.resultDialog = null;
        }

    }

}
