/*
 * Callbacks that ShakeDetector calls, one of the two for each kept sample.
 */
package com.baidu.qingpai;

public interface ShakeListener {
    void onShake();
    void onStill();
}
