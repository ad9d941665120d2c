package com.baidu.qingpai;

import android.os.Handler;
import android.os.Message;

/**
 * Moves the cache-size text onto this handler's looper thread, so background callbacks can update
 * the view.
 */
class SettingTextHandler extends Handler {
    
    final PaiPaiLeCenterSetting owner;
    
    SettingTextHandler(PaiPaiLeCenterSetting owner){
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a String; anything else throws ClassCastException.
        String str = (String) msg.obj;
        owner.cacheSize.setText(str);
    }
}
