package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bss.FrontiaBSSListenerImpl;

/**
 * Listener is assigned after the impl is built. This works because the impl reads it only when a
 * BSS callback arrives.
 */
class FrontiaStorage$DataOperationWrapper {

    FrontiaStorageListener$DataOperationListener listener;

    FrontiaBSSListenerImpl.DataOperationListenerImpl dataOperationImpl;

    final FrontiaStorage storage;

    FrontiaStorage$DataOperationWrapper(FrontiaStorage storage, FrontiaStorageListener$DataOperationListener listener) {
        this.storage = storage;
        this.dataOperationImpl = new FrontiaStorage$DataOperationWrapper$1(this);
        this.listener = listener;
    }

    FrontiaBSSListenerImpl.DataOperationListenerImpl getDataOperationImpl() {
        return this.dataOperationImpl;
    }
}
