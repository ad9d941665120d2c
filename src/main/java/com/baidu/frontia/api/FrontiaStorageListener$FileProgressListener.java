package com.baidu.frontia.api;

/**
 * 上传或下载文件时调用，监听进度
 */
public interface FrontiaStorageListener$FileProgressListener {
    /**
     * 返回文件传输的进度
     *
     * @param remoteFile 远程的路径
     * @param bytes 已经传输的大小
     * @param total 总大小
     */
    void onProgress(String remoteFile, long bytes, long total);
}
