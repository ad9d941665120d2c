// Stand-in for the analytics SDK's log send strategies (a plain stand-in: nothing is sent).
package com.baidu.mobstat;

public enum SendStrategyEnum {
    /** Send when the app starts, after the sender's delay. */
    APP_START,
    /** Send every interval. */
    SET_TIME_INTERVAL
}
