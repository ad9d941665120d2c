package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bss.FrontiaBSSListenerImpl;

/**
 * Forwards update and delete results, passing the record count through unchanged. Without a
 * listener, nothing is reported.
 */
class FrontiaStorage$DataOperationWrapper$1 implements FrontiaBSSListenerImpl.DataOperationListenerImpl {
    
    final FrontiaStorage$DataOperationWrapper owner;
    
    FrontiaStorage$DataOperationWrapper$1(FrontiaStorage$DataOperationWrapper wrapper) {
        this.owner = wrapper;
    }
    
    public void onFailure(int errCode, String errMsg) {
        if (null != this.owner.listener) {
            this.owner.listener.onFailure(errCode, errMsg);
        }
    }
    
    public void onSuccess(long recordSize) {
        if (null != this.owner.listener) {
            this.owner.listener.onSuccess(recordSize);
        }
    }
}
