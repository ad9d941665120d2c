// Stand-in for the outside barcode decoder library: hands the luminance buffer on to ZXing.
package com.baidu.searchbox.barcode;

import com.baidu.qingpai.util.Constants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes barcodes in greyscale frames.
 */
public class Barcode {

    /**
     * Decodes a width x height luminance buffer, one byte a pixel, row by row. The camera frame
     * lies across the screen, so a code held upright shows turned by a quarter; the buffer is
     * tried as given and then turned back. flags is not read: every format is tried.
     *
     * @return the code found, or null
     */
    public static BarcodeResult decodeByte(byte[] buf, int width, int height, int flags) {
        Result result = decode(buf, width, height);
        if (result == null) {
            byte[] turned = new byte[buf.length];
            // Clockwise: pixel (x, y) goes to column height - 1 - y of row x.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + height - 1 - y] = buf[y * width + x];
                }
            }
            result = decode(turned, height, width);
        }
        return result == null ? null : new BarcodeResult(result.getBarcodeFormat(), result.getText());
    }

    private static Result decode(byte[] buf, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(buf, width, height, 0, 0,
                width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * QR_CODE for 2-D codes, BAR_CODE for 1-D product codes, ERROR for any other format.
     */
    public static Constants.BarcodeType getBarcodeType(BarcodeFormat codeType) {
        switch (codeType) {
        case QR_CODE:
        case DATA_MATRIX:
        case AZTEC:
        case PDF_417:
        case MAXICODE:
            return Constants.BarcodeType.QR_CODE;
        case EAN_13:
        case EAN_8:
        case UPC_A:
        case UPC_E:
            return Constants.BarcodeType.BAR_CODE;
        default:
            return Constants.BarcodeType.ERROR;
        }
    }
}
