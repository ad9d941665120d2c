/*
 * Pairs a caller's progress listener with an implementation progress listener; the upload and
 * download methods that take a progress argument create one alongside their completion bridge.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileProgressBridge
{
    FrontiaPersonalStorageListener.FileProgressListener listener;
    FrontiaPCSListenerImpl.FileProgressListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    FileProgressBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.FileProgressListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // Callbacks read listener when they run.
        implListener = new FileProgressBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.FileProgressListenerImpl getImplListener()
    {
        return implListener;
    }
}
