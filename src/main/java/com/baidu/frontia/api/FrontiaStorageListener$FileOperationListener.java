package com.baidu.frontia.api;

/**
 * 删除文件时调用
 */
public interface FrontiaStorageListener$FileOperationListener {
    /**
     * 操作成功
     *
     * @param path 文件路径
     */
    void onSuccess(String path);

    /**
     * 操作失败
     *
     * @param file 文件路径
     * @param errCode 操作失败的错误码
     * @param errMsg 操作失败的错误信息
     */
    void onFailure(String file, int errCode, String errMsg);
}
