/*
 * Holds the caller's transfer listener and its implementation counterpart; both downloadFile
 * overloads and both downloadFileFromStream overloads create one per call.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileTransferBridge
{
    FrontiaPersonalStorageListener.FileTransferListener listener;
    FrontiaPCSListenerImpl.FileTransferListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    FileTransferBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.FileTransferListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // The bridge listener consults listener only at callback time, after this constructor
        // returns.
        implListener = new FileTransferBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.FileTransferListenerImpl getImplListener()
    {
        return implListener;
    }
}
