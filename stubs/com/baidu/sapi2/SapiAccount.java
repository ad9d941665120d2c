// Stand-in for the sign-in SDK's account: the session of the signed-in user.
package com.baidu.sapi2;

public class SapiAccount {

    public String displayname;

    public String bduss;
}
