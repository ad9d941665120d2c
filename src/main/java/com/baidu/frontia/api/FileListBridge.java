package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

/**
 * Links the caller's file-list listener to the impl listener. All the listing and stream calls
 * share it.
 */
class FileListBridge
{
    FrontiaPersonalStorageListener.FileListListener listener;
    FrontiaPCSListenerImpl.FileListListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    FileListBridge(FrontiaPersonalStorage paramFrontPersonalStorage, FrontiaPersonalStorageListener.FileListListener paramFileListListener)
    {
        storage = paramFrontPersonalStorage;
        listener = null;
        // Callbacks look up listener when they fire, so it can be set after this line.
        implListener = new FileListBridgeListener(this);
        this.listener = paramFileListListener;
    }

    FrontiaPCSListenerImpl.FileListListenerImpl getImplListener()
    {
        return implListener;
    }
}
