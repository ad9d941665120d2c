package com.baidu.qingpai.util;

/**
 * Observer handed to freeStorageAndNotify. Its callback does nothing, so the outcome is never
 * reported.
 */
final class PackageDataObserver extends android.a.a.b {

    @Override
    public void a(String packageName, boolean succeeded) {
    }
    
}
