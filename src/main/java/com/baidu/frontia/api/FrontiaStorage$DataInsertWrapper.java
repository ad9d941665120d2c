package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bss.FrontiaBSSListenerImpl;

/**
 * Pairs the caller's insert listener with the BSS callback. The impl reads listener lazily, so a
 * null listener just silences results.
 */
class FrontiaStorage$DataInsertWrapper {

    FrontiaStorageListener$DataInsertListener listener;

    FrontiaBSSListenerImpl.DataInsertListenerImpl dataInsertImpl;

    final FrontiaStorage storage;

    FrontiaStorage$DataInsertWrapper(FrontiaStorage storage, FrontiaStorageListener$DataInsertListener listener) {
        this.storage = storage;
        this.listener = null;

        this.dataInsertImpl = new FrontiaStorage$DataInsertWrapper$1(this);
        this.listener = listener;
    }

    FrontiaBSSListenerImpl.DataInsertListenerImpl getDataInsertImpl() {
        return this.dataInsertImpl;
    }
}
