/*
 * Callbacks FrontiaBCSImpl reports through for the object storage, and the file entries its
 * listings produce. FileInfoResult is set once in its constructor and has only getters. Its ACL
 * stays raw JSON, in the form FrontiaFile.setACLsByJSON accepts, and that method turns a null into
 * no ACL.
 */
package com.baidu.frontia.module.storage.bcs;

import org.json.JSONObject;

import java.util.List;

/**
 * The callbacks FrontiaBCSImpl answers through, and the file entries it lists.
 */
public class FrontiaBCSListenerImpl {

    /**
     * One stored file: its remote path, size, hex MD5, last change in milliseconds and the ACL it
     * was stored with (null when none).
     */
    public static class FileInfoResult {
        private final String path;
        private final long size;
        private final String md5;
        private final long modifyTime;
        private final boolean isDir;
        /**
         * Kept as JSON rather than a FrontiaACL, and may be null.
         */
        private final JSONObject aclsJson;

        public FileInfoResult(String path, long size, String md5, long modifyTime, boolean isDir,
                JSONObject aclsJson) {
            this.path = path;
            this.size = size;
            this.md5 = md5;
            this.modifyTime = modifyTime;
            this.isDir = isDir;
            this.aclsJson = aclsJson;
        }

        public String getPath() {
            return path;
        }

        public long getSize() {
            return size;
        }

        public String getMD5() {
            return md5;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public boolean isDir() {
            return isDir;
        }

        /**
         * Returns the stored JSONObject itself, so changes made by the caller also change this
         * entry.
         */
        public JSONObject getAclsJson() {
            return aclsJson;
        }
    }

    public interface FileListListenerImpl {
        void onSuccess(List<FileInfoResult> files);

        void onFailure(int errCode, String errMsg);
    }

    public interface FileOperationListenerImpl {
        void onSuccess(String file);

        void onFailure(String file, int errCode, String errMsg);
    }

    public interface FileProgressListenerImpl {
        /**
         * bytes done out of total for remoteFile. For example, 256 of 1024 means 25 percent is
         * done.
         */
        void onProgress(String remoteFile, long bytes, long total);
    }

    public interface FileTransferListenerImpl {
        void onSuccess(String remoteFile, String nativeFile);

        /**
         * A failure names only the file, while success gives both the remote and the native path.
         */
        void onFailure(String file, int errCode, String errMsg);
    }
}
