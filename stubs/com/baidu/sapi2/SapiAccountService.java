// Stand-in for the sign-in SDK's account service: answers the user-info call from the session
// kept on the device. The portrait URL points at the recognition stand-in's host.
package com.baidu.sapi2;

import android.net.Uri;

import com.baidu.sapi2.shell.callback.GetUserInfoCallBack;
import com.baidu.sapi2.shell.response.GetUserInfoResponse;

public class SapiAccountService {

    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    public void getUserInfo(GetUserInfoCallBack callback, String bduss) {
        SapiAccount session = manager.getSession();
        if (session == null || !session.bduss.equals(bduss)) {
            callback.onBdussInvalid();
        } else {
            GetUserInfoResponse response = new GetUserInfoResponse();
            response.portrait = "http://api.example/portrait/" + Uri.encode(session.displayname);
            callback.onSuccess(response);
        }
        callback.onFinish();
    }
}
