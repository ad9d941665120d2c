// Stand-in for the outside barcode decoder library's result type: what Barcode.decodeByte found.
package com.baidu.searchbox.barcode;

import com.google.zxing.BarcodeFormat;

/**
 * One decoded code: its format and its text.
 */
public class BarcodeResult {

    public BarcodeFormat codeType;

    public char[] code;

    BarcodeResult(BarcodeFormat codeType, String text) {
        this.codeType = codeType;
        this.code = text.toCharArray();
    }
}
