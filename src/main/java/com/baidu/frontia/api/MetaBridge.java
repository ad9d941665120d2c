/*
 * Couples a caller's meta listener with the MetaBridgeListener that meta passes to FrontiaPCSImpl,
 * one pair per call.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class MetaBridge
{
    FrontiaPersonalStorageListener.MetaListener listener;
    FrontiaPCSListenerImpl.MetaListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    MetaBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.MetaListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // The bridge listener reads listener lazily, so the assignment below is what it uses.
        implListener = new MetaBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.MetaListenerImpl getImplListener()
    {
        return implListener;
    }
}
