/*
 * Forwards each progress report, the path plus finished and total counts, to the bridge's
 * listener, or drops it when that listener is null.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class FileProgressBridgeListener implements FrontiaPCSListenerImpl.FileProgressListenerImpl
{
    final FileProgressBridge owner;

    FileProgressBridgeListener(FileProgressBridge bridge)
    {
        owner = bridge;
    }

    @Override
    public void onProgress(String path, long finished, long total)
    {
        if (owner.listener != null)
        {
            owner.listener.onProgress(path, finished, total);
        }
    }

}
