/*
 * Forwards quota outcomes, converting a successful implementation QuotaResult into the public
 * FrontiaPersonalStorageListener.QuotaResult before handing it to the bridge's listener.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class QuotaBridgeListener implements FrontiaPCSListenerImpl.QuotaListenerImpl
{
    final QuotaBridge owner;

    QuotaBridgeListener(QuotaBridge bridge)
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
    public void onSuccess(FrontiaPCSListenerImpl.QuotaResult ret)
    {
        // A missing listener skips the conversion as well as the delivery.
        if (owner.listener != null)
        {
            owner.listener.onSuccess(new FrontiaPersonalStorageListener.QuotaResult(ret));
        }
    }

}
