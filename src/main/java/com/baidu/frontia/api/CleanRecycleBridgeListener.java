/*
 * Forwards clean-recycle success and failure from FrontiaPCSImpl to the owning bridge's listener
 * with the same arguments.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class CleanRecycleBridgeListener implements FrontiaPCSListenerImpl.CleanRecycleListenerImpl
{
    final CleanRecycleBridge owner;

    CleanRecycleBridgeListener(CleanRecycleBridge bridge)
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
    public void onSuccess()
    {
        // With no listener the success is dropped; nothing is queued for a listener assigned
        // later.
        if (owner.listener != null)
        {
            owner.listener.onSuccess();
        }
    }

}
