/*
 * Background thread that sends a camera bitmap for recognition and reports the outcome to a
 * handler. While run holds a screen-dim wake lock, identifyBitmap encodes the bitmap as
 * URL-encoded base64, posts it after the device info query and keeps the first response line. run
 * then passes code 0, 1 or 2 to Utility.sendMessage for a response, a null result or an exception.
 * getResult exposes the response, recycleBitmap frees the bitmap once the caller is done, and
 * cancel stops the request at its next check.
 */
package com.baidu.qingpai.identify;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.PowerManager;

import com.baidu.qingpai.LocationHelper;
import com.baidu.qingpai.util.DeviceInfo;
import com.baidu.qingpai.util.QingPaiLog;
import com.baidu.qingpai.util.Utility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ImageIdentifyThread extends Thread {

    public ImageIdentifyThread(final Context context, final Handler handler, final Bitmap bitmap, final String path) {
        cancelled = false;
        this.context = context;
        this.handler = handler;
        this.bitmap = bitmap;
        tempPath = null;
        url = "https://" + "api.example" + "/qingpaiapi/1/native";
        QingPaiLog.logDebug("ImageIdentifyThread", "url is " + url);
    }

    public String getResult() {
        return result;
    }

    /**
     * Returns the first response line on status 200. It returns null for a null bitmap, a
     * cancelled request or any other status, and I/O errors propagate to run.
     */
    public String identifyBitmap(final Bitmap bitmap) throws IOException {
        String response = null;
        if(bitmap!= null) {
            // URL-encoding the base64 keeps characters such as + and / intact in the form body;
            // for example, a + becomes %2B.
            final String b64 = URLEncoder.encode(Utility.bitmapToBase64(bitmap), "UTF-8");
            QingPaiLog.logDebug("ImageIdentifyThread", "http base64 =" + b64);
            final Activity currentActivity = (Activity)context;
            final URL requestUrlObject = new URL(url);
            final HttpURLConnection urlConnection = (HttpURLConnection)requestUrlObject.openConnection();
            // Timeouts are in milliseconds: 20 s to connect and 30 s per read.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");


            QingPaiLog.logDebug("ImageIdentifyThread", "http cookie location =" + LocationHelper.getUrlCookie());
            urlConnection.setRequestProperty("COOKIE", "BAIDULOC=" + LocationHelper.getUrlCookie());
            // The location cookie header must be set before connect.
            urlConnection.connect();
    
            final DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
            String processUrl = DeviceInfo.buildInfoQuery(context, currentActivity);
            QingPaiLog.logDebug("ImageIdentifyThread", "http after common params processUrl =" + processUrl);
            outputStream.writeBytes(processUrl + "&" + "image=");

            //向服务器发送捕捉到的画面数据
            outputStream.writeBytes(b64);
            // A cancel during the upload closes the stream and disconnects without reading a
            // reply.
            if (cancelled) {
                outputStream.close();
                urlConnection.disconnect();
                return null;
            } else {
                outputStream.flush();
                outputStream.close();

                final BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                final String responseCode = String.valueOf(urlConnection.getResponseCode());

                response = reader.readLine();
                QingPaiLog.logDebug("ImageIdentifyThread", "http imageIdentify responseCode =" + responseCode);
                // The status is turned into text and parsed back; a non-200 code nulls the line
                // already read.
                if (Integer.parseInt(responseCode) != 200) {
                    response = null;
                }
                
                if (cancelled) {
                    reader.close();
                    urlConnection.disconnect();
                    return null;
                } else {
                    reader.close();
                    urlConnection.disconnect();
                }
                return response;
            }
        }
        // Reached only for a null bitmap, so it returns null.
        return response;
    }

    /**
     * Sets the flag that identifyBitmap checks after the upload and after reading, and drops the
     * handler, so run then passes null to Utility.sendMessage.
     */
    public void cancel() {
        cancelled = true;
        handler = null;
    }

    /**
     * A second call does nothing, because the field is cleared after the first recycle.
     */
    public void recycleBitmap() {
        if (bitmap != null && bitmap.isRecycled() == false) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void run() {
        QingPaiLog.logDebug("ImageIdentifyThread", "ImageIdentifyThread start time is " + System.currentTimeMillis());
        final PowerManager.WakeLock wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, context.getPackageName());
        wakeLock.acquire();
        final String localTempPath = context.getFilesDir() + File.separator + "identify_temp.jpg";

        try {
            result = identifyBitmap(bitmap);
            
            QingPaiLog.logDebug("ImageIdentifyThread", "http identify mResult =" + result);
        } catch (Exception exception) {
            // Any exception, not only an I/O one, maps to code 2, and run returns early after
            // releasing the wake lock.
            Utility.sendMessage(handler, 2);
            exception.printStackTrace();
            QingPaiLog.logDebug("ImageIdentifyThread", "http Exception =" + exception.toString());
            wakeLock.release();
            return;
        }

        // A cancelled request also returns null and lands here.
        if (result == null) {
            QingPaiLog.logDebug("ImageIdentifyThread", "identify reuslt is null");
            Utility.sendMessage(handler, 1);
        } else {
            Utility.sendMessage(handler, 0);
        }

        wakeLock.release();
    }

    private String result;
    private String tempPath;
    private String url;
    private Bitmap bitmap;
    private Context context;
    private volatile Handler handler;
    private volatile boolean cancelled;
}
