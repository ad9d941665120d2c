// Stand-in for the sign-in SDK's base response type.
package com.baidu.sapi2.shell.response;

public class SapiResponse {
}
