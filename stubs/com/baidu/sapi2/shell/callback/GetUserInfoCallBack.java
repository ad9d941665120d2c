// Stand-in for the sign-in SDK's user-info callback.
package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.SapiResponse;

public abstract class GetUserInfoCallBack {

    public abstract void onSuccess(SapiResponse response);

    public abstract void onBdussInvalid();

    public abstract void onNetworkFailed();

    public abstract void onSystemError(int errorCode);

    public abstract void onFinish();
}
