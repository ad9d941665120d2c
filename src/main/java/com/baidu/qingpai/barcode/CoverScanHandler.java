/*
 * Runs on the main thread and coordinates cover scanning. startScan runs a daemon Timer that fires
 * CoverScanTimerTask every 50 ms. Message 1005 carries a cover string; it stops the timer and
 * starts a CoverIdentifyThread when the network is available, and otherwise sends 4 to
 * resultHandler. Message 1007 carries the identification result and may open
 * GeneralRecognitionResultActivity with it. recognizeThread holds the one recognition in flight,
 * and cancelRecognition ends it. Messages 1004 and 5 are forwarded as 4, and 4 stops the timer.
 */
package com.baidu.qingpai.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.qingpai.GeneralRecognitionResultActivity;
import com.baidu.qingpai.PaiPaiLeActivity;
import com.baidu.qingpai.R;
import com.baidu.qingpai.identify.CoverIdentifyThread;
import com.baidu.qingpai.util.Utility;
import com.baidu.qingpai.viewpager.MainViewPager;

import java.util.Calendar;
import java.util.Timer;

/**
 * This class handles cover scan messages.
 */
public class CoverScanHandler extends Handler {

    private Timer scanTimer = null;

    private CoverScanTimerTask scanTask = null;

    private Context context = null;

    private Activity activity = null;

    private CoverIdentifyThread recognizeThread = null;
    
    private Camera camera = null;
    
    CoverScanRectView rectView;
    
    private Handler resultHandler;
    
    public CoverScanHandler(Context ctx, Camera camera, Handler resultHandler, CoverScanRectView rectView) {
        this.context = ctx;
        // ctx must be an Activity, or construction throws ClassCastException.
        this.activity = (Activity) this.context;
        this.camera = camera;
        this.resultHandler = resultHandler;
        this.rectView = rectView;
    }
    
    private void startRecognition(CoverScanHandler handler, String cover) {

        // A null cover does nothing: no thread is started and no message is sent.
        if (cover != null) {

            // The network is checked first, so an offline device reports 4 at once instead of
            // starting a thread.
            if (false == Utility.isNetworkAvailable(this.context)) {
                Utility.sendMessage(resultHandler, 4);
            } else {
                // The thread is given this handler, so it can post messages back here.
                recognizeThread = new CoverIdentifyThread(this.context,
                        this, cover);
                recognizeThread.start();
            }
        }
    }

    
    public void startScan() {

        // Calling stopScan first means repeated startScan calls leave only one timer running.
        stopScan();

        scanTimer = new Timer(true);

        scanTask = new CoverScanTimerTask(this);

        scanTimer.schedule(scanTask, 50, 50);
    }

    public void cancelRecognition() {
        if (recognizeThread != null) {
            // Nulling the field makes later calls do nothing until a new recognition starts.
            recognizeThread.cancel();
            recognizeThread = null;
        }
    }


    public void stopScan() {
        if (scanTask != null) {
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
        case 1005:
            stopScan();
            startRecognition(this, (String) msg.obj);
            break;

        case 1004:
            Log.d("TAG", "jdoe MSG_BARCODE_DETECT_FAIL");
            Utility.sendMessage(resultHandler, 4);
            break;

        case 5:
            Utility.sendMessage(resultHandler,
                    4);
            break;

        case 1007:
            String cover = (String) msg.obj;
            // A null result is reported as 4. A non-null one is checked against three flags of
            // other classes before it is shown.
            if (cover == null) {
                Utility.sendMessage(resultHandler, 4);
            } else {
                if (PaiPaiLeActivity.isCameraSuspended) {
                    // While the camera is suspended, the result is reported as 7 instead of being
                    // shown.
                    Utility.sendMessage(resultHandler, 7);
                } else {

                    // If any of the three conditions fails, no message is sent and recognizeThread
                    // keeps its reference.
                    if(MainViewPager.isBookMode &&  !PaiPaiLeActivity.isInBackground && !PaiPaiLeActivity.isResumeSuppressed) {
                        // The pager's timers are cancelled before the result activity starts.
                        MainViewPager.cancelTimers();
                        Intent intent = new Intent(context, GeneralRecognitionResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cover", cover);
                        intent.putExtras(bundle);
                        // The cover string reaches the result activity as the "cover" extra in a
                        // Bundle.
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        // The thread is cancelled and cleared only after the activity has been
                        // launched.
                        cancelRecognition();
                    }

                }
            }
            break;

        case 4:
            stopScan();
            break;

        default:
            break;
        }

    }

}
