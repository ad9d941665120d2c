/*
 * Holds the listener for the single-path restoreRecycle call together with its implementation
 * listener; the list form uses RestoreRecycleListBridge instead.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class RestoreRecycleBridge
{
    FrontiaPersonalStorageListener.RestoreRecycleListener listener;
    FrontiaPCSListenerImpl.RestoreRecycleListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    RestoreRecycleBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.RestoreRecycleListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // Callbacks read listener when they fire, after the next line has set it.
        implListener = new RestoreRecycleBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.RestoreRecycleListenerImpl getImplListener()
    {
        return implListener;
    }
}
