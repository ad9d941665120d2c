/*
 * Decodes a cropped luminance buffer on an AsyncTask background thread with the Barcode library
 * and stores the outcome on the shared BarcodePreviewCallback. It sets barcodeResult and, for a
 * usable type, a DecodedBarcode that carries its result data. Back on the UI thread, the stored
 * result decides the message sent to the preview's resultHandler: 1000 when nothing was decoded,
 * or 1001 with the DecodedBarcode as obj. doInBackground and onPostExecute only unwrap the raw
 * AsyncTask types and delegate.
 */
package com.baidu.qingpai.barcode;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.baidu.qingpai.barcode.result.BarcodeResultData;
import com.baidu.qingpai.barcode.result.BarcodeResultFactory;
import com.baidu.qingpai.util.Constants;
import com.baidu.searchbox.barcode.Barcode;

import java.util.Calendar;

final class BarcodeDecodeTask extends AsyncTask {

    BarcodeDecodeTask(BarcodePreviewCallback preview) {
        this.preview = preview;
    }

    /**
     * The return value is always 0. Success is signalled only through preview.barcodeResult, which
     * onDecodeFinished reads again.
     */
    protected Integer decodeBarcode(byte[]... args) {

        byte[] buf = args[0];
        long startTime = Calendar.getInstance().getTimeInMillis();
        // The dimensions are cropWidth and cropHeight, the same ones PreviewColorConvertTask used
        // to fill the buffer. The buffer must hold cropWidth * cropHeight bytes.
        this.preview.barcodeResult = Barcode.decodeByte(buf, this.preview.cropWidth, this.preview.cropHeight,
                223);
        Log.d("BarcodePreviewCallback", String.format("barcode recognize time consumed %d", Calendar.getInstance().getTimeInMillis() - startTime));
        if (this.preview.barcodeResult != null) {
            Constants.BarcodeType type = Barcode.getBarcodeType(this.preview.barcodeResult.codeType);
            Log.d("BarcodePreviewCallback", "jdoe mBarcodeResult.codeType" + this.preview.barcodeResult.codeType);
            // Clearing the result makes onDecodeFinished report failure (1000) instead of passing
            // on a result whose type is ERROR.
            if (Constants.BarcodeType.ERROR == type) {
                this.preview.barcodeResult = null;
                return 0;
            }

            // The result data is attached before the task finishes, so whoever receives 1001 gets
            // a DecodedBarcode that already has it set.
            this.preview.decodedBarcode = new DecodedBarcode(this.preview.barcodeResult, type);
            BarcodeResultData resultData = BarcodeResultFactory.createResultData(preview.decodedBarcode);
            preview.decodedBarcode.setResultData(resultData);

        }
        return 0;
    }

    protected void onDecodeFinished(Integer count) {

        super.onPostExecute(count);

        // The incoming count is replaced by the decoded code's length. A null result, a null code
        // or an empty code all give 0 and take the failure branch.
        if (this.preview.barcodeResult != null && this.preview.barcodeResult.code != null) {
            count = this.preview.barcodeResult.code.length;
            Log.d("", "jdoe onPostExecute count" + count);
        } else
            count = 0;

        if (count <= 0) {

            Log.d("BarcodePreviewCallback", String.format("barcode detecting fail at %d", Calendar.getInstance()
                    .getTimeInMillis()));

            Message msg = new Message();
            msg.what = 1000;
            this.preview.resultHandler.sendMessage(msg);

        } else {

            Message msg = new Message();
            msg.what = 1001;
            // BarcodeScanHandler's 1001 case casts obj to DecodedBarcode.
            msg.obj = this.preview.decodedBarcode;
            this.preview.resultHandler.sendMessage(msg);

        }
    }

    @Override
	protected Object doInBackground(Object... params) {
        // PreviewColorConvertTask executes with new byte[][]{...}, so the varargs array arrives as
        // a byte[][] and the cast holds.
        return decodeBarcode((byte[][]) params);
	 }

	@Override
	protected void onPostExecute(Object result) {
        onDecodeFinished((Integer) result);
	}

    final BarcodePreviewCallback preview;

}
