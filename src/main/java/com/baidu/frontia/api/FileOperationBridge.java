/*
 * Holds a caller's per-path operation listener and the matching implementation listener;
 * deleteFile creates one for each call.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileOperationBridge
{
    FrontiaPersonalStorageListener.FileOperationListener listener;
    FrontiaPCSListenerImpl.FileOperationListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    FileOperationBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.FileOperationListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // Given this so the bridge listener can read listener once results come back.
        implListener = new FileOperationBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.FileOperationListenerImpl getImplListener()
    {
        return implListener;
    }
}
