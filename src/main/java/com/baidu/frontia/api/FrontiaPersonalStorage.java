/*
 * Serves as the public facade for personal cloud storage: one shared instance wraps a
 * FrontiaPCSImpl, and each request method creates a fresh bridge around the caller's listener and
 * passes the bridge's implementation listener down. Results then travel back from FrontiaPCSImpl
 * through the bridge listener, which converts implementation result types to the public ones where
 * needed and calls the caller's listener. Callers obtain the instance through newInstance with a
 * non-null Context before making requests.
 */
package com.baidu.frontia.api;

import android.content.Context;

import com.baidu.frontia.framework.IModule;
import com.baidu.frontia.module.personalstorage.FrontiaPCSActionInfo;
import com.baidu.frontia.module.personalstorage.FrontiaPCSImpl;

import java.util.List;

public class FrontiaPersonalStorage implements IModule
{

    static final String TAG = "FrontiaStorage";

    /**
     * Lazily created shared instance; volatile so a thread that sees it non-null outside the lock
     * also sees the fully constructed object and its pcsImpl.
     */
    private static volatile FrontiaPersonalStorage instance = null;
    /**
     * Every request method delegates to this implementation; it is created once in the constructor
     * and never reassigned in this class.
     */
    private FrontiaPCSImpl pcsImpl;

    /**
     * Sort key strings a caller can pass as the by argument of list, which forwards it unchanged
     * to FrontiaPCSImpl.
     */
    public static final String BY_NAME = "name", BY_TIME = "time", BY_SIZE = "size";
    /**
     * Order strings usable as the order argument of list, also forwarded unchanged.
     */
    public static final String ORDER_ASC = "asc", ORDER_DESC = "desc";
    public static final String TYPE_STREAM_AUDIO = "audio", TYPE_STREAM_VIDEO = "video", TYPE_STREAM_IMAGE = "image", TYPE_STREAM_DOC = "doc";

	/**
	 * Private, so newInstance is the only way to build one; the Context goes straight to
	 * FrontiaPCSImpl.
	 */
	private FrontiaPersonalStorage(Context context)
	{
		pcsImpl = new FrontiaPCSImpl(context);
	}

	/**
     * Returns the shared instance, or null when context is null.
     */
	public static FrontiaPersonalStorage newInstance(Context context)
	{
		// Checked before the singleton, so a null Context returns null even when the instance
		// already exists.
		if (context == null)
		{
			return null;
		}
		// Double-checked locking: the unlocked read avoids synchronization once the instance
		// exists, and the second check inside the lock stops two racing first callers from
		// building two instances.
		if (null == instance)
		{
			synchronized (FrontiaPersonalStorage.class)
			{
				if (null == instance)
				{
					// Only the first non-null Context ever reaches FrontiaPCSImpl; a later call
					// with a different Context still returns this same object.
					instance = new FrontiaPersonalStorage(context);
				}
			}
		}

		return instance;
	}

    @Override
    public void init(String appKey)
    {
    }

    /**
     * A new bridge per call keeps each request's listener separate; the task id arrives through
     * CloudDownloadBridgeListener.onSuccess.
     */
    public void addCloudDownload(String sourceUrl, String destFilePath, FrontiaPersonalStorageListener.CloudDownloadListener listener)
    {
        CloudDownloadBridge bridge = new CloudDownloadBridge(this, listener);
        pcsImpl.cloudDownload(sourceUrl, destFilePath, bridge.getImplListener());
    }

    /**
     * The audio, image, doc and video stream methods, streamWithSpecificMediaType and list all
     * report through FileListBridge, so callers receive a list of FileInfoResult.
     */
    public void audioStream(FrontiaPersonalStorageListener.FileListListener listener)
    {
        FileListBridge bridge = new FileListBridge(this, listener);
        pcsImpl.audioStream(bridge.getImplListener());
    }

