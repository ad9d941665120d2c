/*
 * Receives package size stats, keeps the cache size in owner.cacheBytes, formats it as readable
 * text and posts it as the message obj to owner.handler, where SettingTextHandler writes it into
 * the cacheSize view.
 */
package com.baidu.qingpai;

import android.content.pm.PackageStats;
import android.os.Message;
import android.text.format.Formatter;

class CacheSizeObserver extends android.content.pm.IPackageStatsObserver.Stub{
    
    final PaiPaiLeCenterSetting owner;
    
    CacheSizeObserver(PaiPaiLeCenterSetting owner){
        this.owner = owner;
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        // Keeps the cache byte count in cacheBytes, which the next line formats.
        owner.cacheBytes = pStats.cacheSize;
        String str = Formatter.formatFileSize(owner, owner.cacheBytes);
        Message message = Message.obtain();
        message.obj = str; 
        owner.handler.sendMessage(message);
    }

}
