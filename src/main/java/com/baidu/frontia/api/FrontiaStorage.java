package com.baidu.frontia.api;

import android.content.Context;

import com.baidu.frontia.FrontiaACL;
import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.FrontiaFile;
import com.baidu.frontia.FrontiaQuery;
import com.baidu.frontia.framework.IModule;
import com.baidu.frontia.module.storage.bcs.FrontiaBCSImpl;
import com.baidu.frontia.module.storage.bss.FrontiaBSSImpl;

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
     * This is shared by all callers. It is built on the first newInstance with a non-null context
     * and never replaced.
     */
    private static volatile FrontiaStorage instance = null;

    /**
     * This is static and set only by the constructor, so the first context is kept and contexts
     * passed to later newInstance calls are ignored.
     */
    private static Context context;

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

        // A null context returns null even when an instance already exists.
        if (null == context) {
            return null;
        }
        if (instance == null) {
            synchronized (FrontiaStorage.class) {
                // Checked again inside the lock so that two threads racing on the first call build
                // only one instance.
                if (instance == null)
                    instance = new FrontiaStorage(context);
            }
        }
        return instance;
    }

    @Override
    public void init(String appId) {
        // Must run before any file or data method, because bcs and bss are created only here.
        // Calling it again replaces both with clients for the new appId.
        this.appId = appId;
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
                           FrontiaStorageListener$FileOperationListener listener) {

        // A null file fails at once with code -1 and a null path, without reaching bcs. With a
        // null listener nothing is reported.
        if (null != file) {
            FrontiaStorage$FileOperationWrapper wrapper = new FrontiaStorage$FileOperationWrapper(this,
                    listener);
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
                           FrontiaStorageListener$FileProgressListener progListener,
                           FrontiaStorageListener$FileTransferListener listener) {
        if (null != file) {
            JSONObject json = null;
            // The ACL is optional. Without one, null JSON is sent with the upload.
            FrontiaACL acl = file.getACL();
            if (null != acl) {
                json = acl.toJSON();
            }

            // Progress and result listeners are wrapped separately, so either may be null and its
            // callbacks are then dropped.
            FrontiaStorage$FileProgressWrapper progWrapper = new FrontiaStorage$FileProgressWrapper(this,
                    progListener);
            FrontiaStorage$FileTransferWrapper transWrapper = new FrontiaStorage$FileTransferWrapper(this,
                    listener);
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
                             FrontiaStorageListener$FileProgressListener progListener,
                             FrontiaStorageListener$FileTransferListener transListener) {

        if (null != file) {
            FrontiaStorage$FileProgressWrapper progWrapper = new FrontiaStorage$FileProgressWrapper(this,
                    progListener);
            FrontiaStorage$FileTransferWrapper transWrapper = new FrontiaStorage$FileTransferWrapper(this,
                    transListener);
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
            bcs.stopTransferring(file.getNativePath(), file.getRemotePath());
        }
    }

    /**
     * 返回storage中的文件列表。
     *
     * @param listener 操作结果的回调类
     */
    public void listFiles(FrontiaStorageListener$FileListListener listener) {
        // There is no argument check here. A null listener is still wrapped, and the results are
        // dropped.
        FrontiaStorage$FileListWrapper wrapper = new FrontiaStorage$FileListWrapper(this, listener);
        bcs.listFiles(wrapper.getFileListImpl());
    }

    /**
     * 根据指定条件查询对应的结果
     *
     * @param query    查询条件,不能为null
     * @param listener 操作结果的回调类
     */
    public void findData(FrontiaQuery query,
                         FrontiaStorageListener$DataInfoListener listener) {

        if (null != query) {
            FrontiaStorage$DataInfoWrapper wrapper = new FrontiaStorage$DataInfoWrapper(this, listener);
            // Sort, limit and skip are all read from the query itself.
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
                           FrontiaData data, FrontiaStorageListener$DataOperationListener listener) {

        // Both data and query are required. Either one being null reports -1 "bad args." once.
        if (null != data) {
            if (null != query) {
                FrontiaStorage$DataOperationWrapper wrapper = new FrontiaStorage$DataOperationWrapper(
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
                           FrontiaStorageListener$DataOperationListener listener) {

        if (null != query) {

            FrontiaStorage$DataOperationWrapper wrapper = new FrontiaStorage$DataOperationWrapper(this,
                    listener);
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
                           FrontiaStorageListener$DataInsertListener listener) {
        if (null != data) {
            JSONObject json = data.getData();
            // The ACL is optional. Without one, null is sent in its place.
            JSONObject aclJson = null;
            FrontiaACL acl = data.getACL();
            if (null != acl) {
                aclJson = acl.toJSON();
            }
            FrontiaStorage$DataInsertWrapper wrapper = new FrontiaStorage$DataInsertWrapper(this, listener);
            bss.insertData(json, aclJson, wrapper.getDataInsertImpl());
            return ;
        } else if (null != listener) {
            listener.onFailure(-1, "bad args.");
        }
    }

}
