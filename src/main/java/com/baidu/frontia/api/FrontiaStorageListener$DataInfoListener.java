package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaData;

import java.util.List;

/**
 * 查询数据时调用
 */
public interface FrontiaStorageListener$DataInfoListener {

    /**
     * 查询成功后的回调，调用成功
     * 
     * @param data 返回已查询到的结果
     */
    void onSuccess(List<FrontiaData> data);

    /**
     * 获取数据信息失败
     *
     * @param errCode 获取数据信息失败的错误码
     * @param errMsg 获取数据信息失败的错误信息
     */
    void onFailure(int errCode, String errMsg);
}
