/*
 * Runs on the main thread and coordinates barcode scanning. startScan runs a daemon Timer that
 * fires ScanTimerTask every 50 ms. Message 1001 stops the timer and hands the DecodedBarcode to a
 * new BarcodeResultManager, whose dialog dismissal sends 5 to resultHandler through
 * BarcodeDismissListener. Messages 5 and 1000 are forwarded to resultHandler as 3 and 10 as 9.
 * Message 12 dismisses the current dialog, and 4 resets the frame and stops the timer.
 */
package com.baidu.qingpai.barcode;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.qingpai.util.Utility;

import java.util.Calendar;
import java.util.Timer;

/**
 * This class handles barcode messages.
 */
public class BarcodeScanHandler extends Handler {

    private BarcodeResultManager resultManager = null;

    private Camera camera = null;

    private Timer scanTimer = null;

    private ScanTimerTask scanTask = null;

    private Context context = null;

    private Activity activity = null;

    BarcodeRectView rectView;

    Handler resultHandler;

    public BarcodeScanHandler(Context ctx, Camera camera, Handler resultHandler, BarcodeRectView rectView) {
        this.context = ctx;
        // ctx must be an Activity, or construction throws ClassCastException.
        this.activity = (Activity) this.context;
        this.camera = camera;
        this.resultHandler = resultHandler;
        this.rectView = rectView;
    }

    public void startScan() {

        // Calling stopScan first means repeated startScan calls leave only one timer running.
        stopScan();

        scanTimer = new Timer(true);

        scanTask = new ScanTimerTask(this);

        // The first tick runs after 50 ms, then one every 50 ms, on the timer's daemon thread.
        scanTimer.schedule(scanTask, 50, 50);
    }

    public void onBarcodeDecoded(DecodedBarcode result) {
        Log.d("TAG", "jdoe barcodeDecodeSuc");
        resultManager = new BarcodeResultManager(context, result, this);
        // The listener is replaced before handleBarcode, because the manager attaches it only when
        // it creates the dialog.
        resultManager.setDismissListener(new BarcodeDismissListener(this));

        resultManager.handleBarcode();
    }

    public void stopScan() {
        if (scanTask != null) {
            // Both the task and the timer are cancelled and nulled, so stopScan can be called any
            // number of times.
            scanTask.cancel();
            scanTask = null;
        }
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {

        Log.d("com.baidu.imagesearch", String.format("handleMesage called at %d", Calendar
                .getInstance().getTimeInMillis()));
        Log.d("BarcodeHandler", "msg is " + msg.what);

        switch (msg.what) {
        case 1001:
            // Ticks stop before the result is handled. msg.obj must be a DecodedBarcode.
            stopScan();
            onBarcodeDecoded((DecodedBarcode) msg.obj);
            break;

        case 4:
            rectView.resetFrame();
            stopScan();
            break;

        case 5:
            Utility.sendMessage(resultHandler, 3);
            break;

        case 1000:
            Utility.sendMessage(resultHandler, 3);
            break;

        case 10:
            Utility.sendMessage(resultHandler, 9);
            break;

        case 12:
            // 12 can arrive before any barcode was decoded, when no manager exists yet.
            if (this.resultManager != null) {
                resultManager.dismissDialog();
            }
            break;

        default:
            break;
        }

    }

}
