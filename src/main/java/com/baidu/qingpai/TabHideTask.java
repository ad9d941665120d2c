/*
 * Switches the owner activity's tab bar to the hide background and, when
 * AndroidVersion.hasHoneycomb is true, sets its alpha to 0.8. Because it changes views, it must
 * run on the UI thread.
 */
package com.baidu.qingpai;

import android.annotation.SuppressLint;
import android.util.Log;

import com.baidu.qingpai.util.AndroidVersion;

class TabHideTask implements Runnable{
    
    final CoverTimerTask owner;
    
    TabHideTask(CoverTimerTask owner){
        this.owner = owner;
    }
    
    @SuppressLint({ "NewApi" })
    @Override
    public void run() {
        Log.d("PaiPaiLeActivity", "jdoe enter tabtimerTask");
        owner.activity.tabsLayout.setBackgroundResource(R.drawable.paipaile_tab_hide);
        if (AndroidVersion.hasHoneycomb()) {
            owner.activity.tabsLayout.setAlpha(0.8f);
        }
    } 
}
