/*
 * Forwards the streaming URL string, or a failure code and message, to the bridge's listener
 * without conversion.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class StreamingUrlBridgeListener implements FrontiaPCSListenerImpl.StreamingURLListenerImpl
{
    final StreamingUrlBridge owner;

    StreamingUrlBridgeListener(StreamingUrlBridge bridge)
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
    public void onSuccess(String url)
    {
        // A null listener drops the URL; nothing keeps it for later.
        if (owner.listener != null)
        {
            owner.listener.onSuccess(url);
        }
    }

}
