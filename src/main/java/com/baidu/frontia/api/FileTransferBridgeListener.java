/*
 * Relays download completion or failure to the bridge's listener; success carries both path and
 * localPath, passed through as received.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileTransferBridgeListener implements FrontiaPCSListenerImpl.FileTransferListenerImpl
{
    final FileTransferBridge owner;

    FileTransferBridgeListener(FileTransferBridge bridge)
    {
        owner = bridge;
    }

    @Override
    public void onFailure(String path, int errCode, String errMsg)
    {
        // Both callbacks do nothing while the bridge has no listener.
        if (owner.listener != null)
        {
            owner.listener.onFailure(path, errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(String path, String localPath)
    {
        if (owner.listener != null)
        {
            owner.listener.onSuccess(path, localPath);
        }
    }

}
