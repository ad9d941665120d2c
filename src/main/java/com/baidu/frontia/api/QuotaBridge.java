/*
 * Links a caller's quota listener to the QuotaBridgeListener that quota passes to FrontiaPCSImpl.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class QuotaBridge {
	FrontiaPersonalStorageListener.QuotaListener listener;
	FrontiaPCSListenerImpl.QuotaListenerImpl implListener;
	final FrontiaPersonalStorage storage;

	QuotaBridge(
			FrontiaPersonalStorage storage,
			FrontiaPersonalStorageListener.QuotaListener listener) {
		this.storage = storage;
		this.listener = null;
		// The bridge listener reads listener lazily, so setting it afterwards works.
		implListener = new QuotaBridgeListener(this);
		this.listener = listener;
	}

	FrontiaPCSListenerImpl.QuotaListenerImpl getImplListener() {
		return implListener;
	}
}
