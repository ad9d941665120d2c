/*
 * Couples a caller's clean-recycle listener with the CleanRecycleBridgeListener that
 * FrontiaPersonalStorage.cleanRecycle hands to FrontiaPCSImpl.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class CleanRecycleBridge
{
    FrontiaPersonalStorageListener.CleanRecycleListener listener;
    FrontiaPCSListenerImpl.CleanRecycleListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    CleanRecycleBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.CleanRecycleListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // Built after listener is cleared and before it is set; the bridge listener reads the
        // field only when a callback arrives.
        implListener = new CleanRecycleBridgeListener(this);
        this.listener = listener;
    }
    
    FrontiaPCSListenerImpl.CleanRecycleListenerImpl getImplListener()
    {
        return implListener;
    }
}
