/*
 * Pairs a caller's thumbnail listener with the ThumbnailBridgeListener that thumbnail hands to
 * FrontiaPCSImpl.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class ThumbnailBridge
{
    FrontiaPersonalStorageListener.ThumbnailListener listener;
    FrontiaPCSListenerImpl.ThumbnailListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    ThumbnailBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.ThumbnailListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // The bridge listener reads listener only when a callback runs, so the value assigned next
        // is what it sees.
        implListener = new ThumbnailBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.ThumbnailListenerImpl getImplListener()
    {
        return implListener;
    }
}
