/*
 * Passes diff outcomes to the bridge's listener, wrapping a successful implementation-level
 * DiffResult in the public FrontiaPersonalStorageListener.DiffResult type.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class DiffBridgeListener implements FrontiaPCSListenerImpl.DiffListenerImpl
{
    final DiffBridge owner;

    DiffBridgeListener(DiffBridge bridge)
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
    public void onSuccess(FrontiaPCSListenerImpl.DiffResult ret)
    {
        // The wrapper is built only when a listener exists to take it.
        if (owner.listener != null)
        {
            owner.listener.onSuccess(new FrontiaPersonalStorageListener.DiffResult(ret));
        }
    }

}
