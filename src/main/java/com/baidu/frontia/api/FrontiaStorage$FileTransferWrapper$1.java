package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bcs.FrontiaBCSListenerImpl;

/**
 * Forwards both upload and download results unchanged. Without a listener, success and failure are
 * both dropped.
 */
class FrontiaStorage$FileTransferWrapper$1 implements FrontiaBCSListenerImpl.FileTransferListenerImpl {

    final FrontiaStorage$FileTransferWrapper owner;

    FrontiaStorage$FileTransferWrapper$1(FrontiaStorage$FileTransferWrapper wrapper) {
        this.owner = wrapper;
    }

    public void onSuccess(String remoteFile, String nativeFile) {
        if (null != this.owner.listener) {
            this.owner.listener.onSuccess(remoteFile, nativeFile);
        }
    }

    public void onFailure(String file, int errCode, String errMsg) {
        if (null != this.owner.listener) {
            this.owner.listener.onFailure(file, errCode, errMsg);
        }
    }
}
