// Stand-in for the cloud object file storage service: a local working replacement that keeps the
// files of each appId under the app's own files folder (bcs/<appId>/), with the ACL of each.
package com.baidu.frontia.module.storage.bcs;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Remote paths are names such as "photos/a.jpg"; a leading "/" is optional and listings give it.
 * Transfers run on threads of their own and answer from there; list and delete answer before
 * they return.
 */
public class FrontiaBCSImpl {

    public static final int ERR_BAD_ARGS = 1, ERR_NOT_FOUND = 2, ERR_IO = 3, ERR_STOPPED = 4;

    private final File objects;

    /** Remote path to ACL, of the files stored with one. */
    private final File acls;

    private final File tmp;

    /** A transfer's stop flag, by its from and to paths as given. */
    private final Map<String, AtomicBoolean> transfers = new HashMap<String, AtomicBoolean>();

    public FrontiaBCSImpl(Context context, String appId) {
        File base = new File(context.getFilesDir(), "bcs/" + appId);
        objects = new File(base, "objects");
        acls = new File(base, "acls.json");
        tmp = new File(base, "tmp");
    }

    public void uploadFile(final String nativePath, final String remotePath, final JSONObject acl,
            final FrontiaBCSListenerImpl.FileProgressListenerImpl progress,
            final FrontiaBCSListenerImpl.FileTransferListenerImpl listener) {
        final File dest = object(remotePath);
        final String key = nativePath + "\n" + remotePath;
        final AtomicBoolean stop = startTransfer(key);
        new Thread("bcs upload") {
            @Override
            public void run() {
                File src = nativePath == null ? null : new File(nativePath);
                try {
                    if (null == dest || null == src) {
                        listener.onFailure(nativePath, ERR_BAD_ARGS, "bad path");
                    } else if (!src.isFile()) {
                        listener.onFailure(nativePath, ERR_NOT_FOUND, "no local file " + nativePath);
                    } else if (!copy(new FileInputStream(src), dest, src.length(), remotePath, progress, stop)) {
                        listener.onFailure(nativePath, ERR_STOPPED, "stopped");
                    } else {
                        synchronized (FrontiaBCSImpl.this) {
                            JSONObject all = readAcls();
                            all.put(pathOf(dest), acl);
                            write(acls, all.toString());
                        }
                        listener.onSuccess(remotePath, nativePath);
                    }
                } catch (IOException | JSONException e) {
                    listener.onFailure(nativePath, ERR_IO, e.toString());
                } finally {
                    endTransfer(key);
                }
            }
        }.start();
    }

    public void downloadFile(final String remotePath, final String nativePath,
            final FrontiaBCSListenerImpl.FileProgressListenerImpl progress,
            final FrontiaBCSListenerImpl.FileTransferListenerImpl listener) {
        final File src = object(remotePath);
        final String key = remotePath + "\n" + nativePath;
        final AtomicBoolean stop = startTransfer(key);
        new Thread("bcs download") {
            @Override
            public void run() {
                try {
                    if (null == src || null == nativePath) {
                        listener.onFailure(nativePath, ERR_BAD_ARGS, "bad path");
                    } else if (!src.isFile()) {
                        listener.onFailure(nativePath, ERR_NOT_FOUND, "no file " + remotePath);
                    } else if (!copy(new FileInputStream(src), new File(nativePath), src.length(), remotePath, progress, stop)) {
                        listener.onFailure(nativePath, ERR_STOPPED, "stopped");
                    } else {
                        listener.onSuccess(remotePath, nativePath);
                    }
                } catch (IOException e) {
                    listener.onFailure(nativePath, ERR_IO, e.toString());
                } finally {
                    endTransfer(key);
                }
            }
        }.start();
    }

    /**
     * Stops the transfer started with from and to in that order (native then remote path for an
     * upload, remote then native for a download); it then fails with ERR_STOPPED.
     */
    public synchronized void stopTransferring(String from, String to) {
        AtomicBoolean stop = transfers.get(from + "\n" + to);
        if (null != stop) {
            stop.set(true);
        }
    }

    /**
     * Every stored file in path order.
     */
    public synchronized void listFiles(FrontiaBCSListenerImpl.FileListListenerImpl listener) {
        try {
            JSONObject all = readAcls();
            List<FrontiaBCSListenerImpl.FileInfoResult> ret = new ArrayList<FrontiaBCSListenerImpl.FileInfoResult>();
            for (File f : walk(objects, new ArrayList<File>())) {
                ret.add(new FrontiaBCSListenerImpl.FileInfoResult(pathOf(f), f.length(), md5(f),
                        f.lastModified(), false, all.optJSONObject(pathOf(f))));
            }
            listener.onSuccess(ret);
        } catch (IOException e) {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    public synchronized void deleteFile(String remotePath, FrontiaBCSListenerImpl.FileOperationListenerImpl listener) {
        File f = object(remotePath);
        if (null == f || !f.isFile()) {
            listener.onFailure(remotePath, null == f ? ERR_BAD_ARGS : ERR_NOT_FOUND, "no file " + remotePath);
            return;
        }
        try {
            JSONObject all = readAcls();
            all.remove(pathOf(f));
            if (!f.delete()) {
                throw new IOException("cannot delete " + remotePath);
            }
            write(acls, all.toString());
            listener.onSuccess(remotePath);
        } catch (IOException e) {
            listener.onFailure(remotePath, ERR_IO, e.toString());
        }
    }

    /** The stored file of a remote path, or null for an empty path or one with "." or "..". */
    private File object(String remotePath) {
        if (null == remotePath) {
            return null;
        }
        List<String> parts = Arrays.asList(remotePath.split("/"));
        File f = new File(objects, remotePath);
        return parts.contains("..") || parts.contains(".") || f.equals(objects) ? null : f;
    }

    private String pathOf(File f) {
        return f.getAbsolutePath().substring(objects.getAbsolutePath().length());
    }

    private synchronized AtomicBoolean startTransfer(String key) {
        AtomicBoolean stop = new AtomicBoolean();
        transfers.put(key, stop);
        return stop;
    }

    private synchronized void endTransfer(String key) {
        transfers.remove(key);
    }

    /** Writes in to dest through a temporary file; false when stopped before the end. */
    private boolean copy(InputStream in, File dest, long total, String remotePath,
            FrontiaBCSListenerImpl.FileProgressListenerImpl progress, AtomicBoolean stop) throws IOException {
        tmp.mkdirs();
        File part = File.createTempFile("part", null, tmp);
        try {
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[16384];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (stop.get()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    progress.onProgress(remotePath, done, total);
                }
            } finally {
                out.close();
                in.close();
            }
            if (stop.get()) {
                return false;
            }
            dest.getAbsoluteFile().getParentFile().mkdirs();
            dest.delete();
            if (!part.renameTo(dest)) {
                throw new IOException("cannot write " + dest);
            }
            return true;
        } finally {
            part.delete();
        }
    }

    private JSONObject readAcls() throws IOException {
        try {
            return acls.exists() ? new JSONObject(new String(Files.readAllBytes(acls.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds every file under dir, in path order. */
    private static List<File> walk(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (null != children) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isFile()) {
                    out.add(child);
                }
                walk(child, out);
            }
        }
        return out;
    }

    private static String md5(File f) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(f);
            try {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
