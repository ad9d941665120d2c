/*
 * Receives the result of a social share and only logs it under the Test tag (cancel, failure with
 * its error code, or success); nothing else changes.
 */
package com.baidu.qingpai;

import android.util.Log;

import com.baidu.frontia.api.FrontiaSocialShareListener;

class ShareCallback implements FrontiaSocialShareListener{
    
    final AboutSettings owner;
    
    ShareCallback(AboutSettings owner){
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        Log.d("Test", "cancel ");
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        Log.d("Test", "share errCode " + errCode);
    }

    @Override
    public void onSuccess() {
        Log.d("Test", "share success");
    }
}
