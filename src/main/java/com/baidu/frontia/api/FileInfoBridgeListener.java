/*
 * Forwards file-info results, wrapping the implementation FileInfoResult in the public
 * FrontiaPersonalStorageListener.FileInfoResult before calling the bridge's listener.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileInfoBridgeListener implements FrontiaPCSListenerImpl.FileInfoListenerImpl
{
    final FileInfoBridge owner;

    FileInfoBridgeListener(FileInfoBridge bridge)
    {
        owner = bridge;
    }

    @Override
    public void onFailure(int errCode, String errMsg)
    {
        if (owner.listener != null)
        {
            owner.listener.onFailure(errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(FrontiaPCSListenerImpl.FileInfoResult ret)
    {
        // Without a listener the success result is neither wrapped nor delivered.
        if (owner.listener != null)
        {
            owner.listener.onSuccess(new FrontiaPersonalStorageListener.FileInfoResult(ret));
        }
    }

}
