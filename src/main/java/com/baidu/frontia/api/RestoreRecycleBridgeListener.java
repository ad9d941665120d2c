/*
 * Relays single-path restore results to the bridge's listener; on success the received string list
 * itself is handed over, not a copy.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

import java.util.List;

class RestoreRecycleBridgeListener implements
        FrontiaPCSListenerImpl.RestoreRecycleListenerImpl
{
    final RestoreRecycleBridge owner;

    RestoreRecycleBridgeListener(RestoreRecycleBridge bridge)
    {
        owner = bridge;
    }

    @Override
    public void onFailure(int errCode, String errMsg)
    {
        // Failures here carry only a code and a message, unlike the list-restore listener.
        if (owner.listener != null)
        {
            owner.listener.onFailure(errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(List<String> rets)
    {
        if (owner.listener != null)
        {
            owner.listener.onSuccess(rets);
        }

    }
}
