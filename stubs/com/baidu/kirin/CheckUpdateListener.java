// Stand-in for the update-check SDK's answer to an update check.
package com.baidu.kirin;

public interface CheckUpdateListener {

    /**
     * @param hasNewVersion whether a newer version than the installed one is offered
     * @param versionName   the offered version, or the installed one when there is none newer
     */
    void checkUpdateResponse(boolean hasNewVersion, String versionName);
}
