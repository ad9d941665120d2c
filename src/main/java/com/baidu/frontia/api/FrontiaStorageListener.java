package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.FrontiaFile;

import java.util.List;

/**
 * 提供Frontia对象存储的回调接口
 */
public interface FrontiaStorageListener {

    /**
     * 查询数据时调用
     */
    interface DataInfoListener {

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

    /**
     * 插入数据时调用
     */
    interface DataInsertListener {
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

    /**
     * 更新、删除云中记录时调用
     */
    interface DataOperationListener {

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

    /**
     * 查看文件列表时调用
     */
    interface FileListListener {

        /**
         * 查询文件列表成功的回调
         *
         * @param files 成功返回的文件列表信息
         */
        void onSuccess(List<FrontiaFile> files);

        /**
         * 查询文件列表失败
         *
         * @param errCode 文件列表失败的错误码
         * @param errMsg 文件列表失败的错误信息
         */
        void onFailure(int errCode, String errMsg);
    }

    /**
     * 删除文件时调用
     */
    interface FileOperationListener {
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

    /**
     * 上传或下载文件时调用，监听进度
     */
    interface FileProgressListener {
        /**
         * 返回文件传输的进度
         *
         * @param remoteFile 远程的路径
         * @param bytes 已经传输的大小
         * @param total 总大小
         */
        void onProgress(String remoteFile, long bytes, long total);
    }

    /**
     * 上传或下载文件时调用，返回操作结果
     */
    interface FileTransferListener {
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
}
