package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

/**
 * Pairs the caller's file-operation listener with the impl listener that is given to
 * FrontiaPCSImpl.
 */
class FileOperationBridge
{
    FrontiaPersonalStorageListener.FileOperationListener listener;
    FrontiaPCSListenerImpl.FileOperationListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    FileOperationBridge(FrontiaPersonalStorage paramFrontPersonalStorage, FrontiaPersonalStorageListener.FileOperationListener paramFileOperationListener)
    {
        storage = paramFrontPersonalStorage;
        listener = null;
        // listener is read only when a callback fires, so it being assigned after this line still
        // takes effect.
        implListener = new FileOperationBridgeListener(this);
        this.listener = paramFileOperationListener;
    }

    FrontiaPCSListenerImpl.FileOperationListenerImpl getImplListener()
    {
        return implListener;
    }
}
