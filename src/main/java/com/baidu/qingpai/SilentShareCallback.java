/*
 * Listener for the account manager's silent share event that unregisters itself the first time the
 * event fires.
 */
package com.baidu.qingpai;

import com.baidu.sapi2.SapiAccountManager;

final class SilentShareCallback implements SapiAccountManager.SilentShareListener {

    SilentShareCallback(final DemoApplication demoApplication) {
        application = demoApplication;
    }

    @Override
    public void onSilentShare() {
        SapiAccountManager.unregisterSilentShareListener();
    }

    final DemoApplication application;

}
