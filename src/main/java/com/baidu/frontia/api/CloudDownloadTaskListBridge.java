/*
 * Links a caller's task-list listener to the implementation listener; FrontiaPersonalStorage uses
 * this one bridge type for both cloudDownloadTaskList overloads and both cloudDownloadQuery
 * overloads.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class CloudDownloadTaskListBridge
{
    FrontiaPersonalStorageListener.CloudDownloadTaskListListener listener;
    FrontiaPCSListenerImpl.CloudDownloadTaskListListenerImpl implListener;
    final FrontiaPersonalStorage storage;

    CloudDownloadTaskListBridge(FrontiaPersonalStorage storage, FrontiaPersonalStorageListener.CloudDownloadTaskListListener listener)
    {
        this.storage = storage;
        this.listener = null;
        // Created with this so results are read back through the listener field assigned below.
        implListener = new CloudDownloadTaskListBridgeListener(this);
        this.listener = listener;
    }

    FrontiaPCSListenerImpl.CloudDownloadTaskListListenerImpl getImplListener()
    {
        return implListener;
    }
}
