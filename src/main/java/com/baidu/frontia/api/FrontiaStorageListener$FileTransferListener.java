package com.baidu.frontia.api;

/**
 * 上传或下载文件时调用，返回操作结果
 */
public interface FrontiaStorageListener$FileTransferListener {
    /**
     * 传输操作成功的回调
     *
     * @param remoteFile 云端文件路径
     * @param nativeFile 本地文件路径
     */
    void onSuccess(String remoteFile, String nativeFile);

    /**
     * 传输操作失败的回调
     *
     * @param nativeFile 文件路径
     * @param errCode 出现错误的错误码
     * @param errMsg 出现错误的错误信息
     */
    void onFailure(String nativeFile, int errCode, String errMsg);
}
