// Stand-in for the sign-in SDK's user-info response: the portrait URL.
package com.baidu.sapi2.shell.response;

public class GetUserInfoResponse extends SapiResponse {

    public String portrait;
}
