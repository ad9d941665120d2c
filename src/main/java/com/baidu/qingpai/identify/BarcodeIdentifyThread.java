/*
 * Background thread that posts a barcode ID to the lookup service and reports the outcome to a
 * handler. While run holds a screen-dim wake lock, identifyBarcode sends a form-encoded POST of
 * device info plus the ID and reads the whole response. run then passes code 0 (response stored),
 * 1 (null response) or 2 (I/O failure) to Utility.sendMessage. Callers read the stored response
 * with getResult; cancel makes the request return null at its next check and drops the handler.
 */
package com.baidu.qingpai.identify;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.baidu.qingpai.LocationHelper;
import com.baidu.qingpai.util.DeviceInfo;
import com.baidu.qingpai.util.QingPaiLog;
import com.baidu.qingpai.util.Utility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BarcodeIdentifyThread extends Thread {

    public BarcodeIdentifyThread(final Context context, final Handler handler, final String bid) {
        super();
        cancelled = false;
        this.context = context;
        this.handler = handler;
        this.bid = bid;
        url = "https://" + "api.example" + "/qingpaiapi/1/barcode";
    }

    public String getResult() {
        return result;
    }

    /**
     * Sets the flag that identifyBarcode checks after writing, after reading the status and after
     * reading the body. The handler reference is also cleared, so any later send in run gets null.
     */
    public void cancel() {
        cancelled = true;
        handler = null;
    }

    public void run() {
        QingPaiLog.logDebug("CommodityBarcodeThread", "CommodityBarcodeThread start time is " + System.currentTimeMillis());
        // The wake lock keeps the device awake during the request and is released on both the
        // normal and the exception path.
        final PowerManager.WakeLock wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, context.getPackageName());
        wakeLock.acquire();

        try {
            result = identifyBarcode();
            QingPaiLog.logDebug("CommodityBarcodeThread", "identifyCommodityBarcode mResult = " + result);
        } catch (IOException ex) {
            QingPaiLog.logDebug("CommodityBarcodeThread", "identifyCommodityBarcode IOException = " + ex.toString());
            ex.printStackTrace();
            Utility.sendMessage(handler, 2);
            wakeLock.release();
            return;
        }

        // A cancelled request also lands here with a null result and sends code 1.
        if (result == null) {
            QingPaiLog.logDebug("CommodityBarcodeThread", "identify mResultUrl is null");
            Utility.sendMessage(handler, 1);
        } else {
            Utility.sendMessage(handler, 0);
        }

        wakeLock.release();
    }

    private String identifyBarcode() throws IOException {
        // The context must be an Activity, because it is cast for the device info query.
        final Activity currentActivity = (Activity)context;
        final String processUrl = DeviceInfo.buildInfoQuery(context, currentActivity);
        QingPaiLog.logDebug("CommodityBarcodeThread", "identifyCommodityBarcode processUrl = " + processUrl);
        final URL requestUrl = new URL(url);
        //利用java的HTTP请求实现
        final HttpURLConnection connection = (HttpURLConnection)requestUrl.openConnection();
        // Times are in milliseconds: 20 s to connect and 30 s per read.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        QingPaiLog.logDebug("CommodityBarcodeThread", "identifyCommodityBarcode location cookie = " + LocationHelper.getUrlCookie());
        // Headers must be set before getOutputStream below, which opens the connection implicitly.
        connection.setRequestProperty("COOKIE", "BAIDULOC=" + LocationHelper.getUrlCookie());
        final DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

        // Example: a device query of a=1&b=2 and the ID 6901234567892 give the body
        // a=1&b=2&bid=6901234567892; the ID is sent as given.
        outputStream.writeBytes(processUrl + "&" + "bid=" + bid);     //将BID发送给服务器

        outputStream.flush();

        if (cancelled) {
            outputStream.close();
            return null;
        } else {
            outputStream.close();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                "utf-8"));
            // The status is read after the input stream is opened. An error status normally makes
            // getInputStream throw, which run reports as code 2.
            final String responseCode = String.valueOf(connection.getResponseCode());
            final StringBuffer buffer = new StringBuffer();
            QingPaiLog.logDebug("CommodityBarcodeThread", "identifyCommodityBarcode responseCode = " + responseCode);
            if ((responseCode != null) && (responseCode.equals("200"))) {
                if (cancelled) {
                    reader.close();
                    connection.disconnect();
                    return null;
                }
                // Every line is kept and ended with a newline, so a multi-line response stays
                // whole.
                while (true) {
                    final String line = reader.readLine();

                    if (line == null) {
                        break;
                    }
                    buffer.append(line + "\n");
                }

                outputStream.close();
                reader.close();
                if (cancelled) {
                    connection.disconnect();
                    return null;
                } else {
                    QingPaiLog.logDebug("CommodityBarcodeThread", "receive result time is " + System.currentTimeMillis());
                    QingPaiLog.logDebug("CommodityBarcodeThread", "response code is " + connection.getResponseCode());
                    connection.disconnect();
                    QingPaiLog.logDebug("CommodityBarcodeThread", "identifyCommodityBarcode finish");

                    return buffer.toString();
                }
            }
            reader.close();
            connection.disconnect();
            return null;
        }
    }

    private volatile boolean cancelled = false;
    private Context context;
    private volatile Handler handler;
    private String bid;
    private String url;
    private String result;
}
