/*
 * Turns each implementation-level from/to pair into a public
 * FrontiaPersonalStorageListener.FileFromToResult and hands the new list, or a failure, to the
 * bridge's listener.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

import java.util.ArrayList;
import java.util.List;

class FileFromToBridgeListener implements FrontiaPCSListenerImpl.FileFromToListenerImpl
{
    final FileFromToBridge owner;

    FileFromToBridgeListener(FileFromToBridge bridge)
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
    public void onSuccess(List<FrontiaPCSListenerImpl.FileFromToResult> ret)
    {
        if (owner.listener != null)
        {
            List<FrontiaPersonalStorageListener.FileFromToResult> newRet = new ArrayList<FrontiaPersonalStorageListener.FileFromToResult>();
            // Builds one new result per input entry in the same order, copying the from and to
            // fields across, so a two-pair copy yields a two-element list.
            for (FrontiaPCSListenerImpl.FileFromToResult r : ret)
            {
                FrontiaPersonalStorageListener.FileFromToResult ft = new FrontiaPersonalStorageListener.FileFromToResult();
                ft.from = r.from;
                ft.to = r.to;
                newRet.add(ft);
            }

            owner.listener.onSuccess(newRet);
        }
    }

}
