/*
 * Holds a caller's cancel-cloud-download listener together with the implementation-side listener
 * that FrontiaPersonalStorage passes down, so results reported to the latter reach the former.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class CancelCloudDownloadBridge
{
    FrontiaPersonalStorageListener.CancelCloudDownloadListener listener;
    FrontiaPCSListenerImpl.CancelCloudDownloadListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    CancelCloudDownloadBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.CancelCloudDownloadListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // The bridge listener keeps only this object, so it sees the listener assigned on the next
        // line.
        implListener = new CancelCloudDownloadBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.CancelCloudDownloadListenerImpl getImplListener()
    {
        return implListener;
    }
}
