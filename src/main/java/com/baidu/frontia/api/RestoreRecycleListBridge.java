/*
 * Pairs a caller's list-restore listener with the RestoreRecycleListBridgeListener that the list
 * overload of restoreRecycle passes to FrontiaPCSImpl.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class RestoreRecycleListBridge {
	FrontiaPersonalStorageListener.RestoreRecycleListListener listener;
	FrontiaPCSListenerImpl.RestoreRecycleListListenerImpl implListener;
	final FrontiaPersonalStorage storage;

	RestoreRecycleListBridge(
			FrontiaPersonalStorage storage,
			FrontiaPersonalStorageListener.RestoreRecycleListListener listener) {
		this.storage = storage;
		this.listener = null;
		// The bridge listener reads listener at callback time, after this constructor completes.
		implListener = new RestoreRecycleListBridgeListener(this);
		this.listener = listener;
	}

	FrontiaPCSListenerImpl.RestoreRecycleListListenerImpl getImplListener() {
		return implListener;
	}
}
