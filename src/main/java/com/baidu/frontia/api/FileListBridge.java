/*
 * Couples a caller's file-list listener with its implementation listener; FrontiaPersonalStorage
 * uses it for list and for the audio, video, image, doc and media-type stream queries.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileListBridge
{
    FrontiaPersonalStorageListener.FileListListener listener;
    FrontiaPCSListenerImpl.FileListListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    FileListBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.FileListListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // Callbacks read listener later, so the value set next is what they use.
        implListener = new FileListBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.FileListListenerImpl getImplListener()
    {
        return implListener;
    }
}