    /**
     * start and limit are passed through unchanged; no range checks happen here.
     */
    public void streamWithSpecificMediaType(String mediaType, int start, int limit, FrontiaPersonalStorageListener.FileListListener listener)
    {
        FileListBridge bridge = new FileListBridge(this, listener);
        pcsImpl.streamWithSpecificMediaType(mediaType, start, limit, bridge.getImplListener());
    }

    public void cancelCloudDownload(String taskId, FrontiaPersonalStorageListener.CancelCloudDownloadListener listener)
    {
        CancelCloudDownloadBridge bridge = new CancelCloudDownloadBridge(this, listener);
        pcsImpl.cancelCloudDownload(taskId, bridge.getImplListener());
    }

    public void cleanRecycle(FrontiaPersonalStorageListener.CleanRecycleListener listener)
    {
        CleanRecycleBridge bridge = new CleanRecycleBridge(this, listener);
        pcsImpl.cleanRecycle(bridge.getImplListener());
    }

    /**
     * Both task-list overloads and both cloudDownloadQuery overloads share
     * CloudDownloadTaskListBridge, so all four deliver a list of CloudDownloadTaskListResult.
     */
    public void cloudDownloadTaskList(FrontiaPersonalStorageListener.CloudDownloadTaskListListener listener)
    {
        CloudDownloadTaskListBridge bridge = new CloudDownloadTaskListBridge(this, listener);
        pcsImpl.cloudDownloadTaskList(bridge.getImplListener());
    }

    /**
     * Paging, status and sort arguments are forwarded untouched.
     */
    public void cloudDownloadTaskList(int start, int limit, int statusFlag, boolean desc, int sortOrder, FrontiaPersonalStorageListener.CloudDownloadTaskListListener listener)
    {
        CloudDownloadTaskListBridge bridge = new CloudDownloadTaskListBridge(this, listener);
        pcsImpl.cloudDownloadTaskList(start, limit, statusFlag, desc, sortOrder, bridge.getImplListener());
    }

    public void cloudDownloadQuery(String taskId, FrontiaPersonalStorageListener.CloudDownloadTaskListListener listener)
    {
        CloudDownloadTaskListBridge bridge = new CloudDownloadTaskListBridge(this, listener);
        pcsImpl.cloudDownloadQuery(taskId, bridge.getImplListener());
    }
    
    public void cloudDownloadQuery(String[] taskIds, FrontiaPersonalStorageListener.CloudDownloadTaskListListener listener)
    {
        CloudDownloadTaskListBridge bridge = new CloudDownloadTaskListBridge(this, listener);
        pcsImpl.cloudDownloadQuery(taskIds, bridge.getImplListener());
    }

    /**
     * The single-pair and list forms of copy and move all use FileFromToBridge, so each reports a
     * list of from/to pairs, even for a single pair.
     */
    public void copy(String from, String to, FrontiaPersonalStorageListener.FileFromToListener listener)
    {
        FileFromToBridge bridge = new FileFromToBridge(this, listener);
        pcsImpl.copy(from, to, bridge.getImplListener());
    }

    public void copy(List<FrontiaPCSActionInfo.PCSFileFromToInfo> fromToList, FrontiaPersonalStorageListener.FileFromToListener listener)
    {
        FileFromToBridge bridge = new FileFromToBridge(this, listener);
        pcsImpl.copy(fromToList, bridge.getImplListener());
    }

    /**
     * Reports through FileOperationBridge, so success and failure both name the path.
     */
    public void deleteFile(String path, FrontiaPersonalStorageListener.FileOperationListener listener)
    {
        FileOperationBridge bridge = new FileOperationBridge(this, listener);
        pcsImpl.deleteFile(path, bridge.getImplListener());
    }

    /**
     * The overload without a cursor leaves the cursor choice to FrontiaPCSImpl; both overloads
     * report through DiffBridge.
     */
    public void diff(FrontiaPersonalStorageListener.DiffListener listener)
    {
        DiffBridge bridge = new DiffBridge(this, listener);
        pcsImpl.diff(bridge.getImplListener());
    }

