/*
 * Pairs a caller's diff listener with the DiffBridgeListener that both diff overloads of
 * FrontiaPersonalStorage hand to FrontiaPCSImpl.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class DiffBridge
{
    FrontiaPersonalStorageListener.DiffListener listener;
    FrontiaPCSListenerImpl.DiffListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    DiffBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.DiffListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // The bridge listener reads listener at callback time, so the assignment after this line
        // still takes effect.
        implListener = new DiffBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.DiffListenerImpl getImplListener()
    {
        return implListener;
    }
}
