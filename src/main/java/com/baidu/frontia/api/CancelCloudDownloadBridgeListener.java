/*
 * Relays cancel-cloud-download outcomes from the implementation layer to the listener stored in
 * its owning bridge, unchanged.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class CancelCloudDownloadBridgeListener implements FrontiaPCSListenerImpl.CancelCloudDownloadListenerImpl
{
    final CancelCloudDownloadBridge owner;

    CancelCloudDownloadBridgeListener(CancelCloudDownloadBridge bridge)
    {
        owner = bridge;
    }

    @Override
    public void onFailure(int errCode, String errMsg)
    {
        // A null listener makes the failure a silent no-op; the field is read at call time, not
        // captured.
        if (owner.listener != null)
        {
            owner.listener.onFailure(errCode, errMsg);
        }
    }

    @Override
    public void onSuccess()
    {
        if (owner.listener != null)
        {
            owner.listener.onSuccess();
        }
    }

}
