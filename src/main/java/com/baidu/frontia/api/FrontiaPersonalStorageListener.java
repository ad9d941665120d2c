/*
 * Public versions of the personal storage callbacks and their results. Each result class takes its
 * counterpart from FrontiaPCSListenerImpl in a package-private constructor and copies it into
 * final fields, so callers can read results but cannot build them. Each listener interface has the
 * same methods as its Impl twin. Most end in onSuccess with a result or onFailure with an error
 * code and message. File operations also pass the path they concern.
 */
package com.baidu.frontia.api;

import android.graphics.Bitmap;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The callbacks of FrontiaPersonalStorage and the results they carry. Each result is a copy of
 * what FrontiaPCSImpl reported; paths are the storage's own and times are in milliseconds.
 */
public interface FrontiaPersonalStorageListener
{

    class FileInfoResult
    {
        public final String path;
        public final long size;
        public final long cTime;
        public final long mTime;
        public final boolean isDir;
        /** Hex MD5 of the content, null for a directory. */
        public final String md5;

        /**
         * Copies field by field. Only code in this package can call it, and a null ret throws
         * NullPointerException.
         */
        FileInfoResult(FrontiaPCSListenerImpl.FileInfoResult ret)
        {
            path = ret.path;
            size = ret.size;
            cTime = ret.cTime;
            mTime = ret.mTime;
            isDir = ret.isDir;
            md5 = ret.md5;
        }
    }

    class MetaResult extends FileInfoResult
    {
        public final boolean hasSubFolder;

        /**
         * super copies the shared file fields first, so a MetaResult can go wherever a
         * FileInfoResult is expected. The folder flag is added on top.
         */
        MetaResult(FrontiaPCSListenerImpl.MetaResult ret)
        {
            super(ret);
            hasSubFolder = ret.hasSubFolder;
        }
    }

    class QuotaResult
    {
        public final long total;
        public final long used;

        QuotaResult(FrontiaPCSListenerImpl.QuotaResult ret)
        {
            total = ret.total;
            used = ret.used;
        }
    }

    /**
     * Unlike the other result classes, this one has no constructor from an Impl result and its
     * fields are not final. Whoever fills it sets from and to directly.
     */
    class FileFromToResult
    {
        public String from;
        public String to;
    }

    /**
     * entries: paths changed since the cursor that exist now; deletedPaths: the ones gone. Pass
     * cursor to the next diff.
     */
    class DiffResult
    {
        public final String cursor;
        public final boolean hasMore;
        public final boolean reset;
        /**
         * Built here rather than taken over, because every Impl entry must be wrapped as a public
         * FileInfoResult.
         */
        public final List<FileInfoResult> entries = new ArrayList<FileInfoResult>();
        public final List<String> deletedPaths;

        DiffResult(FrontiaPCSListenerImpl.DiffResult ret)
        {
            cursor = ret.cursor;
            hasMore = ret.hasMore;
            reset = ret.reset;
            // Keeps the order of ret.entries. A null entries list would throw NullPointerException
            // here.
            for (FrontiaPCSListenerImpl.FileInfoResult r : ret.entries)
            {
                entries.add(new FileInfoResult(r));
            }
            // Holds the same list object as ret.deletedPaths, not a copy, so a change through
            // either is seen by both.
            deletedPaths = ret.deletedPaths;
        }
    }

    class CloudDownloadTaskListResult
    {
        public final String taskId;
        public final String sourceUrl;
        public final String savePath;
        /**
         * One of FrontiaPCSImpl's TASK_ constants. Sizes and times stay 0 when the task list was
         * asked for without details.
         */
        public final int status;
        public final long fileSize;
        public final long finishedSize;
        public final long createTime;
        public final long finishTime;

        CloudDownloadTaskListResult(FrontiaPCSListenerImpl.CloudDownloadTaskListResult ret)
        {
            taskId = ret.taskId;
            sourceUrl = ret.sourceUrl;
            savePath = ret.savePath;
            status = ret.status;
            fileSize = ret.fileSize;
            finishedSize = ret.finishedSize;
            createTime = ret.createTime;
            finishTime = ret.finishTime;
        }
    }

    interface CancelCloudDownloadListener
    {
        void onSuccess();

        void onFailure(int errCode, String errMsg);
    }

    interface CleanRecycleListener
    {
        void onSuccess();

        void onFailure(int errCode, String errMsg);
    }

    interface CloudDownloadListener
    {
        void onSuccess(String taskId);

        void onFailure(int errCode, String errMsg);
    }

    interface CloudDownloadTaskListListener
    {
        void onSuccess(List<CloudDownloadTaskListResult> rets);

        void onFailure(int errCode, String errMsg);
    }

    interface DiffListener
    {
        void onSuccess(DiffResult ret);

        void onFailure(int errCode, String errMsg);
    }

    interface FileFromToListener
    {
        void onSuccess(List<FileFromToResult> ret);

        void onFailure(int errCode, String errMsg);
    }

    interface FileInfoListener
    {
        void onSuccess(FileInfoResult ret);

        void onFailure(int errCode, String errMsg);
    }

    interface FileListListener
    {
        void onSuccess(List<FileInfoResult> ret);

        void onFailure(int errCode, String errMsg);
    }

    /**
     * Failures carry the path, so a caller that starts several operations on one listener can tell
     * which one failed.
     */
    interface FileOperationListener
    {
        void onSuccess(String path);

        void onFailure(String path, int errCode, String errMsg);
    }

    /**
     * finished out of total for path. For example, 512 of 2048 means a quarter is done.
     */
    interface FileProgressListener
    {
        void onProgress(String path, long finished, long total);
    }

    /**
     * On success it gives both the storage path and the local path of the transferred file.
     */
    interface FileTransferListener
    {
        void onSuccess(String path, String localPath);

        void onFailure(String path, int errCode, String errMsg);
    }

    /**
     * Besides the path, a successful upload reports the stored file's details, including its size
     * and MD5.
     */
    interface FileUploadListener
    {
        void onSuccess(String path, FileInfoResult ret);

        void onFailure(String path, int errCode, String errMsg);
    }

    interface ListRecycleListener
    {
        void onSuccess(List<FileInfoResult> ret);

        void onFailure(int errCode, String errMsg);
    }

    interface MetaListener
    {
        void onSuccess(MetaResult ret);

        void onFailure(int errCode, String errMsg);
    }

    interface QuotaListener
    {
        void onSuccess(QuotaResult ret);

        void onFailure(int errCode, String errMsg);
    }

    /**
     * The failure of this listener carries no list. RestoreRecycleListListener adds one holding
     * the paths that were not restored.
     */
    interface RestoreRecycleListener
    {
        void onSuccess(List<String> rets);

        void onFailure(int errCode, String errMsg);
    }

    /**
     * onFailure's list holds the paths that could not be restored; the others were.
     */
    interface RestoreRecycleListListener
    {
        void onSuccess(List<String> rets);

        void onFailure(int errCode, String errMsg, List<String> rets);
    }

    interface StreamingURLListener
    {
        void onSuccess(String url);

        void onFailure(int errCode, String errMsg);
    }

    /**
     * The thumbnail arrives already decoded as a Bitmap.
     */
    interface ThumbnailListener
    {
        void onSuccess(Bitmap thumbnail);

        void onFailure(int errCode, String errMsg);
    }
}
