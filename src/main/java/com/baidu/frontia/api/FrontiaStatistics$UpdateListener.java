package com.baidu.frontia.api;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.PostChoiceListener;

/**
 * Frontia统计分析提供的应用检查更新回调接口。使用统计分析的检查更新，需要实现此接口
 */
public interface FrontiaStatistics$UpdateListener extends PostChoiceListener, CheckUpdateListener {

}
