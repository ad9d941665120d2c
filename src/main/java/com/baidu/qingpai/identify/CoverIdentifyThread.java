/*
 * Background thread that uploads a base64 image for cover recognition and posts the outcome to a
 * handler. run holds a screen-dim wake lock, calls requestCover and stores its result. It then
 * sends message 1007 with the response in obj, or 1004 with null. requestCover returns null for a
 * null image, any exception, cancellation or a non-200 status. cancel sets the flag, clears the
 * stored result and drops the handler so that nothing is sent.
 */
package com.baidu.qingpai.identify;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.baidu.qingpai.LocationHelper;
import com.baidu.qingpai.util.DeviceInfo;
import com.baidu.qingpai.util.QingPaiLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CoverIdentifyThread extends Thread {

    public CoverIdentifyThread(final Context context, final Handler handler, final String imageBase64) {
        super();
        cancelled = false;
        this.context = context;
        this.handler = handler;
        this.imageBase64 = imageBase64;
        url = "https://" + "api.example" + "/qingpaiapi/1/cover";
    }

    private void sendResult(final String result, final int what, final int delayMillis) {
        // The handler is copied to a local first, so a cancel between the null check and the send
        // cannot clear it mid-call.
        final Handler target = handler;
        if (target != null) {
            Message msg = target.obtainMessage();
            msg.what = what;
            msg.obj = result;
            // run always passes a delay of 0, so the message is queued at once.
            target.sendMessageDelayed(msg, delayMillis);
        }
    }

    public String requestCover(final String imageBase64) {
        if (imageBase64 == null) {
            return null;
        } else {
            try {
                // The cast requires an Activity context.
                final Activity currentActivity = (Activity)context;
                final URL requestUrl = new URL(url);
                final HttpURLConnection connection = (HttpURLConnection)requestUrl.openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(30000);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                QingPaiLog.logDebug("CommodityCoverThread", "CommodityBarcodeThread location cookie = " + LocationHelper.getUrlCookie());

                connection.setRequestProperty("COOKIE", "BAIDULOC=" + LocationHelper.getUrlCookie());
                // Headers are set before connect. The body then follows through getOutputStream.
                connection.connect();

                final DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                final String processUrl = DeviceInfo.buildInfoQuery(context, currentActivity);
                QingPaiLog.logDebug("CommodityCoverThread", "CommodityBarcodeThread processUrl = " + processUrl);
                // The body is the device query followed by &image= and the base64 text. For the
                // query a=1 and the image QUJD it is a=1&image=QUJD.
                outputStream.writeBytes(processUrl + "&" + "image=");

                //imageBase64为传入数据参数
                outputStream.writeBytes(imageBase64);
                // Once the request is cancelled after the upload, the response is never read.
                if (cancelled) {
                    outputStream.close();
                    return null;
                } else {
                    outputStream.flush();
                    outputStream.close();

                    final BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                    final String responseCode = String.valueOf(connection.getResponseCode());
                    // Only the first line of the body is read, so a multi-line response is cut
                    // there.
                    String response = reader.readLine();
                    QingPaiLog.logDebug("CommodityCoverThread", "CommodityBarcodeThread responseCode = " + responseCode);

                    // A status other than 200 discards the line, but the reader and connection are
                    // still closed below.
                    if (Integer.parseInt(responseCode) != 200) {
                        response = null;
                    }

                    if (cancelled) {
                        reader.close();
                        connection.disconnect();
                        return null;
                    }
                    reader.close();
                    connection.disconnect();
                    return response;
                }
            } catch (Exception e) {
                // Any exception ends in a null return, so run reports it as 1004 rather than as a
                // distinct network error.
                e.printStackTrace();
                QingPaiLog.logDebug("CommodityCoverThread", "CommodityBarcodeThread http Exception = " + e.toString());
            }
        }

        return null;
    }

    /**
     * cancel may run on another thread; the flag and the handler are volatile so that run sees the
     * change.
     */
    public void cancel() {
        cancelled = true;
        result = null;
        handler = null;
    }

    public synchronized void run() {
        QingPaiLog.logDebug("CommodityCoverThread", "CommodityCoverThread start time is " + System.currentTimeMillis());
        final PowerManager.WakeLock wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, context.getPackageName());
        wakeLock.acquire();
        result = requestCover(imageBase64);
        QingPaiLog.logDebug("CommodityCoverThread", "CommodityBarcodeThread identify mResult = " + result);
        if (result != null) {
            sendResult(result, 1007, 0);
        } else {
            sendResult(result, 1004, 0);
        }

        wakeLock.release();
    }
    
    private Context context;
    private volatile Handler handler;
    private String imageBase64;
    private String url;
    private volatile boolean cancelled;
    private String result;
}
