/*
 * Ties a caller's cloud-download listener to the CloudDownloadBridgeListener that addCloudDownload
 * passes to FrontiaPCSImpl; addCloudDownload creates one bridge per request.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class CloudDownloadBridge
{
    FrontiaPersonalStorageListener.CloudDownloadListener listener;
    FrontiaPCSListenerImpl.CloudDownloadListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    CloudDownloadBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.CloudDownloadListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // Passing this lets the bridge listener look up listener when results arrive, after the
        // constructor has finished.
        implListener = new CloudDownloadBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.CloudDownloadListenerImpl getImplListener()
    {
        return implListener;
    }
}
