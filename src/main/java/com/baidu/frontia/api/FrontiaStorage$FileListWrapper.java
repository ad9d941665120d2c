package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bcs.FrontiaBCSListenerImpl;

/**
 * Wraps the caller's listing listener. The impl reads listener at callback time, so a null
 * listener drops results.
 */
class FrontiaStorage$FileListWrapper {
    
    FrontiaStorageListener$FileListListener listener;
    
    FrontiaBCSListenerImpl.FileListListenerImpl fileListImpl;
    
    final FrontiaStorage storage;
    
    FrontiaStorage$FileListWrapper(FrontiaStorage storage, FrontiaStorageListener$FileListListener listener) {
        this.storage = storage;
        this.listener = null;
        
        this.fileListImpl = new FrontiaStorage$FileListWrapper$1(this);
        this.listener = listener;
    }
    
    FrontiaBCSListenerImpl.FileListListenerImpl getFileListImpl() {
        return this.fileListImpl;
    }
}
