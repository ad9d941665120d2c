// Stand-in for the personal cloud storage service: a local working replacement that keeps the
// files, the recycle bin and the cloud download tasks under the app's own files folder (pcs/).
package com.baidu.frontia.module.personalstorage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Paths are the storage's own and start with "/". Transfers and cloud downloads run on threads of
 * their own and answer from there; every other call answers before it returns.
 */
public class FrontiaPCSImpl
{

    public static final int ERR_BAD_ARGS = 1, ERR_NOT_FOUND = 2, ERR_EXISTS = 3, ERR_IO = 4, ERR_STOPPED = 5, ERR_QUOTA = 6;

    /** Status of a cloud download task. */
    public static final int TASK_DONE = 0, TASK_RUNNING = 1, TASK_FAILED = 2, TASK_CANCELED = 3;

    /** The room of the storage: quota reports it as total, and an upload past it fails. */
    public static final long QUOTA = 2L << 30;

    private static final String[][] MEDIA = {
            {"audio", "mp3", "wav", "aac", "m4a", "ogg", "flac", "amr", "wma"},
            {"video", "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb"},
            {"image", "jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"doc", "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"}};

    private final File base;
    /** The storage's "/". */
    private final File root;
    /** Deleted items, each under its id; recycle.json lists id, path and time, oldest first. */
    private final File recycle;
    /** One changed path per line; a diff cursor is a count of lines. */
    private final File changes;
    private final Map<String, AtomicBoolean> transfers = new HashMap<String, AtomicBoolean>();
    private final Map<String, FrontiaPCSListenerImpl.CloudDownloadTaskListResult> tasks = new LinkedHashMap<String, FrontiaPCSListenerImpl.CloudDownloadTaskListResult>();
    private final Map<String, AtomicBoolean> taskStops = new HashMap<String, AtomicBoolean>();

    public FrontiaPCSImpl(Context context)
    {
        base = new File(context.getFilesDir(), "pcs");
        root = new File(base, "files");
        recycle = new File(base, "recycle");
        changes = new File(base, "changes.log");
        root.mkdirs();
        try
        {
            JSONArray saved = readArray(new File(base, "tasks.json"));
            for (int i = 0; i < saved.length(); i++)
            {
                JSONObject t = saved.optJSONObject(i);
                FrontiaPCSListenerImpl.CloudDownloadTaskListResult task = new FrontiaPCSListenerImpl.CloudDownloadTaskListResult();
                task.taskId = t.optString("id");
                task.sourceUrl = t.optString("url");
                task.savePath = t.optString("path");
                // A task still running when its process ended can't go on.
                task.status = t.optInt("status") == TASK_RUNNING ? TASK_FAILED : t.optInt("status");
                task.fileSize = t.optLong("size");
                task.finishedSize = t.optLong("finished");
                task.createTime = t.optLong("created");
                task.finishTime = t.optLong("ended");
                tasks.put(task.taskId, task);
            }
        }
        catch (IOException e)
        {
            // No tasks kept yet.
        }
    }

    // ---- files

    public void uploadFile(final String localPath, final String path, final FrontiaPCSListenerImpl.FileProgressListenerImpl progress, final FrontiaPCSListenerImpl.FileUploadListenerImpl listener)
    {
        final File dest = item(path);
        if (dest == null || localPath == null)
        {
            listener.onFailure(path, ERR_BAD_ARGS, "bad path");
            return;
        }
        final String key = path + "\n" + localPath;
        final AtomicBoolean stop = startTransfer(key);
        new Thread("pcs upload")
        {
            @Override
            public void run()
            {
                File src = new File(localPath);
                try
                {
                    if (!src.isFile())
                    {
                        listener.onFailure(path, ERR_NOT_FOUND, "no local file " + localPath);
                    }
                    else if (dest.isDirectory())
                    {
                        listener.onFailure(path, ERR_EXISTS, path + " is a folder");
                    }
                    else if (size(root) + size(recycle) + src.length() > QUOTA)
                    {
                        listener.onFailure(path, ERR_QUOTA, "quota exceeded");
                    }
                    else if (!copy(new FileInputStream(src), dest, src.length(), path, progress, stop))
                    {
                        listener.onFailure(path, ERR_STOPPED, "stopped");
                    }
                    else
                    {
                        changed(dest);
                        listener.onSuccess(path, fill(new FrontiaPCSListenerImpl.FileInfoResult(), dest));
                    }
                }
                catch (IOException e)
                {
                    listener.onFailure(path, ERR_IO, e.toString());
                }
                finally
                {
                    endTransfer(key);
                }
            }
        }.start();
    }

    public void downloadFile(final String path, final String localPath, final FrontiaPCSListenerImpl.FileProgressListenerImpl progress, final FrontiaPCSListenerImpl.FileTransferListenerImpl listener)
    {
        final File src = item(path);
        if (src == null || localPath == null)
        {
            listener.onFailure(path, ERR_BAD_ARGS, "bad path");
            return;
        }
        final String key = path + "\n" + localPath;
        final AtomicBoolean stop = startTransfer(key);
        new Thread("pcs download")
        {
            @Override
            public void run()
            {
                try
                {
                    if (!src.isFile())
                    {
                        listener.onFailure(path, ERR_NOT_FOUND, "no file " + path);
                    }
                    else if (!copy(new FileInputStream(src), new File(localPath), src.length(), path, progress, stop))
                    {
                        listener.onFailure(path, ERR_STOPPED, "stopped");
                    }
                    else
                    {
                        listener.onSuccess(path, localPath);
                    }
                }
                catch (IOException e)
                {
                    listener.onFailure(path, ERR_IO, e.toString());
                }
                finally
                {
                    endTransfer(key);
                }
            }
        }.start();
    }

    /**
     * Here the stream is the stored file itself, so this is downloadFile.
     */
    public void downloadFileFromStream(String path, String localPath, FrontiaPCSListenerImpl.FileProgressListenerImpl progress, FrontiaPCSListenerImpl.FileTransferListenerImpl listener)
    {
        downloadFile(path, localPath, progress, listener);
    }

    /**
     * Stops the upload or download between path and localPath; it then fails with ERR_STOPPED.
     */
    public synchronized void stopTransferring(String path, String localPath)
    {
        AtomicBoolean stop = transfers.get(path + "\n" + localPath);
        if (stop != null)
        {
            stop.set(true);
        }
    }

    /**
     * @param by    name (the default), time or size
     * @param order asc (the default) or desc
     */
    public void list(String path, String by, String order, FrontiaPCSListenerImpl.FileListListenerImpl listener)
    {
        File dir = local(path);
        Comparator<FrontiaPCSListenerImpl.FileInfoResult> sort = by == null || "name".equals(by) ? Comparator.comparing((FrontiaPCSListenerImpl.FileInfoResult r) -> r.path)
                : "time".equals(by) ? Comparator.comparingLong((FrontiaPCSListenerImpl.FileInfoResult r) -> r.mTime)
                : "size".equals(by) ? Comparator.comparingLong((FrontiaPCSListenerImpl.FileInfoResult r) -> r.size) : null;
        if (dir == null || sort == null || !(order == null || "asc".equals(order) || "desc".equals(order)))
        {
            listener.onFailure(ERR_BAD_ARGS, "bad path, sort or order");
            return;
        }
        if (!dir.isDirectory())
        {
            listener.onFailure(dir.exists() ? ERR_BAD_ARGS : ERR_NOT_FOUND, path + " is no folder");
            return;
        }
        try
        {
            List<FrontiaPCSListenerImpl.FileInfoResult> ret = new ArrayList<FrontiaPCSListenerImpl.FileInfoResult>();
            for (File f : dir.listFiles())
            {
                ret.add(fill(new FrontiaPCSListenerImpl.FileInfoResult(), f));
            }
            Collections.sort(ret, "desc".equals(order) ? sort.reversed() : sort);
            listener.onSuccess(ret);
        }
        catch (IOException e)
        {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    public void meta(String path, FrontiaPCSListenerImpl.MetaListenerImpl listener)
    {
        File f = local(path);
        if (f == null || !f.exists())
        {
            listener.onFailure(f == null ? ERR_BAD_ARGS : ERR_NOT_FOUND, "no file " + path);
            return;
        }
        try
        {
            FrontiaPCSListenerImpl.MetaResult ret = fill(new FrontiaPCSListenerImpl.MetaResult(), f);
            for (File child : f.isDirectory() ? f.listFiles() : new File[0])
            {
                ret.hasSubFolder |= child.isDirectory();
            }
            listener.onSuccess(ret);
        }
        catch (IOException e)
        {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    /**
     * used counts the files and the recycle bin.
     */
    public void quota(FrontiaPCSListenerImpl.QuotaListenerImpl listener)
    {
        FrontiaPCSListenerImpl.QuotaResult ret = new FrontiaPCSListenerImpl.QuotaResult();
        // In this stub the total is fixed at QUOTA (2L << 30, which is 2 GiB), whereas the cloud
        // service reports the account's own quota.
        ret.total = QUOTA;
        ret.used = size(root) + size(recycle);
        listener.onSuccess(ret);
    }

    public synchronized void makeDir(String path, FrontiaPCSListenerImpl.FileInfoListenerImpl listener)
    {
        File dir = item(path);
        if (dir == null || dir.exists())
        {
            listener.onFailure(dir == null ? ERR_BAD_ARGS : ERR_EXISTS, "cannot make " + path);
            return;
        }
        try
        {
            if (!dir.mkdirs())
            {
                throw new IOException("cannot make " + path);
            }
            changed(dir);
            listener.onSuccess(fill(new FrontiaPCSListenerImpl.FileInfoResult(), dir));
        }
        catch (IOException e)
        {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    /**
     * Moves the file or folder into the recycle bin.
     */
    public synchronized void deleteFile(String path, FrontiaPCSListenerImpl.FileOperationListenerImpl listener)
    {
        File f = item(path);
        if (f == null || !f.exists())
        {
            listener.onFailure(path, f == null ? ERR_BAD_ARGS : ERR_NOT_FOUND, "no file " + path);
            return;
        }
        try
        {
            JSONArray index = readArray(new File(base, "recycle.json"));
            String id = String.valueOf(System.nanoTime());
            recycle.mkdirs();
            if (!f.renameTo(new File(recycle, id)))
            {
                throw new IOException("cannot delete " + path);
            }
            index.put(json("id", id, "path", pathOf(f), "time", System.currentTimeMillis()));
            write(new File(base, "recycle.json"), index.toString());
            changed(f);
            listener.onSuccess(path);
        }
        catch (IOException e)
        {
            listener.onFailure(path, ERR_IO, e.toString());
        }
    }

    public void copy(String from, String to, FrontiaPCSListenerImpl.FileFromToListenerImpl listener)
    {
        fromTo(Collections.singletonList(new FrontiaPCSActionInfo.PCSFileFromToInfo(from, to)), false, listener);
    }

    public void copy(List<FrontiaPCSActionInfo.PCSFileFromToInfo> fromToList, FrontiaPCSListenerImpl.FileFromToListenerImpl listener)
    {
        fromTo(fromToList, false, listener);
    }

    public void move(String from, String to, FrontiaPCSListenerImpl.FileFromToListenerImpl listener)
    {
        fromTo(Collections.singletonList(new FrontiaPCSActionInfo.PCSFileFromToInfo(from, to)), true, listener);
    }

    public void move(List<FrontiaPCSActionInfo.PCSFileFromToInfo> fromToList, FrontiaPCSListenerImpl.FileFromToListenerImpl listener)
    {
        fromTo(fromToList, true, listener);
    }

    // ---- recycle bin

    public void listRecycle(FrontiaPCSListenerImpl.ListRecycleListenerImpl listener)
    {
        listRecycle(0, Integer.MAX_VALUE, listener);
    }

    /**
     * Newest deletion first; each entry has the path it was deleted from.
     */
    public synchronized void listRecycle(int start, int limit, FrontiaPCSListenerImpl.ListRecycleListenerImpl listener)
    {
        if (start < 0 || limit < 0)
        {
            listener.onFailure(ERR_BAD_ARGS, "bad start or limit");
            return;
        }
        try
        {
            JSONArray index = readArray(new File(base, "recycle.json"));
            List<FrontiaPCSListenerImpl.FileInfoResult> ret = new ArrayList<FrontiaPCSListenerImpl.FileInfoResult>();
            for (int i = index.length() - 1 - start; i >= 0 && ret.size() < limit; i--)
            {
                JSONObject e = index.optJSONObject(i);
                FrontiaPCSListenerImpl.FileInfoResult r = fill(new FrontiaPCSListenerImpl.FileInfoResult(), new File(recycle, e.optString("id")));
                r.path = e.optString("path");
                ret.add(r);
            }
            listener.onSuccess(ret);
        }
        catch (IOException e)
        {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    /**
     * Puts back the latest deleted item of path.
     */
    public synchronized void restoreRecycle(String path, FrontiaPCSListenerImpl.RestoreRecycleListenerImpl listener)
    {
        int err = restore(path);
        if (err != 0)
        {
            listener.onFailure(err, "cannot restore " + path);
            return;
        }
        listener.onSuccess(Collections.singletonList(path));
    }

    /**
     * The paths that can be restored are; onFailure lists the others.
     */
    public synchronized void restoreRecycle(List<String> paths, FrontiaPCSListenerImpl.RestoreRecycleListListenerImpl listener)
    {
        List<String> restored = new ArrayList<String>();
        List<String> failed = new ArrayList<String>();
        int err = 0;
        for (String path : paths)
        {
            int e = restore(path);
            (e == 0 ? restored : failed).add(path);
            err = err == 0 ? e : err;
        }
        if (err != 0)
        {
            listener.onFailure(err, "cannot restore " + failed, failed);
            return;
        }
        listener.onSuccess(restored);
    }

    public synchronized void cleanRecycle(FrontiaPCSListenerImpl.CleanRecycleListenerImpl listener)
    {
        try
        {
            delete(recycle);
            write(new File(base, "recycle.json"), "[]");
            listener.onSuccess();
        }
        catch (IOException e)
        {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    // ---- media

    public void audioStream(FrontiaPCSListenerImpl.FileListListenerImpl listener)
    {
        streamWithSpecificMediaType("audio", 0, Integer.MAX_VALUE, listener);
    }

    public void videoStream(FrontiaPCSListenerImpl.FileListListenerImpl listener)
    {
        streamWithSpecificMediaType("video", 0, Integer.MAX_VALUE, listener);
    }

    public void imageStream(FrontiaPCSListenerImpl.FileListListenerImpl listener)
    {
        streamWithSpecificMediaType("image", 0, Integer.MAX_VALUE, listener);
    }

    public void docStream(FrontiaPCSListenerImpl.FileListListenerImpl listener)
    {
        streamWithSpecificMediaType("doc", 0, Integer.MAX_VALUE, listener);
    }

    /**
     * The files of one media type (audio, video, image or doc, told by the name's extension) in
     * path order, from start, at most limit of them.
     */
    public void streamWithSpecificMediaType(String mediaType, int start, int limit, FrontiaPCSListenerImpl.FileListListenerImpl listener)
    {
        boolean known = false;
        for (String[] type : MEDIA)
        {
            known |= type[0].equals(mediaType);
        }
        if (!known || start < 0 || limit < 0)
        {
            listener.onFailure(ERR_BAD_ARGS, "bad media type, start or limit");
            return;
        }
        try
        {
            List<FrontiaPCSListenerImpl.FileInfoResult> ret = new ArrayList<FrontiaPCSListenerImpl.FileInfoResult>();
            int skipped = 0;
            for (File f : walk(root, new ArrayList<File>()))
            {
                if (f.isFile() && mediaType.equals(mediaType(f)) && skipped++ >= start && ret.size() < limit)
                {
                    ret.add(fill(new FrontiaPCSListenerImpl.FileInfoResult(), f));
                }
            }
            listener.onSuccess(ret);
        }
        catch (IOException e)
        {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    /**
     * A URL that streams the file, which must be of the media type given (when one is).
     */
    public void streamingURL(String path, String type, FrontiaPCSListenerImpl.StreamingURLListenerImpl listener)
    {
        File f = item(path);
        if (f == null || !f.isFile())
        {
            listener.onFailure(f == null ? ERR_BAD_ARGS : ERR_NOT_FOUND, "no file " + path);
        }
        else if (type != null && !type.equals(mediaType(f)))
        {
            listener.onFailure(ERR_BAD_ARGS, path + " is no " + type);
        }
        else
        {
            // In this stub the URL is a file: URI of the copy on the device, where the cloud
            // service gives a network address to stream from.
            listener.onSuccess(Uri.fromFile(f).toString());
        }
    }

    /**
     * @param mode 1 keeps the image's proportions inside width x height; any other mode scales it to
     *             width x height
     */
    public void thumbnail(String path, int width, int height, int mode, FrontiaPCSListenerImpl.ThumbnailListenerImpl listener)
    {
        File f = item(path);
        if (f == null || width <= 0 || height <= 0)
        {
            listener.onFailure(ERR_BAD_ARGS, "bad path or size");
            return;
        }
        Bitmap image = null;
        try
        {
            byte[] data = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            image = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        catch (IOException e)
        {
            // Told as no image below.
        }
        if (image == null)
        {
            listener.onFailure(f.isFile() ? ERR_BAD_ARGS : ERR_NOT_FOUND, path + " is no image");
            return;
        }
        if (mode == 1)
        {
            float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
            width = Math.max(1, Math.round(image.getWidth() * scale));
            height = Math.max(1, Math.round(image.getHeight() * scale));
        }
        listener.onSuccess(Bitmap.createScaledBitmap(image, width, height, true));
    }

    public void diff(FrontiaPCSListenerImpl.DiffListenerImpl listener)
    {
        diff(null, listener);
    }

    /**
     * Without a cursor, every path is an entry (reset). With one, the paths changed since the diff
     * that gave it.
     */
    public synchronized void diff(String cursor, FrontiaPCSListenerImpl.DiffListenerImpl listener)
    {
        try
        {
            List<String> lines = changes.exists() ? Files.readAllLines(changes.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
            FrontiaPCSListenerImpl.DiffResult ret = new FrontiaPCSListenerImpl.DiffResult();
            ret.cursor = String.valueOf(lines.size());
            ret.reset = cursor == null;
            ret.entries = new ArrayList<FrontiaPCSListenerImpl.FileInfoResult>();
            ret.deletedPaths = new ArrayList<String>();
            if (cursor == null)
            {
                for (File f : walk(root, new ArrayList<File>()))
                {
                    ret.entries.add(fill(new FrontiaPCSListenerImpl.FileInfoResult(), f));
                }
            }
            else
            {
                int from = cursor.matches("\\d{1,9}") ? Integer.parseInt(cursor) : -1;
                if (from < 0 || from > lines.size())
                {
                    listener.onFailure(ERR_BAD_ARGS, "bad cursor " + cursor);
                    return;
                }
                for (String path : new LinkedHashSet<String>(lines.subList(from, lines.size())))
                {
                    File f = new File(root, path);
                    if (f.exists())
                    {
                        ret.entries.add(fill(new FrontiaPCSListenerImpl.FileInfoResult(), f));
                    }
                    else
                    {
                        ret.deletedPaths.add(path);
                    }
                }
            }
            listener.onSuccess(ret);
        }
        catch (IOException e)
        {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    // ---- cloud download

    /**
     * Fetches sourceUrl into destFilePath on a thread; onSuccess gets the task's id at once.
     */
    public synchronized void cloudDownload(String sourceUrl, String destFilePath, FrontiaPCSListenerImpl.CloudDownloadListenerImpl listener)
    {
        final File dest = item(destFilePath);
        final URL url;
        try
        {
            url = new URL(sourceUrl);
        }
        catch (MalformedURLException e)
        {
            listener.onFailure(ERR_BAD_ARGS, "bad url " + sourceUrl);
            return;
        }
        if (dest == null || dest.exists())
        {
            listener.onFailure(dest == null ? ERR_BAD_ARGS : ERR_EXISTS, "cannot save to " + destFilePath);
            return;
        }
        final FrontiaPCSListenerImpl.CloudDownloadTaskListResult task = new FrontiaPCSListenerImpl.CloudDownloadTaskListResult();
        task.taskId = String.valueOf(tasks.size() + 1);
        task.sourceUrl = sourceUrl;
        task.savePath = pathOf(dest);
        task.status = TASK_RUNNING;
        task.createTime = System.currentTimeMillis();
        tasks.put(task.taskId, task);
        final AtomicBoolean stop = new AtomicBoolean();
        taskStops.put(task.taskId, stop);
        saveTasks();
        listener.onSuccess(task.taskId);
        new Thread("pcs cloud download")
        {
            @Override
            public void run()
            {
                int status;
                try
                {
                    // In this stub the device fetches the URL itself, while the cloud service
                    // fetches it on its own servers.
                    URLConnection connection = url.openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    synchronized (FrontiaPCSImpl.this)
                    {
                        task.fileSize = connection.getContentLengthLong();
                    }
                    status = copy(in, dest, task.fileSize, task.savePath, new FrontiaPCSListenerImpl.FileProgressListenerImpl()
                    {
                        @Override
                        public void onProgress(String path, long finished, long total)
                        {
                            synchronized (FrontiaPCSImpl.this)
                            {
                                task.finishedSize = finished;
                            }
                        }
                    }, stop) ? TASK_DONE : TASK_CANCELED;
                }
                catch (IOException e)
                {
                    status = TASK_FAILED;
                }
                synchronized (FrontiaPCSImpl.this)
                {
                    if (task.status == TASK_RUNNING)
                    {
                        task.status = status;
                        task.finishTime = System.currentTimeMillis();
                    }
                    if (status == TASK_DONE)
                    {
                        changed(dest);
                    }
                    taskStops.remove(task.taskId);
                    saveTasks();
                }
            }
        }.start();
    }

    public void cloudDownloadTaskList(FrontiaPCSListenerImpl.CloudDownloadTaskListListenerImpl listener)
    {
        cloudDownloadTaskList(0, Integer.MAX_VALUE, -1, true, 0, listener);
    }

    /**
     * @param statusFlag a TASK_ status to list only tasks in it, or -1 for all
     * @param desc       true to give each task's sizes and times too
     * @param sortOrder  0 for the oldest task first, any other value for the newest first
     */
    public synchronized void cloudDownloadTaskList(int start, int limit, int statusFlag, boolean desc, int sortOrder, FrontiaPCSListenerImpl.CloudDownloadTaskListListenerImpl listener)
    {
        if (start < 0 || limit < 0)
        {
            listener.onFailure(ERR_BAD_ARGS, "bad start or limit");
            return;
        }
        List<FrontiaPCSListenerImpl.CloudDownloadTaskListResult> ret = new ArrayList<FrontiaPCSListenerImpl.CloudDownloadTaskListResult>();
        for (FrontiaPCSListenerImpl.CloudDownloadTaskListResult task : tasks.values())
        {
            if (statusFlag < 0 || task.status == statusFlag)
            {
                ret.add(copyOf(task, desc));
            }
        }
        if (sortOrder != 0)
        {
            Collections.reverse(ret);
        }
        listener.onSuccess(new ArrayList<FrontiaPCSListenerImpl.CloudDownloadTaskListResult>(ret.subList(Math.min(start, ret.size()), (int) Math.min((long) start + limit, ret.size()))));
    }

    public void cloudDownloadQuery(String taskId, FrontiaPCSListenerImpl.CloudDownloadTaskListListenerImpl listener)
    {
        cloudDownloadQuery(new String[] {taskId}, listener);
    }

    public synchronized void cloudDownloadQuery(String[] taskIds, FrontiaPCSListenerImpl.CloudDownloadTaskListListenerImpl listener)
    {
        List<FrontiaPCSListenerImpl.CloudDownloadTaskListResult> ret = new ArrayList<FrontiaPCSListenerImpl.CloudDownloadTaskListResult>();
        for (String id : taskIds == null ? new String[] {null} : taskIds)
        {
            if (!tasks.containsKey(id))
            {
                listener.onFailure(ERR_NOT_FOUND, "no task " + id);
                return;
            }
            ret.add(copyOf(tasks.get(id), true));
        }
        listener.onSuccess(ret);
    }

    public synchronized void cancelCloudDownload(String taskId, FrontiaPCSListenerImpl.CancelCloudDownloadListenerImpl listener)
    {
        FrontiaPCSListenerImpl.CloudDownloadTaskListResult task = tasks.get(taskId);
        if (task == null || task.status != TASK_RUNNING)
        {
            listener.onFailure(task == null ? ERR_NOT_FOUND : ERR_BAD_ARGS, "no running task " + taskId);
            return;
        }
        taskStops.get(taskId).set(true);
        task.status = TASK_CANCELED;
        task.finishTime = System.currentTimeMillis();
        saveTasks();
        listener.onSuccess();
    }

    // ---- helpers

    /** The file of path, or null when path is not the storage's ("." and ".." are refused). */
    private File local(String path)
    {
        if (path == null || !path.startsWith("/") || Arrays.asList(path.split("/")).contains("..") || Arrays.asList(path.split("/")).contains("."))
        {
            return null;
        }
        return new File(root, path);
    }

    /** As local, but the storage's "/" itself is no item. */
    private File item(String path)
    {
        File f = local(path);
        return f == null || pathOf(f).equals("/") ? null : f;
    }

    private String pathOf(File f)
    {
        String path = f.getAbsolutePath().substring(root.getAbsolutePath().length());
        return path.length() == 0 ? "/" : path;
    }

    private synchronized AtomicBoolean startTransfer(String key)
    {
        AtomicBoolean stop = new AtomicBoolean();
        transfers.put(key, stop);
        return stop;
    }

    private synchronized void endTransfer(String key)
    {
        transfers.remove(key);
    }

    /** Writes in to dest through a temporary file; false when stopped before the end. */
    private boolean copy(InputStream in, File dest, long total, String path, FrontiaPCSListenerImpl.FileProgressListenerImpl progress, AtomicBoolean stop) throws IOException
    {
        File tmpDir = new File(base, "tmp");
        tmpDir.mkdirs();
        File tmp = File.createTempFile("part", null, tmpDir);
        try
        {
            OutputStream out = new FileOutputStream(tmp);
            try
            {
                byte[] buffer = new byte[16384];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; )
                {
                    if (stop.get())
                    {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null)
                    {
                        progress.onProgress(path, done, total);
                    }
                }
            }
            finally
            {
                out.close();
                in.close();
            }
            if (stop.get())
            {
                return false;
            }
            File parent = dest.getAbsoluteFile().getParentFile();
            parent.mkdirs();
            dest.delete();
            if (!tmp.renameTo(dest))
            {
                throw new IOException("cannot write " + dest);
            }
            return true;
        }
        finally
        {
            tmp.delete();
        }
    }

    private synchronized void fromTo(List<FrontiaPCSActionInfo.PCSFileFromToInfo> pairs, boolean move, FrontiaPCSListenerImpl.FileFromToListenerImpl listener)
    {
        // Every pair is checked before any is done, so a bad pair leaves all as it was.
        for (FrontiaPCSActionInfo.PCSFileFromToInfo pair : pairs)
        {
            File from = item(pair.from);
            File to = item(pair.to);
            if (from == null || to == null || !from.exists() || to.exists() || pathOf(to).startsWith(pathOf(from) + "/"))
            {
                listener.onFailure(from == null || to == null ? ERR_BAD_ARGS : !from.exists() ? ERR_NOT_FOUND : ERR_EXISTS, "cannot " + (move ? "move " : "copy ") + pair.from + " to " + pair.to);
                return;
            }
        }
        List<FrontiaPCSListenerImpl.FileFromToResult> ret = new ArrayList<FrontiaPCSListenerImpl.FileFromToResult>();
        try
        {
            for (FrontiaPCSActionInfo.PCSFileFromToInfo pair : pairs)
            {
                File from = item(pair.from);
                File to = item(pair.to);
                to.getParentFile().mkdirs();
                if (move ? !from.renameTo(to) : !copyTree(from, to))
                {
                    throw new IOException("cannot write " + pair.to);
                }
                if (move)
                {
                    changed(from);
                }
                changed(to);
                FrontiaPCSListenerImpl.FileFromToResult r = new FrontiaPCSListenerImpl.FileFromToResult();
                r.from = pair.from;
                r.to = pair.to;
                ret.add(r);
            }
            listener.onSuccess(ret);
        }
        catch (IOException e)
        {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    private static boolean copyTree(File from, File to) throws IOException
    {
        if (to.exists())
        {
            return false;
        }
        if (from.isDirectory())
        {
            to.mkdirs();
            for (File child : from.listFiles())
            {
                copyTree(child, new File(to, child.getName()));
            }
        }
        else
        {
            Files.copy(from.toPath(), to.toPath());
        }
        return true;
    }

    /** Puts back the latest deleted item of path; 0, or the error code. */
    private int restore(String path)
    {
        File to = item(path);
        if (to == null)
        {
            return ERR_BAD_ARGS;
        }
        try
        {
            File indexFile = new File(base, "recycle.json");
            JSONArray index = readArray(indexFile);
            for (int i = index.length() - 1; i >= 0; i--)
            {
                JSONObject e = index.optJSONObject(i);
                if (pathOf(to).equals(e.optString("path")))
                {
                    if (to.exists())
                    {
                        return ERR_EXISTS;
                    }
                    to.getParentFile().mkdirs();
                    if (!new File(recycle, e.optString("id")).renameTo(to))
                    {
                        return ERR_IO;
                    }
                    index.remove(i);
                    write(indexFile, index.toString());
                    changed(to);
                    return 0;
                }
            }
            return ERR_NOT_FOUND;
        }
        catch (IOException e)
        {
            return ERR_IO;
        }
    }

    private <T extends FrontiaPCSListenerImpl.FileInfoResult> T fill(T ret, File f) throws IOException
    {
        BasicFileAttributes attributes = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
        ret.path = pathOf(f);
        ret.isDir = attributes.isDirectory();
        ret.size = ret.isDir ? 0 : attributes.size();
        ret.cTime = attributes.creationTime().toMillis();
        ret.mTime = attributes.lastModifiedTime().toMillis();
        ret.md5 = ret.isDir ? null : md5(f);
        return ret;
    }

    private static String md5(File f) throws IOException
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(f);
            try
            {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; )
                {
                    digest.update(buffer, 0, n);
                }
            }
            finally
            {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest())
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IOException(e);
        }
    }

    private static String mediaType(File f)
    {
        String name = f.getName().toLowerCase();
        String extension = name.substring(name.lastIndexOf('.') + 1);
        for (String[] type : MEDIA)
        {
            if (name.contains(".") && Arrays.asList(type).subList(1, type.length).contains(extension))
            {
                return type[0];
            }
        }
        return null;
    }

    /** Adds every file and folder under dir, in path order. */
    private static List<File> walk(File dir, List<File> out)
    {
        File[] children = dir.listFiles();
        if (children != null)
        {
            Arrays.sort(children);
            for (File child : children)
            {
                out.add(child);
                walk(child, out);
            }
        }
        return out;
    }

    private static long size(File f)
    {
        long size = f.isFile() ? f.length() : 0;
        for (File child : f.isDirectory() ? f.listFiles() : new File[0])
        {
            size += size(child);
        }
        return size;
    }

    private static void delete(File f)
    {
        for (File child : f.isDirectory() ? f.listFiles() : new File[0])
        {
            delete(child);
        }
        f.delete();
    }

    /** Notes a changed path for diff. */
    private synchronized void changed(File f)
    {
        try
        {
            base.mkdirs();
            FileWriter out = new FileWriter(changes, true);
            try
            {
                out.write(pathOf(f) + "\n");
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            // The change itself is done; only later diffs miss it.
        }
    }

    private static FrontiaPCSListenerImpl.CloudDownloadTaskListResult copyOf(FrontiaPCSListenerImpl.CloudDownloadTaskListResult task, boolean details)
    {
        FrontiaPCSListenerImpl.CloudDownloadTaskListResult ret = new FrontiaPCSListenerImpl.CloudDownloadTaskListResult();
        ret.taskId = task.taskId;
        ret.sourceUrl = task.sourceUrl;
        ret.savePath = task.savePath;
        ret.status = task.status;
        if (details)
        {
            ret.fileSize = task.fileSize;
            ret.finishedSize = task.finishedSize;
            ret.createTime = task.createTime;
            ret.finishTime = task.finishTime;
        }
        return ret;
    }

    private void saveTasks()
    {
        JSONArray saved = new JSONArray();
        for (FrontiaPCSListenerImpl.CloudDownloadTaskListResult t : tasks.values())
        {
            saved.put(json("id", t.taskId, "url", t.sourceUrl, "path", t.savePath, "status", t.status, "size", t.fileSize,
                    "finished", t.finishedSize, "created", t.createTime, "ended", t.finishTime));
        }
        try
        {
            write(new File(base, "tasks.json"), saved.toString());
        }
        catch (IOException e)
        {
            // Kept in memory still; only a later process misses the change.
        }
    }

    private static JSONObject json(Object... keysAndValues)
    {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map);
    }

    private static JSONArray readArray(File f) throws IOException
    {
        try
        {
            return f.exists() ? new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
        }
        catch (JSONException e)
        {
            throw new IOException(e);
        }
    }

    private static void write(File f, String text) throws IOException
    {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
