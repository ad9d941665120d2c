/*
 * Relays list-restore outcomes; both callbacks pass the string list through as the same object,
 * and failure adds a code and a message.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

import java.util.List;

class RestoreRecycleListBridgeListener implements
		FrontiaPCSListenerImpl.RestoreRecycleListListenerImpl {
	final RestoreRecycleListBridge owner;

	RestoreRecycleListBridgeListener(RestoreRecycleListBridge bridge) {
		owner = bridge;
	}

	@Override
	public void onFailure(int errCode, String errMsg, List<String> rets) {
		// Nothing is delivered while the bridge has no listener.
		if (owner.listener != null) {
			owner.listener.onFailure(errCode, errMsg, rets);
		}
	}

	@Override
	public void onSuccess(List<String> rets) {
		if (owner.listener != null) {
			owner.listener.onSuccess(rets);
		}
	}

}
