/*
 * Pairs a caller's file-info listener with the FileInfoBridgeListener; the facade's makeDir
 * creates one per call.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileInfoBridge
{
    FrontiaPersonalStorageListener.FileInfoListener listener;
    FrontiaPCSListenerImpl.FileInfoListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    FileInfoBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.FileInfoListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // The bridge listener reads listener only when a callback fires, so assigning it
        // afterwards is enough.
        implListener = new FileInfoBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.FileInfoListenerImpl getImplListener()
    {
        return implListener;
    }
}
