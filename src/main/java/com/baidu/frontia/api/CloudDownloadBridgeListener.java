/*
 * Relays the outcome of adding a cloud download to the bridge's listener; on success the task id
 * string is passed through as received.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class CloudDownloadBridgeListener implements FrontiaPCSListenerImpl.CloudDownloadListenerImpl
{
    final CloudDownloadBridge owner;

    CloudDownloadBridgeListener(CloudDownloadBridge bridge)
    {
        owner = bridge;
    }

    @Override
    public void onFailure(int errCode, String errMsg)
    {
        // Both callbacks skip delivery when the bridge holds no listener.
        if (owner.listener != null)
        {
            owner.listener.onFailure(errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(String taskId)
    {
        if (owner.listener != null)
        {
            owner.listener.onSuccess(taskId);
        }
    }

}