    public void diff(String cursor, FrontiaPersonalStorageListener.DiffListener listener)
    {
        DiffBridge bridge = new DiffBridge(this, listener);
        pcsImpl.diff(cursor, bridge.getImplListener());
    }

    public void docStream(FrontiaPersonalStorageListener.FileListListener listener)
    {
        FileListBridge bridge = new FileListBridge(this, listener);
        pcsImpl.docStream(bridge.getImplListener());
    }

    /**
     * Progress and completion use two separate bridges, each holding its own listener; a null
     * progressUpdateListener still yields a bridge whose callbacks do nothing.
     */
    public void downloadFile(String path, String localPath, FrontiaPersonalStorageListener.FileProgressListener progressUpdateListener, FrontiaPersonalStorageListener.FileTransferListener listener)
    {
        FileProgressBridge progressBridge = new FileProgressBridge(this, progressUpdateListener);
        FileTransferBridge bridge = new FileTransferBridge(this, listener);
        pcsImpl.downloadFile(path, localPath, progressBridge.getImplListener(), bridge.getImplListener());
    }

    /**
     * This overload passes null instead of a progress bridge, so FrontiaPCSImpl receives no
     * progress listener at all.
     */
    public void downloadFile(String path, String localPath, FrontiaPersonalStorageListener.FileTransferListener listener)
    {
        FileTransferBridge bridge = new FileTransferBridge(this, listener);
        pcsImpl.downloadFile(path, localPath, null, bridge.getImplListener());
    }

    /**
     * Same two-bridge arrangement as downloadFile, calling downloadFileFromStream on
     * FrontiaPCSImpl.
     */
    public void downloadFileFromStream(String path, String localPath, FrontiaPersonalStorageListener.FileProgressListener progressUpdateListener, FrontiaPersonalStorageListener.FileTransferListener listener)
    {
        FileProgressBridge progressBridge = new FileProgressBridge(this, progressUpdateListener);
        FileTransferBridge bridge = new FileTransferBridge(this, listener);
        pcsImpl.downloadFileFromStream(path, localPath, progressBridge.getImplListener(), bridge.getImplListener());
    }

    public void downloadFileFromStream(String path, String localPath, FrontiaPersonalStorageListener.FileTransferListener listener)
    {
        FileTransferBridge bridge = new FileTransferBridge(this, listener);
        pcsImpl.downloadFileFromStream(path, localPath, null, bridge.getImplListener());
    }

    public void imageStream(FrontiaPersonalStorageListener.FileListListener listener)
    {
        FileListBridge bridge = new FileListBridge(this, listener);
        pcsImpl.imageStream(bridge.getImplListener());
    }

    public void list(String path, String by, String order, FrontiaPersonalStorageListener.FileListListener listener)
    {
        FileListBridge bridge = new FileListBridge(this, listener);
        pcsImpl.list(path, by, order, bridge.getImplListener());
    }

    /**
     * Both listRecycle overloads report through ListRecycleBridge, which wraps each entry as
     * FileInfoResult.
     */
    public void listRecycle(int start, int limit, FrontiaPersonalStorageListener.ListRecycleListener listener)
    {
        ListRecycleBridge bridge = new ListRecycleBridge(this, listener);
        pcsImpl.listRecycle(start, limit, bridge.getImplListener());
    }

    public void listRecycle(FrontiaPersonalStorageListener.ListRecycleListener listener)
    {
        ListRecycleBridge bridge = new ListRecycleBridge(this, listener);
        pcsImpl.listRecycle(bridge.getImplListener());
    }

    /**
     * makeDir reports a single FileInfoResult through FileInfoBridge.
     */
    public void makeDir(String path, FrontiaPersonalStorageListener.FileInfoListener listener)
    {
        FileInfoBridge bridge = new FileInfoBridge(this, listener);
        pcsImpl.makeDir(path, bridge.getImplListener());
    }

    /**
     * Reports a MetaResult wrapped by MetaBridgeListener.
     */
    public void meta(String path, FrontiaPersonalStorageListener.MetaListener listener)
    {
        MetaBridge bridge = new MetaBridge(this, listener);
        pcsImpl.meta(path, bridge.getImplListener());
    }

