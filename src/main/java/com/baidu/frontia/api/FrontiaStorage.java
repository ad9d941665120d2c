/*
 * Provides one shared storage object that sends file operations to a BCS implementation and
 * queryable record operations to a BSS implementation. newInstance must be followed by
 * init(appId), which creates both backends; any operation that reaches a backend before that
 * throws NullPointerException. Each public operation checks its arguments and reports bad input as
 * error code -1 with "bad args.". Otherwise it builds a fresh wrapper whose inner adapter turns
 * the backend's callback into the public FrontiaStorageListener type. The adapters call the
 * caller's listener only when it is non-null, and for finds and file listings they convert raw
 * JSON strings or file records into FrontiaData and FrontiaFile objects.
 */
package com.baidu.frontia.api;

import android.content.Context;

import com.baidu.frontia.FrontiaACL;
import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.FrontiaFile;
import com.baidu.frontia.FrontiaQuery;
import com.baidu.frontia.framework.IModule;
import com.baidu.frontia.module.storage.bcs.FrontiaBCSImpl;
import com.baidu.frontia.module.storage.bcs.FrontiaBCSListenerImpl;
import com.baidu.frontia.module.storage.bss.FrontiaBSSImpl;
import com.baidu.frontia.module.storage.bss.FrontiaBSSListenerImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供Frontia对象存储服务
 * 此类为单例类型，使用{@link FrontiaStorage#newInstance(Context)}来构造
 * <ul>
 * 此类数据对象支持两种存储方式
 * <li>1、文件存储到BCS上
 * <li>2、数据存储到BSS上，支持按查询条件查询
 * </ul>
 */
public class FrontiaStorage implements IModule {

    static final String TAG = FrontiaStorage.class.getSimpleName();

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it on the unsynchronized fast path of newInstance.
     */
    private static volatile FrontiaStorage instance = null;

    /**
     * Static and assigned only by the constructor, so it keeps the Context from the first
     * successful newInstance call; later calls with a different Context still get the original
     * one.
     */
    private static Context context;

    /**
     * Set by init; the backends receive appId directly, and nothing else in this class reads this
     * field.
     */
    private String appId = null;

    private FrontiaBCSImpl bcs;

    private FrontiaBSSImpl bss;

    private FrontiaStorage(Context context) {
        FrontiaStorage.context = context;
    }

    /**
     * 获得 FrontiaStorage 实例 单例
     *
     * @param context 上下文，为null时返回null
     * @return 实例
     */
    public static FrontiaStorage newInstance(Context context) {

        // A null context returns null even when the singleton already exists.
        if (null == context) {
            return null;
        }
        // Double-checked locking: the outer check avoids taking the lock once the instance exists,
        // and the inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (FrontiaStorage.class) {
                if (instance == null)
                    instance = new FrontiaStorage(context);
            }
        }
        return instance;
    }

    @Override
    public void init(String appId) {
        this.appId = appId;
        // Each init call replaces both backends, so calling it again with another appId sends all
        // later operations to that appId.
        bcs = new FrontiaBCSImpl(context, appId);
        bss = new FrontiaBSSImpl(context, appId);
    }

    /**
     * 删除远端文件
     *
     * @param file     待删除的文件
     * @param listener 操作结果的回调类
     */
    public void deleteFile(FrontiaFile file,
                           FrontiaStorageListener.FileOperationListener listener) {

        // A null file is reported to the listener as error -1 with a null path; if the listener is
        // also null, the call does nothing.
        if (null != file) {
            FileOperationWrapper wrapper = new FileOperationWrapper(this,
                    listener);
            // Only the remote path identifies the file to delete; the native path is not used.
            bcs.deleteFile(file.getRemotePath(), wrapper.getFileOperationImpl());
        } else if (null != listener) {
            listener.onFailure(null, -1, "bad args.");
        }
    }

    /**
     * 将文件上传到云端存储
     *
     * @param file         待上传的文件
     * @param progListener 实时监听进度的回调类
     * @param listener     操作结果的回调类
     */
    public void uploadFile(final FrontiaFile file,
                           FrontiaStorageListener.FileProgressListener progListener,
                           FrontiaStorageListener.FileTransferListener listener) {
        if (null != file) {
            // json stays null when the file has no ACL, so the upload then carries no access
            // rules.
            JSONObject json = null;
            FrontiaACL acl = file.getACL();
            if (null != acl) {
                json = acl.toJSON();
            }

            FileProgressWrapper progWrapper = new FileProgressWrapper(this,
                    progListener);
            FileTransferWrapper transWrapper = new FileTransferWrapper(this,
                    listener);
            // Upload passes the native path first and the remote path second; downloadFile uses
            // the reverse order.
            bcs.uploadFile(file.getNativePath(), file.getRemotePath(), json,
                    progWrapper.getFileProgressImpl(),
                    transWrapper.getFileTransferImpl());
        } else if (null != listener) {
            listener.onFailure(null, -1, "bad args.");
        }
    }

    /**
     * 将远程文件下载到本地
     *
     * @param file         待下载的文件
     * @param progListener 实时监听进度的回调类
     * @param transListener    操作结果的回调类
     */
    public void downloadFile(FrontiaFile file,
                             FrontiaStorageListener.FileProgressListener progListener,
                             FrontiaStorageListener.FileTransferListener transListener) {

        if (null != file) {
            FileProgressWrapper progWrapper = new FileProgressWrapper(this,
                    progListener);
            FileTransferWrapper transWrapper = new FileTransferWrapper(this,
                    transListener);
            // Both wrappers are built even when a listener is null; their adapters simply skip the
            // callback in that case.
            bcs.downloadFile(file.getRemotePath(), file.getNativePath(),
                    progWrapper.getFileProgressImpl(),
                    transWrapper.getFileTransferImpl());
        } else if (null != transListener) {
            transListener.onFailure(null, -1, "bad args.");
        }
    }

    /**
     * 停止文件传输任务
     *
     * @param file 待停止传输的文件
     */
    public void stopTransferring(FrontiaFile file) {

        if (null != file) {
            // Passes the remote path first and the native path second, the same order downloadFile
            // uses.
            bcs.stopTransferring(file.getRemotePath(), file.getNativePath());
        }
    }

    /**
     * 停止文件上传任务
     *
     * @param file 待停止上传的文件
     */
    public void stopUploading(FrontiaFile file) {
        if (null != file) {
            // Passes the native path first and the remote path second, the same order uploadFile
            // uses.
            bcs.stopTransferring(file.getNativePath(), file.getRemotePath());
        }
    }

    /**
     * 返回storage中的文件列表。
     *
     * @param listener 操作结果的回调类
     */
    public void listFiles(FrontiaStorageListener.FileListListener listener) {
        // No argument checks here: a null listener still starts the listing, and the adapter then
        // discards the result.
        FileListWrapper wrapper = new FileListWrapper(this, listener);
        bcs.listFiles(wrapper.getFileListImpl());
    }

    /**
     * 根据指定条件查询对应的结果
     *
     * @param query    查询条件,不能为null
     * @param listener 操作结果的回调类
     */
    public void findData(FrontiaQuery query,
                         FrontiaStorageListener.DataInfoListener listener) {

        // A null query is reported as -1 "bad args."; a valid query with a null listener still
        // runs the search.
        if (null != query) {
            DataInfoWrapper wrapper = new DataInfoWrapper(this, listener);
            // The query supplies its filter as JSON plus its sort, limit and skip values, all
            // passed through unchanged.
            bss.findData(query.toJSONObject(), query.getSort(),
                    query.getLimit(), query.getSkip(),
                    wrapper.getDataInfoImpl());
        } else if (null != listener) {
            listener.onFailure(-1, "bad args.");
        }
    }

    /**
     * 在表中根据查询条件，有条件的更新指定的数据项
     *
     * @param query    查询条件，不能为null
     * @param data     需要更新的数据，不能为null
     * @param listener 操作结果的回调类
     */
    public void updateData(FrontiaQuery query,
                           FrontiaData data, FrontiaStorageListener.DataOperationListener listener) {

        // Both data and query must be non-null; either one missing produces the same -1 "bad
        // args." failure, with data checked first.
        if (null != data) {
            if (null != query) {
                DataOperationWrapper wrapper = new DataOperationWrapper(
                        this, listener);
                bss.updateData(query.toJSONObject(), data.getData(),
                        wrapper.getDataOperationImpl());
            } else if (null != listener) {
                listener.onFailure(-1, "bad args.");
            }
        } else if (null != listener) {
            listener.onFailure(-1, "bad args.");
        }
    }

    /**
     * 根据条件删除值
     *
     * @param query    查询条件,不能为null
     * @param listener 操作结果的回调类
     */
    public void deleteData(FrontiaQuery query,
                           FrontiaStorageListener.DataOperationListener listener) {

        if (null != query) {

            DataOperationWrapper wrapper = new DataOperationWrapper(this,
                    listener);
            // Removes whatever the query matches; the result count arrives through
            // DataOperationListener.onSuccess.
            bss.deleteData(query.toJSONObject(),
                    wrapper.getDataOperationImpl());
        } else if (null != listener) {
            listener.onFailure(-1, "bad args.");
        }
    }

    /**
     * 插入一条记录
     *
     * @param data     待插入的数据
     * @param listener 操作结果的回调类
     */
    public void insertData(FrontiaData data,
                           FrontiaStorageListener.DataInsertListener listener) {
        // The record body and its optional ACL go to the backend as separate JSON objects; aclJson
        // is null when the data has no ACL.
        if (null != data) {
            JSONObject json = data.getData();
            JSONObject aclJson = null;
            FrontiaACL acl = data.getACL();
            if (null != acl) {
                aclJson = acl.toJSON();
            }
            DataInsertWrapper wrapper = new DataInsertWrapper(this, listener);
            bss.insertData(json, aclJson, wrapper.getDataInsertImpl());
            return ;
        } else if (null != listener) {
            listener.onFailure(-1, "bad args.");
        }
    }

    /**
     * Holds the caller's listener and the adapter given to the backend; the adapter reads
     * owner.listener each time a callback fires, not when the adapter is created.
     */
    static class DataInfoWrapper {
        FrontiaStorageListener.DataInfoListener listener;

        FrontiaBSSListenerImpl.DataInfoListenerImpl dataInfoImpl;

        final FrontiaStorage storage;

        DataInfoWrapper(FrontiaStorage storage,
                FrontiaStorageListener.DataInfoListener listener) {
            this.storage = storage;
            this.listener = null;

            // The adapter is created before listener is assigned; this works because the adapter
            // keeps a reference to this wrapper and looks up listener only at callback time.
            this.dataInfoImpl = new DataInfoWrapperListener(this);
            this.listener = listener;
        }

        FrontiaBSSListenerImpl.DataInfoListenerImpl getDataInfoImpl() {
            return this.dataInfoImpl;
        }
    }

    /**
     * Adapts the backend's find callbacks to DataInfoListener, turning parallel arrays of record
     * and ACL JSON strings into FrontiaData objects.
     */
    static class DataInfoWrapperListener implements FrontiaBSSListenerImpl.DataInfoListenerImpl {

        final DataInfoWrapper owner;

        DataInfoWrapperListener(DataInfoWrapper wrapper) {
            this.owner = wrapper;
        }

        public void onFailure(int errCode, String errMsg) {
            if (null != this.owner.listener) {
                this.owner.listener.onFailure(errCode, errMsg);
            }
        }

        public void onSuccess(String[] datas, String[] acls) {
            if (null != this.owner.listener) {
                List<FrontiaData> frontiaDatas = new ArrayList<FrontiaData>();
                FrontiaData frontiaData = null;

                // A null datas array yields an empty list, so onSuccess is still called, just with
                // no records.
                if (null != datas) {
                    for (int count = 0, size = datas.length; count < size; ++count) {
                        try {
                            // Each datas[i] is parsed and paired with acls[i] by index, so the two
                            // arrays must line up; a null ACL entry leaves that record without
                            // ACLs.
                            JSONObject json = new JSONObject(datas[count]);
                            frontiaData = new FrontiaData();
                            frontiaData.putAll(json);

                            if (null != acls[count]) {
                                json = new JSONObject(acls[count]);
                                frontiaData.setACLsByJSON(json);
                            }
                            frontiaDatas.add(frontiaData);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                this.owner.listener.onSuccess(frontiaDatas);
            }
        }
    }

    static class DataInsertWrapper {

        FrontiaStorageListener.DataInsertListener listener;

        FrontiaBSSListenerImpl.DataInsertListenerImpl dataInsertImpl;

        final FrontiaStorage storage;

        DataInsertWrapper(FrontiaStorage storage, FrontiaStorageListener.DataInsertListener listener) {
            this.storage = storage;
            this.listener = null;

            this.dataInsertImpl = new DataInsertWrapperListener(this);
            this.listener = listener;
        }

        FrontiaBSSListenerImpl.DataInsertListenerImpl getDataInsertImpl() {
            return this.dataInsertImpl;
        }
    }

    /**
     * Forwards insert success and failure unchanged when a listener is present.
     */
    static class DataInsertWrapperListener implements FrontiaBSSListenerImpl.DataInsertListenerImpl {

        final DataInsertWrapper owner;

        DataInsertWrapperListener(DataInsertWrapper wrapper) {
            this.owner = wrapper;
        }

        public void onFailure(int errCode, String errMsg) {
            if (null != this.owner.listener) {
                this.owner.listener.onFailure(errCode, errMsg);
            } 
        }

        public void onSuccess() {
            if (null != this.owner.listener) {
                this.owner.listener.onSuccess();
            }
        }
    }

    /**
     * Shared by updateData and deleteData; both report the number of affected records through the
     * same listener type.
     */
    static class DataOperationWrapper {

        FrontiaStorageListener.DataOperationListener listener;

        FrontiaBSSListenerImpl.DataOperationListenerImpl dataOperationImpl;

        final FrontiaStorage storage;

        DataOperationWrapper(FrontiaStorage storage, FrontiaStorageListener.DataOperationListener listener) {
            this.storage = storage;
            this.dataOperationImpl = new DataOperationWrapperListener(this);
            this.listener = listener;
        }

        FrontiaBSSListenerImpl.DataOperationListenerImpl getDataOperationImpl() {
            return this.dataOperationImpl;
        }
    }

    static class DataOperationWrapperListener implements FrontiaBSSListenerImpl.DataOperationListenerImpl {

        final DataOperationWrapper owner;

        DataOperationWrapperListener(DataOperationWrapper wrapper) {
            this.owner = wrapper;
        }

        public void onFailure(int errCode, String errMsg) {
            if (null != this.owner.listener) {
                this.owner.listener.onFailure(errCode, errMsg);
            }
        }

        /**
         * recordSize is passed straight through as the count given to
         * DataOperationListener.onSuccess.
         */
        public void onSuccess(long recordSize) {
            if (null != this.owner.listener) {
                this.owner.listener.onSuccess(recordSize);
            }
        }
    }

    static class FileListWrapper {

        FrontiaStorageListener.FileListListener listener;

        FrontiaBCSListenerImpl.FileListListenerImpl fileListImpl;

        final FrontiaStorage storage;

        FileListWrapper(FrontiaStorage storage, FrontiaStorageListener.FileListListener listener) {
            this.storage = storage;
            this.listener = null;

            this.fileListImpl = new FileListWrapperListener(this);
            this.listener = listener;
        }

        FrontiaBCSListenerImpl.FileListListenerImpl getFileListImpl() {
            return this.fileListImpl;
        }
    }

    /**
     * Adapts the backend's file listing to FileListListener by copying each FileInfoResult into a
     * new FrontiaFile.
     */
    static class FileListWrapperListener implements FrontiaBCSListenerImpl.FileListListenerImpl {

        final FileListWrapper owner;

        FileListWrapperListener(FileListWrapper wrapper) {
            this.owner = wrapper;
        }

        public void onFailure(int errCode, String errMsg) {
            if (this.owner.listener != null) {
                this.owner.listener.onFailure(errCode, errMsg);
            }
        }

        public void onSuccess(List<FrontiaBCSListenerImpl.FileInfoResult> files) {
            if (null != this.owner.listener) {
                int size = files.size();
                int count = 0;
                List<FrontiaFile> frontiaFiles = new ArrayList<FrontiaFile>();
                FrontiaFile frontiaFile = null;

                // For each entry in order, copies the ACLs, directory flag, MD5, modify time,
                // remote path and size; the native path is not set here.
                while (count < size) {
                    frontiaFile = new FrontiaFile();
                    frontiaFile.setACLsByJSON(files.get(count).getAclsJson());
                    frontiaFile.setIsDir(files.get(count).isDir());
                    frontiaFile.setMD5(files.get(count).getMD5());
                    frontiaFile.setModifyTime(files.get(count).getModifyTime());
                    frontiaFile.setRemotePath(files.get(count).getPath());
                    frontiaFile.setSize(files.get(count).getSize());

                    frontiaFiles.add(frontiaFile);

                    ++count;
                }
                this.owner.listener.onSuccess(frontiaFiles);
            }
        }
    }

    static class FileOperationWrapper {
        FrontiaStorageListener.FileOperationListener listener;

        FrontiaBCSListenerImpl.FileOperationListenerImpl fileOperationImpl;

        final FrontiaStorage storage;

        FileOperationWrapper(FrontiaStorage storage,
                FrontiaStorageListener.FileOperationListener listener) {
            this.storage = storage;
            this.listener = null;

            this.fileOperationImpl = new FileOperationWrapperListener(this);
            this.listener = listener;
        }

        FrontiaBCSListenerImpl.FileOperationListenerImpl getFileOperationImpl() {
            return this.fileOperationImpl;
        }
    }

    /**
     * Passes the file path and the result straight to the caller's FileOperationListener.
     */
    static class FileOperationWrapperListener implements FrontiaBCSListenerImpl.FileOperationListenerImpl {

        final FileOperationWrapper owner;

        FileOperationWrapperListener(FileOperationWrapper wrapper) {
            this.owner = wrapper;
        }

        public void onSuccess(String file) {
            if (null != this.owner.listener) {
                this.owner.listener.onSuccess(file);
            }
        }

        public void onFailure(String file, int errCode, String errMsg) {
            if (null != this.owner.listener) {
                this.owner.listener.onFailure(file, errCode, errMsg);
            }
        }
    }

    static class FileProgressWrapper {

        FrontiaStorageListener.FileProgressListener listener;

        FrontiaBCSListenerImpl.FileProgressListenerImpl fileProgressImpl;

        final FrontiaStorage storage;

        FileProgressWrapper(FrontiaStorage storage, FrontiaStorageListener.FileProgressListener listener) {
            this.storage = storage;
            this.listener = null;

            this.fileProgressImpl = new FileProgressWrapperListener(this);
            this.listener = listener;
        }

        FrontiaBCSListenerImpl.FileProgressListenerImpl getFileProgressImpl() {
            return this.fileProgressImpl;
        }
    }

    static class FileProgressWrapperListener implements FrontiaBCSListenerImpl.FileProgressListenerImpl {

        final FileProgressWrapper owner;

        FileProgressWrapperListener(FileProgressWrapper wrapper) {
            this.owner = wrapper;
        }

        /**
         * bytes and total are forwarded as received; no percentage is computed here.
         */
        public void onProgress(String remoteFile, long bytes, long total) {
            if (null != this.owner.listener) {
                this.owner.listener.onProgress(remoteFile, bytes, total);
            }
        }
    }

    static class FileTransferWrapper {

        FrontiaStorageListener.FileTransferListener listener;

        FrontiaBCSListenerImpl.FileTransferListenerImpl fileTransferImpl;

        final FrontiaStorage storage;

        FileTransferWrapper(FrontiaStorage storage, FrontiaStorageListener.FileTransferListener listener) {
            this.storage = storage;
            this.listener = null;

            this.fileTransferImpl = new FileTransferWrapperListener(this);
            this.listener = listener;
        }

        FrontiaBCSListenerImpl.FileTransferListenerImpl getFileTransferImpl() {
            return this.fileTransferImpl;
        }
    }

    /**
     * Used by both uploadFile and downloadFile; the paths are forwarded in the order the backend
     * supplies them.
     */
    static class FileTransferWrapperListener implements FrontiaBCSListenerImpl.FileTransferListenerImpl {

        final FileTransferWrapper owner;

        FileTransferWrapperListener(FileTransferWrapper wrapper) {
            this.owner = wrapper;
        }

        public void onSuccess(String remoteFile, String nativeFile) {
            if (null != this.owner.listener) {
                this.owner.listener.onSuccess(remoteFile, nativeFile);
            }
        }

        public void onFailure(String file, int errCode, String errMsg) {
            if (null != this.owner.listener) {
                this.owner.listener.onFailure(file, errCode, errMsg);
            }
        }
    }
}
