package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bcs.FrontiaBCSListenerImpl;

/**
 * Forwards delete results unchanged, including the path. A missing listener silently drops them.
 */
class FrontiaStorage$FileOperationWrapper$1 implements FrontiaBCSListenerImpl.FileOperationListenerImpl {
    
    final FrontiaStorage$FileOperationWrapper owner;
    
    FrontiaStorage$FileOperationWrapper$1(FrontiaStorage$FileOperationWrapper wrapper) {
        this.owner = wrapper;
    }
    
    public void onSuccess(String file) {
        if (null != this.owner.listener) {
            this.owner.listener.onSuccess(file);
        }
    }
    
    public void onFailure(String file, int errCode, String errMsg) {
        if (null != this.owner.listener) {
            this.owner.listener.onFailure(file, errCode, errMsg);
        }
    }
}
