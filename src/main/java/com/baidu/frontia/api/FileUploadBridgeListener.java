/*
 * Relays upload outcomes; on success the path is passed through and the implementation
 * FileInfoResult is wrapped in the public FrontiaPersonalStorageListener.FileInfoResult.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileUploadBridgeListener implements FrontiaPCSListenerImpl.FileUploadListenerImpl
{
    final FileUploadBridge owner;

    FileUploadBridgeListener(FileUploadBridge bridge)
    {
        owner = bridge;
    }

    @Override
    public void onFailure(String path, int errCode, String errMsg)
    {
        if (owner.listener != null)
        {
            owner.listener.onFailure(path, errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(String path, FrontiaPCSListenerImpl.FileInfoResult ret)
    {
        // Wrapping happens only when a listener is present to receive the result.
        if (owner.listener != null)
        {
            owner.listener.onSuccess(path, new FrontiaPersonalStorageListener.FileInfoResult(ret));
        }
    }

}
