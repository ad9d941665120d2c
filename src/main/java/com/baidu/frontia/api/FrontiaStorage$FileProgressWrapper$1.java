package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bcs.FrontiaBCSListenerImpl;

/**
 * Passes progress straight through. bytes and total are neither checked nor scaled.
 */
class FrontiaStorage$FileProgressWrapper$1 implements FrontiaBCSListenerImpl.FileProgressListenerImpl {
    
    final FrontiaStorage$FileProgressWrapper owner;
    
    FrontiaStorage$FileProgressWrapper$1(FrontiaStorage$FileProgressWrapper wrapper) {
        this.owner = wrapper;
    }
    
    public void onProgress(String remoteFile, long bytes, long total) {
        if (null != this.owner.listener) {
            this.owner.listener.onProgress(remoteFile, bytes, total);
        }
    }
}
