/*
 * Writes each message at debug level under the caller's tag through android.util.Log.
 */
package com.baidu.qingpai.util;

import android.util.Log;

public final class QingPaiLog {
    
    public static void logDebug(String tag, String msg) {
        if (!Log.isLoggable("QingPai", Log.DEBUG)) {
        }
        Log.d(tag, msg);
    }
    
}
