package com.baidu.frontia.api;

/**
 * 插入数据时调用
 */
public interface FrontiaStorageListener$DataInsertListener {
    /**
     * 插入数据操作成功的回调
     *
     */
    void onSuccess();

    /**
     * 插入数据操作失败的回调
     *
     * @param errCode 出现错误的错误码
     * @param errMsg 出现错误的错误信息
     */
    void onFailure(int errCode, String errMsg);
}
