/*
 * Pairs a caller's recycle-list listener with the ListRecycleBridgeListener that both listRecycle
 * overloads hand to FrontiaPCSImpl.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class ListRecycleBridge
{
    FrontiaPersonalStorageListener.ListRecycleListener listener;
    FrontiaPCSListenerImpl.ListRecycleListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    ListRecycleBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.ListRecycleListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // Created before listener is assigned; the callbacks read that field only when they run.
        implListener = new ListRecycleBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.ListRecycleListenerImpl getImplListener()
    {
        return implListener;
    }
}
