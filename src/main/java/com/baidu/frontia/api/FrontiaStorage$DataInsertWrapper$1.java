package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bss.FrontiaBSSListenerImpl;

/**
 * Forwards insert results to the owner's listener. Without a listener, both success and failure
 * are dropped.
 */
class FrontiaStorage$DataInsertWrapper$1 implements FrontiaBSSListenerImpl.DataInsertListenerImpl {
    
    final FrontiaStorage$DataInsertWrapper owner;
    
    FrontiaStorage$DataInsertWrapper$1(FrontiaStorage$DataInsertWrapper wrapper) {
        this.owner = wrapper;
    }
    
    public void onFailure(int errCode, String errMsg) {
        if (null != this.owner.listener) {
            this.owner.listener.onFailure(errCode, errMsg);
        } 
    }
    
    public void onSuccess() {
        if (null != this.owner.listener) {
            this.owner.listener.onSuccess();
        }
    }
}
