/*
 * Handles the user-info request for PersonalCenterActivity. On success it casts the response and
 * loadPortrait builds an avatar URL and starts PortraitLoadTask, storing the task on the activity.
 * An invalid session toasts and switches the activity to its logged-out state; finish and network
 * failure do nothing.
 */
package com.baidu.qingpai.ui;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.GetUserInfoCallBack;
import com.baidu.sapi2.shell.response.GetUserInfoResponse;
import com.baidu.sapi2.shell.response.SapiResponse;

class UserInfoCallback extends GetUserInfoCallBack {
	final PersonalCenterActivity activity;

	UserInfoCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFinish() {
	}

	@Override
	public void onNetworkFailed() {
	}

	@Override
	public void onSystemError(int errorCode) {
		// The failure toast is shown only while a user is logged in.
		if (SapiAccountManager.getInstance().isLogin()) {
			Toast.makeText(activity, "获取用户头像失败：", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBdussInvalid() {
		Toast.makeText(activity, "用户登录状态失效，请重新登录", Toast.LENGTH_SHORT).show();
		activity.showLoggedOut();
	}
	
	@Override
	public void onSuccess(SapiResponse response) {
		// Assumes the response is a GetUserInfoResponse; any other type throws ClassCastException.
		loadPortrait((GetUserInfoResponse) response);
	}

	public void loadPortrait(GetUserInfoResponse userInfoResult) {
		// A null response or empty portrait starts no download.
		if (userInfoResult != null && !TextUtils.isEmpty(userInfoResult.portrait)) {
			// Appends the current time in milliseconds as a query value so each fetch uses a
			// different URL; this assumes the portrait URL has no query string.
			activity.avatarUrl = userInfoResult.portrait + "?cdnversion=" + String.valueOf(System.currentTimeMillis());
			Log.d("PersonalCenterActivity", "jdoe portraitUrl = " + activity.avatarUrl);
			activity.loadTask = new PortraitLoadTask(activity).execute(activity.avatarUrl);
		}
	}
}
