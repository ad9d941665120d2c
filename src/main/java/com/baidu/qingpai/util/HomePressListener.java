/*
 * Callbacks for the home key and the recent-apps key, delivered by HomeKeyReceiver.
 */
package com.baidu.qingpai.util;

public interface HomePressListener {
    public void onHomePressed();

    public void onRecentAppsPressed();
}
