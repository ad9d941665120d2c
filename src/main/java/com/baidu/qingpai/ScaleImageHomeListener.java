/*
 * Cancels the owner's identify request when Home is pressed and ignores the recent apps key.
 */
package com.baidu.qingpai;

import android.util.Log;

class ScaleImageHomeListener implements com.baidu.qingpai.util.HomePressListener{
    
    final ScaleImageActivity owner;
    
    ScaleImageHomeListener(ScaleImageActivity owner){
        this.owner = owner;
    }
    
    @Override
    public void onHomePressed() {

        Log.d("ScaleImageActivity", "on home pressed");
        owner.cancelIdentify();
    }

    @Override
    public void onRecentAppsPressed() {

    }
}
