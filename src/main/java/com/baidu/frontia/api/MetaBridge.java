package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

/**
 * Holds the caller's meta listener together with the impl listener that FrontiaPCSImpl calls back.
 */
class MetaBridge
{
    FrontiaPersonalStorageListener.MetaListener listener;
    FrontiaPCSListenerImpl.MetaListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    MetaBridge(FrontiaPersonalStorage paramFrontPersonalStorage, FrontiaPersonalStorageListener.MetaListener paramMetaListener)
    {
        storage = paramFrontPersonalStorage;
        listener = null;
        // listener is read only when a callback fires, so it being set after this line is fine.
        implListener = new MetaBridgeListener(this);
        this.listener = paramMetaListener;
    }

    FrontiaPCSListenerImpl.MetaListenerImpl getImplListener()
    {
        return implListener;
    }
}
