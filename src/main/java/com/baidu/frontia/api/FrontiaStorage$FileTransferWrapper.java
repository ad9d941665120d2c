package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bcs.FrontiaBCSListenerImpl;

/**
 * Wraps the transfer result listener for uploadFile and downloadFile. The impl reads listener
 * lazily, so null means no result is reported.
 */
class FrontiaStorage$FileTransferWrapper {

    FrontiaStorageListener$FileTransferListener listener;

    FrontiaBCSListenerImpl.FileTransferListenerImpl fileTransferImpl;

    final FrontiaStorage storage;

    FrontiaStorage$FileTransferWrapper(FrontiaStorage storage, FrontiaStorageListener$FileTransferListener listener) {
        this.storage = storage;
        this.listener = null;

        this.fileTransferImpl = new FrontiaStorage$FileTransferWrapper$1(this);
        this.listener = listener;
    }

    FrontiaBCSListenerImpl.FileTransferListenerImpl getFileTransferImpl() {
        return this.fileTransferImpl;
    }
}
