/*
 * Asks PackageManager, through reflection on freeStorageAndNotify, to free storage equal to nearly
 * the whole data partition, passing PackageDataObserver as an empty callback. Any exception, such
 * as a missing method or a denied call, is swallowed.
 */
package com.baidu.qingpai.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.Method;

public final class StorageUtils {
    
    private static long getDataPartitionSize() {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Both factors are long, so 4096-byte blocks times 3,000,000 blocks gives 12,288,000,000
        // without int overflow.
        return blockSize * totalBlocks;
    }
    
    public static void freeStorage(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            Method method = manager.getClass().getMethod("freeStorageAndNotify", long.class,
                    android.content.pm.IPackageDataObserver.class);
            method.invoke(manager, getDataPartitionSize() - 1, new PackageDataObserver());
        } catch (Exception e) {
            ;
        }
    }
    
}
