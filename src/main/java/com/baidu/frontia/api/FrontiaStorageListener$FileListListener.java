package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaFile;

import java.util.List;

/**
 * 查看文件列表时调用
 */
public interface FrontiaStorageListener$FileListListener {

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
