/*
 * Relays task-list results to the bridge's listener, first rebuilding each implementation-level
 * result as the public FrontiaPersonalStorageListener.CloudDownloadTaskListResult type.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

import java.util.ArrayList;
import java.util.List;

class CloudDownloadTaskListBridgeListener implements FrontiaPCSListenerImpl.CloudDownloadTaskListListenerImpl
{
    final CloudDownloadTaskListBridge owner;

    CloudDownloadTaskListBridgeListener(CloudDownloadTaskListBridge bridge)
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
    public void onSuccess(List<FrontiaPCSListenerImpl.CloudDownloadTaskListResult> rets)
    {
        // The list is converted only when a listener is there to receive it.
        if (owner.listener != null)
        {
            List<FrontiaPersonalStorageListener.CloudDownloadTaskListResult> newRets = new ArrayList<FrontiaPersonalStorageListener.CloudDownloadTaskListResult>();
            // Keeps input order with one wrapper per entry, so three results in give three
            // wrappers in the same order; an empty input yields an empty list.
            for (FrontiaPCSListenerImpl.CloudDownloadTaskListResult r : rets)
            {
                newRets.add(new FrontiaPersonalStorageListener.CloudDownloadTaskListResult(r));
            }

            owner.listener.onSuccess(newRets);
        }

    }

}
