/*
 * Couples a caller's upload listener with the implementation listener that both uploadFile
 * overloads hand to FrontiaPCSImpl.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileUploadBridge
{
    FrontiaPersonalStorageListener.FileUploadListener listener;
    FrontiaPCSListenerImpl.FileUploadListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    FileUploadBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.FileUploadListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // The bridge listener reads listener when results arrive, so the next assignment is what
        // it uses.
        implListener = new FileUploadBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.FileUploadListenerImpl getImplListener()
    {
        return implListener;
    }
}
