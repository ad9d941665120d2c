/*
 * Holds the BarcodeType enum: QR code, bar code, all, or error.
 */
package com.baidu.qingpai.util;

public final class Constants {
    
    public static enum BarcodeType {
        QR_CODE, BAR_CODE, ALL, ERROR
    }
    
}
