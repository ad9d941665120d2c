package com.baidu.qingpai.barcode;

import com.baidu.qingpai.barcode.result.BarcodeResultData;
import com.baidu.qingpai.util.Constants;
import com.baidu.searchbox.barcode.BarcodeResult;

import java.io.Serializable;

/**
 * A decoded code as the app passes it on: its text, its kind and, once parsed, its result data.
 * Serializable, because it travels in the "barcode" intent extra.
 */
public class DecodedBarcode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String content;

    private final Constants.BarcodeType type;

    private BarcodeResultData resultData;

    public DecodedBarcode(BarcodeResult result, Constants.BarcodeType type) {
        this.content = new String(result.code);
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public Constants.BarcodeType getType() {
        return type;
    }

    public BarcodeResultData getResultData() {
        return resultData;
    }

    public void setResultData(BarcodeResultData resultData) {
        this.resultData = resultData;
    }
}
