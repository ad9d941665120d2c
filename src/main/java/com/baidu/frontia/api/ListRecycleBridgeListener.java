/*
 * Delivers recycle listings to the bridge's listener after wrapping every implementation
 * FileInfoResult in the public FrontiaPersonalStorageListener.FileInfoResult.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

import java.util.ArrayList;
import java.util.List;

class ListRecycleBridgeListener implements FrontiaPCSListenerImpl.ListRecycleListenerImpl
{
    final ListRecycleBridge owner;

    ListRecycleBridgeListener(ListRecycleBridge bridge)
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
        // Without a listener, both the conversion and the delivery are skipped.
        if (owner.listener != null)
        {
            List<FrontiaPersonalStorageListener.FileInfoResult> newRet = new ArrayList<FrontiaPersonalStorageListener.FileInfoResult>();
            // The index loop preserves order and count, so five entries in give five wrapped
            // entries in the same positions; an empty list passes through as an empty list.
            for (int i = 0; i < ret.size(); ++i)
            {
                newRet.add(new FrontiaPersonalStorageListener.FileInfoResult(ret.get(i)));
            }

            owner.listener.onSuccess(newRet);
        }
    }

}
