/*
 * Relays per-path operation results; both success and failure carry the affected path, which is
 * passed through unchanged.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileOperationBridgeListener implements FrontiaPCSListenerImpl.FileOperationListenerImpl
{
    final FileOperationBridge owner;

    FileOperationBridgeListener(FileOperationBridge bridge)
    {
        owner = bridge;
    }

    @Override
    public void onFailure(String path, int errCode, String errMsg)
    {
        // With no listener the outcome is dropped.
        if (owner.listener != null)
        {
            owner.listener.onFailure(path, errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(String path)
    {
        if (owner.listener != null)
        {
            owner.listener.onSuccess(path);
        }
    }

}
