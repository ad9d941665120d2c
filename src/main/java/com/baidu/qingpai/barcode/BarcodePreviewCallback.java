package com.baidu.qingpai.barcode;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import com.baidu.searchbox.barcode.Barcode;
import com.baidu.searchbox.barcode.BarcodeResult;

import java.util.Calendar;

/**
 * Camera preview callback that crops the preview frame and hands it to the
 * barcode decoding tasks.
 */

public final class BarcodePreviewCallback implements Camera.PreviewCallback {

    private Camera.Parameters previewParams = null;

    Handler resultHandler = null;

    private Context context = null;

    private boolean running = false;

    private Barcode barcodeDecoder;

    BarcodeResult barcodeResult;

    DecodedBarcode decodedBarcode;

    private int previewHeight;

    int previewWidth;

    int cropTop;

    int cropLeft;

    int cropWidth;

    int cropHeight;

    private int cropRight;

    private int cropBottom;

    byte[] cropBuffer = null;


    /**
     * The constructor for BarcodePreviewCallback
     * 
     * @param ctx
     *            the context
     * @param resultHandler
     *            the result handler
     * @param cam
     *            the camera
     * @param frame
     *            the scan frame, or null to use the central half of the preview
     */
    public BarcodePreviewCallback(Context ctx, Handler resultHandler,
            Camera cam, Rect frame) {

        barcodeDecoder = new Barcode();

        this.context = ctx;
        this.resultHandler = resultHandler;
        // The preview size is read once here; later changes to the camera parameters are not seen.
        this.previewParams = cam.getParameters();

        previewWidth = previewParams.getPreviewSize().width;
        previewHeight = previewParams.getPreviewSize().height;

        int padding = 20;
        // Frame pixels are used as preview pixels without scaling. Example: preview 1280x720 and
        // frame (100,300,600,800) give top 280, left 100, bottom 820 and right 640 after padding,
        // so the crop is 540x540.
        if (frame != null) {
            // The preview is rotated relative to the view, so the frame is mapped across axes
            cropTop = frame.top;
            cropLeft = previewHeight - frame.right;
            cropBottom = frame.bottom;
            cropRight = previewHeight - frame.left;

            // Each side grows by 20 px of padding, clamped to 0 and to the preview bounds.
            cropTop = (cropTop - padding >= 0) ? cropTop - padding : 0;
            cropLeft = (cropLeft - padding >= 0) ? cropLeft - padding : 0;
            cropBottom = ((cropBottom + padding) <= previewWidth) ? cropBottom
                    + padding : previewWidth;
            cropRight = ((cropRight + padding) <= previewHeight) ? cropRight
                    + padding : previewHeight;
        } else {
            // With no frame, the central half of each axis is used: 1280x720 gives top 320, bottom
            // 960, left 180 and right 540.
            cropTop = previewWidth / 4;
            cropLeft = previewHeight / 4;
            cropBottom = previewWidth * 3 / 4;
            cropRight = previewHeight * 3 / 4;

        }

        // cropWidth runs along the preview width axis (top to bottom); cropHeight runs along the
        // preview height axis.
        cropWidth = cropBottom - cropTop;
        cropHeight = cropRight - cropLeft;

        Log.d(
                "BarcodePreviewCallback",
                String
                        .format(
                                "mWidth is %d and mHeight is %d and mLeft is %d and mTop is %d and mTargetWidh is %d and mTargetHeight is %d",
                                previewWidth, previewHeight, cropTop, cropLeft,
                                cropWidth, cropHeight));

    }

    /**
     * Begin decoding with the task.
     */
    public void startDecoding() {
        running = true;
    }

    /**
     * Stop decoding: later frames are ignored until startDecoding.
     */
    public void stopDecoding() {
        running = false;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[],android
     * .hardware.Camera)
     */
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {


        Log.d("BarcodePreviewCallback",
                String.format("onPreviewFrame called at %d", Calendar
                        .getInstance().getTimeInMillis()));

        // Frames are ignored until startDecoding sets running.
        if (!running || data == null || camera == null) {
            return;
        }

        Log.e("BarcodePreviewCallback", "call PreviewCallback onPreviewFrame");

        Log.d("BarcodePreviewCallback", String.format("the length of data is %d", data.length));

        // Allocated once and reused for every frame; its size is fixed by the crop set in the
        // constructor.
        if (this.cropBuffer == null) {
            this.cropBuffer = new byte[cropWidth * cropHeight];
        }

        if (running) {

            PreviewColorConvertTask task = new PreviewColorConvertTask(this);
            // Each accepted frame starts its own convert task; this method does not wait for an
            // earlier one.
            task.execute(new byte[][]{data});
        }

    }

}
