package com.baidu.frontia.api;

/**
 * 更新、删除云中记录时调用
 */
public interface FrontiaStorageListener$DataOperationListener {

    /**
     * 更新、删除等操作成功的回调
     *
     * @param count 成功操作的记录数
     */
    void onSuccess(long count);

    /**
     * 对云中记录进行操作失败
     *
     * @param errCode 操作失败的错误码
     * @param errMsg 操作失败的错误信息
     */
    void onFailure(int errCode, String errMsg);
}
