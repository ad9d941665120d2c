/*
 * Relays meta results, wrapping a successful implementation MetaResult in the public
 * FrontiaPersonalStorageListener.MetaResult; failures keep their code and message.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class MetaBridgeListener implements FrontiaPCSListenerImpl.MetaListenerImpl
{
    final MetaBridge owner;

    MetaBridgeListener(MetaBridge bridge)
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
    public void onSuccess(FrontiaPCSListenerImpl.MetaResult ret)
    {
        // No wrapper is built and nothing is delivered while the listener is null.
        if (owner.listener != null)
        {
            owner.listener.onSuccess(new FrontiaPersonalStorageListener.MetaResult(ret));
        }
    }

}
