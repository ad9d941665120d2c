/*
 * Empty completion callback passed to freeStorageAndNotify; the result is ignored.
 */
package com.baidu.qingpai.util;

final class PackageDataObserver extends android.content.pm.IPackageDataObserver.Stub {

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
    }
    
}
