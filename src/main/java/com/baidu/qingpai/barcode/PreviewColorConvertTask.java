/*
 * Sits between BarcodePreviewCallback and BarcodeDecodeTask. On a background thread it copies the
 * crop region of a preview frame into the shared preview.cropBuffer. On the UI thread it then
 * starts a BarcodeDecodeTask on that buffer, or sends 1000 to resultHandler when the frame was
 * null.
 */
package com.baidu.qingpai.barcode;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.util.Calendar;

/**
 * The task that crops the preview frame before decoding.
 */
final class PreviewColorConvertTask extends AsyncTask {

    PreviewColorConvertTask(BarcodePreviewCallback preview) {
        this.preview = preview;
    }

    protected Integer convertColor(byte[]... args) {

        // Copies the luminance bytes of the crop region into the crop buffer

        byte[] buf = args[0];
        Integer res = 0;
        if (buf != null) {
            long startTime = Calendar.getInstance().getTimeInMillis();
            for (int h = 0; h < this.preview.cropHeight; h++) {
                // The crop is read across the rotated axes, so crop row h is source row cropLeft +
                // h, starting at column cropTop. Example: previewWidth 640, cropLeft 120 and
                // cropTop 160 give 120 * 640 + 160 = 76960 for h = 0.
                int srcOffset = (this.preview.cropLeft + h) * this.preview.previewWidth + this.preview.cropTop;
                int dstOffset = h * this.preview.cropWidth;
                for (int w = 0; w < this.preview.cropWidth; w++) {

                    this.preview.cropBuffer[dstOffset + w] = (byte) (buf[srcOffset + w] & 0xFF);
                }
            }
            Log.d("BarcodePreviewCallback", String.format("color convert time consumed %d", Calendar.getInstance().getTimeInMillis() - startTime));
            // 1 tells onConvertFinished that cropBuffer was filled. 0 marks a null frame.
            res = 1;
        } else {
            res = 0;
        }

        return res;
    }

    protected void onConvertFinished(Integer result) {

        super.onPostExecute(result);

        if (1 == result) {
            BarcodeDecodeTask decodeTask = new BarcodeDecodeTask(this.preview);
            // The buffer passed is the callback's own cropBuffer array, not a copy.
            decodeTask.execute(new byte[][]{this.preview.cropBuffer});
        } else {

            Log.d("BarcodePreviewCallback", String.format("bad image quality msg sent at %d", Calendar
                    .getInstance().getTimeInMillis()));

            Message msg = new Message();
            msg.what = 1000;
            this.preview.resultHandler.sendMessage(msg);

        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return convertColor((byte[][]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onConvertFinished((Integer) result);
    }

    final BarcodePreviewCallback preview;

}
