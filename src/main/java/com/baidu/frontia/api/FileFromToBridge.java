/*
 * Holds the caller's from/to listener and the implementation listener used by both copy overloads
 * and both move overloads of FrontiaPersonalStorage.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileFromToBridge
{
    FrontiaPersonalStorageListener.FileFromToListener listener;
    FrontiaPCSListenerImpl.FileFromToListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    FileFromToBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.FileFromToListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // Constructed before listener is set; the callbacks read that field later.
        implListener = new FileFromToBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.FileFromToListenerImpl getImplListener()
    {
        return implListener;
    }
}
