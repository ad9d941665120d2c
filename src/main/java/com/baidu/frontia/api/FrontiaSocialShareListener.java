package com.baidu.frontia.api;

/**
 * Result of a social share: done, failed with a code and message, or cancelled by the user.
 */
public interface FrontiaSocialShareListener {

    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