    public void move(String from, String to, FrontiaPersonalStorageListener.FileFromToListener listener)
    {
        FileFromToBridge bridge = new FileFromToBridge(this, listener);
        pcsImpl.move(from, to, bridge.getImplListener());
    }

    public void move(List<FrontiaPCSActionInfo.PCSFileFromToInfo> fromToList, FrontiaPersonalStorageListener.FileFromToListener listener)
    {
        FileFromToBridge bridge = new FileFromToBridge(this, listener);
        pcsImpl.move(fromToList, bridge.getImplListener());
    }

    /**
     * Reports a QuotaResult wrapped by QuotaBridgeListener.
     */
    public void quota(FrontiaPersonalStorageListener.QuotaListener listener)
    {
        QuotaBridge bridge = new QuotaBridge(this, listener);
        pcsImpl.quota(bridge.getImplListener());
    }

    /**
     * The single-path and list forms use different bridges: the list form's failure callback also
     * carries a list of strings.
     */
    public void restoreRecycle(String path, FrontiaPersonalStorageListener.RestoreRecycleListener listener)
    {
        RestoreRecycleBridge bridge = new RestoreRecycleBridge(this, listener);
        pcsImpl.restoreRecycle(path, bridge.getImplListener());
    }

    public void restoreRecycle(List<String> paths, FrontiaPersonalStorageListener.RestoreRecycleListListener listener)
    {
        RestoreRecycleListBridge bridge = new RestoreRecycleListBridge(this, listener);
        pcsImpl.restoreRecycle(paths, bridge.getImplListener());
    }

    /**
     * Delegates directly with no bridge or listener; the path and localPath pair is passed as
     * given.
     */
    public void stopTransferring(String path, String localPath)
    {
        pcsImpl.stopTransferring(path, localPath);
    }

    /**
     * The public name is streamURL while the FrontiaPCSImpl method is streamingURL; the URL string
     * comes back unchanged through StreamingUrlBridge.
     */
    public void streamURL(String path, String type, FrontiaPersonalStorageListener.StreamingURLListener listener)
    {
        StreamingUrlBridge bridge = new StreamingUrlBridge(this, listener);
        pcsImpl.streamingURL(path, type, bridge.getImplListener());
    }

    /**
     * width, height and mode go through unchanged; the Bitmap arrives through ThumbnailBridge
     * without conversion.
     */
    public void thumbnail(String path, int width, int height, int mode, FrontiaPersonalStorageListener.ThumbnailListener listener)
    {
        ThumbnailBridge bridge = new ThumbnailBridge(this, listener);
        pcsImpl.thumbnail(path, width, height, mode, bridge.getImplListener());
    }

    /**
     * Same two-bridge split as downloadFile, but completion goes through FileUploadBridge, which
     * also delivers a FileInfoResult.
     */
    public void uploadFile(String localPath, String path, FrontiaPersonalStorageListener.FileProgressListener progressUpdateListener, FrontiaPersonalStorageListener.FileUploadListener listener)
    {
        FileProgressBridge progressBridge = new FileProgressBridge(this, progressUpdateListener);
        FileUploadBridge bridge = new FileUploadBridge(this, listener);
        pcsImpl.uploadFile(localPath, path, progressBridge.getImplListener(), bridge.getImplListener());
    }

    /**
     * No progress bridge is made; null is passed in its place.
     */
    public void uploadFile(String localPath, String path, FrontiaPersonalStorageListener.FileUploadListener listener)
    {
        FileUploadBridge bridge = new FileUploadBridge(this, listener);
        pcsImpl.uploadFile(localPath, path, null, bridge.getImplListener());
    }

    public void videoStream(FrontiaPersonalStorageListener.FileListListener listener)
    {
        FileListBridge bridge = new FileListBridge(this, listener);
        pcsImpl.videoStream(bridge.getImplListener());
    }
}
