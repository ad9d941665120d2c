package com.baidu.frontia.module.personalstorage;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The callbacks FrontiaPCSImpl answers through, and the results it reports. Paths are the
 * storage's own, such as "/docs/a.txt"; times are in milliseconds.
 */
public class FrontiaPCSListenerImpl
{

    public static class FileInfoResult
    {
        public String path;
        public long size;
        public long cTime;
        public long mTime;
        public boolean isDir;
        /** Hex MD5 of the content, null for a directory. */
        public String md5;
    }

    public static class MetaResult extends FileInfoResult
    {
        public boolean hasSubFolder;
    }

    public static class QuotaResult
    {
        public long total;
        public long used;
    }

    public static class FileFromToResult
    {
        public String from;
        public String to;
    }

    /**
     * Entries are the paths changed since the cursor that exist now; deletedPaths the ones that
     * are gone. reset tells that the diff started from no cursor and entries hold every path.
     */
    public static class DiffResult
    {
        public String cursor;
        public boolean hasMore;
        public boolean reset;
        public List<FileInfoResult> entries;
        public List<String> deletedPaths;
    }

    /**
     * status is one of FrontiaPCSImpl's TASK_ constants. Sizes and times are 0 when the list was
     * asked without details.
     */
    public static class CloudDownloadTaskListResult
    {
        public String taskId;
        public String sourceUrl;
        public String savePath;
        public int status;
        public long fileSize;
        public long finishedSize;
        public long createTime;
        public long finishTime;
    }

    public interface CancelCloudDownloadListenerImpl
    {
        void onSuccess();

        void onFailure(int errCode, String errMsg);
    }

    public interface CleanRecycleListenerImpl
    {
        void onSuccess();

        void onFailure(int errCode, String errMsg);
    }

    public interface CloudDownloadListenerImpl
    {
        void onSuccess(String taskId);

        void onFailure(int errCode, String errMsg);
    }

    public interface CloudDownloadTaskListListenerImpl
    {
        void onSuccess(List<CloudDownloadTaskListResult> rets);

        void onFailure(int errCode, String errMsg);
    }

    public interface DiffListenerImpl
    {
        void onSuccess(DiffResult ret);

        void onFailure(int errCode, String errMsg);
    }

    public interface FileFromToListenerImpl
    {
        void onSuccess(List<FileFromToResult> ret);

        void onFailure(int errCode, String errMsg);
    }

    public interface FileInfoListenerImpl
    {
        void onSuccess(FileInfoResult ret);

        void onFailure(int errCode, String errMsg);
    }

    public interface FileListListenerImpl
    {
        void onSuccess(List<FileInfoResult> ret);

        void onFailure(int errCode, String errMsg);
    }

    public interface FileOperationListenerImpl
    {
        void onSuccess(String path);

        void onFailure(String path, int errCode, String errMsg);
    }

    public interface FileProgressListenerImpl
    {
        void onProgress(String path, long finished, long total);
    }

    public interface FileTransferListenerImpl
    {
        void onSuccess(String path, String localPath);

        void onFailure(String path, int errCode, String errMsg);
    }

    public interface FileUploadListenerImpl
    {
        void onSuccess(String path, FileInfoResult ret);

        void onFailure(String path, int errCode, String errMsg);
    }

    public interface ListRecycleListenerImpl
    {
        void onSuccess(List<FileInfoResult> ret);

        void onFailure(int errCode, String errMsg);
    }

    public interface MetaListenerImpl
    {
        void onSuccess(MetaResult ret);

        void onFailure(int errCode, String errMsg);
    }

    public interface QuotaListenerImpl
    {
        void onSuccess(QuotaResult ret);

        void onFailure(int errCode, String errMsg);
    }

    public interface RestoreRecycleListenerImpl
    {
        void onSuccess(List<String> rets);

        void onFailure(int errCode, String errMsg);
    }

    /**
     * onFailure's list holds the paths that could not be restored.
     */
    public interface RestoreRecycleListListenerImpl
    {
        void onSuccess(List<String> rets);

        void onFailure(int errCode, String errMsg, List<String> rets);
    }

    public interface StreamingURLListenerImpl
    {
        void onSuccess(String url);

        void onFailure(int errCode, String errMsg);
    }

    public interface ThumbnailListenerImpl
    {
        void onSuccess(Bitmap thumbnail);

        void onFailure(int errCode, String errMsg);
    }
}
