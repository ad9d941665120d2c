package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bcs.FrontiaBCSListenerImpl;

/**
 * Wraps the caller's delete listener. The impl reads listener at callback time, so the value
 * assigned last is the one used.
 */
class FrontiaStorage$FileOperationWrapper {
	FrontiaStorageListener$FileOperationListener listener;

	FrontiaBCSListenerImpl.FileOperationListenerImpl fileOperationImpl;

	final FrontiaStorage storage;

	FrontiaStorage$FileOperationWrapper(FrontiaStorage storage,
			FrontiaStorageListener$FileOperationListener listener) {
		this.storage = storage;
		this.listener = null;

		this.fileOperationImpl = new FrontiaStorage$FileOperationWrapper$1(this);
		this.listener = listener;
	}

	FrontiaBCSListenerImpl.FileOperationListenerImpl getFileOperationImpl() {
		return this.fileOperationImpl;
	}
}
