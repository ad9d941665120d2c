package com.baidu.qingpai;

import android.app.Application;

import com.baidu.sapi2.SapiAccountManager;

/**
 * The app's application: registers the silent-share listener and sets up sign-in, which takes up
 * a session kept on the device.
 */
public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SapiAccountManager.registerSilentShareListener(new SilentShareCallback(this));
        SapiAccountManager.getInstance().init(this);
    }
}
