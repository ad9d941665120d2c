/*
 * Couples a caller's streaming-URL listener with the StreamingUrlBridgeListener that streamURL
 * passes to FrontiaPCSImpl.streamingURL.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class StreamingUrlBridge
{
    FrontiaPersonalStorageListener.StreamingURLListener listener;
    FrontiaPCSListenerImpl.StreamingURLListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    StreamingUrlBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.StreamingURLListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // The bridge listener looks up listener only when a result arrives, so the assignment on
        // the next line takes effect.
        implListener = new StreamingUrlBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.StreamingURLListenerImpl getImplListener()
    {
        return implListener;
    }
}
