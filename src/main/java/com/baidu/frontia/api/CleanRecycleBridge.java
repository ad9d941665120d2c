package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

/**
 * Links the caller's clean-recycle listener with the impl listener that is passed to
 * FrontiaPCSImpl.
 */
class CleanRecycleBridge
{
    FrontiaPersonalStorageListener.CleanRecycleListener listener;
    FrontiaPCSListenerImpl.CleanRecycleListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    CleanRecycleBridge(FrontiaPersonalStorage paramFrontPersonalStorage, FrontiaPersonalStorageListener.CleanRecycleListener paramCleanRecycleListener)
    {
        storage = paramFrontPersonalStorage;
        listener = null;
        // The callbacks read listener when they fire, so assigning it after this line still takes
        // effect.
        implListener = new CleanRecycleBridgeListener(this);
        this.listener = paramCleanRecycleListener;
    }
    
    FrontiaPCSListenerImpl.CleanRecycleListenerImpl getImplListener()
    {
        return implListener;
    }
}
