package com.baidu.frontia.api;

import com.baidu.frontia.module.storage.bss.FrontiaBSSListenerImpl;

/**
 * Holds the caller's listener. The inner impl reads it when a callback arrives, so the listener
 * assigned after the impl is the one used.
 */
class FrontiaStorage$DataInfoWrapper {
	FrontiaStorageListener$DataInfoListener listener;

	FrontiaBSSListenerImpl.DataInfoListenerImpl dataInfoImpl;

	final FrontiaStorage storage;

	FrontiaStorage$DataInfoWrapper(FrontiaStorage storage,
			FrontiaStorageListener$DataInfoListener listener) {
		this.storage = storage;
		this.listener = null;

		this.dataInfoImpl = new FrontiaStorage$DataInfoWrapper$1(this);
		this.listener = listener;
	}

	FrontiaBSSListenerImpl.DataInfoListenerImpl getDataInfoImpl() {
		return this.dataInfoImpl;
	}
}
