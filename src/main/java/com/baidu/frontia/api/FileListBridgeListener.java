/*
 * Delivers file-list results to the bridge's listener after wrapping each implementation
 * FileInfoResult in the public FrontiaPersonalStorageListener.FileInfoResult type.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

import java.util.ArrayList;
import java.util.List;

class FileListBridgeListener implements FrontiaPCSListenerImpl.FileListListenerImpl
{
    final FileListBridge owner;

    FileListBridgeListener(FileListBridge bridge)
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
    public void onSuccess(List<FrontiaPCSListenerImpl.FileInfoResult> ret)
    {
        if (owner.listener != null)
        {
            List<FrontiaPersonalStorageListener.FileInfoResult> newRet = new ArrayList<FrontiaPersonalStorageListener.FileInfoResult>();
            // The index loop keeps the original order and size; a list of zero entries is
            // forwarded as an empty list rather than skipped.
            for (int i = 0; i < ret.size(); ++i)
            {
                newRet.add(new FrontiaPersonalStorageListener.FileInfoResult(ret.get(i)));
            }

            owner.listener.onSuccess(newRet);
        }
    }

}
