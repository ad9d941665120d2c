package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bcs.FrontiaBCSListenerImpl;

/**
 * Shared by uploads and downloads. The impl reads listener at callback time, so a null listener
 * means progress is silently ignored.
 */
class FrontiaStorage$FileProgressWrapper {

    FrontiaStorageListener$FileProgressListener listener;

    FrontiaBCSListenerImpl.FileProgressListenerImpl fileProgressImpl;

    final FrontiaStorage storage;

    FrontiaStorage$FileProgressWrapper(FrontiaStorage storage, FrontiaStorageListener$FileProgressListener listener) {
        this.storage = storage;
        this.listener = null;

        this.fileProgressImpl = new FrontiaStorage$FileProgressWrapper$1(this);
        this.listener = listener;
    }

    FrontiaBCSListenerImpl.FileProgressListenerImpl getFileProgressImpl() {
        return this.fileProgressImpl;
    }
}
