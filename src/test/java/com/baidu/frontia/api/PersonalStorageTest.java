/*
 * Drives the personal storage API the way a caller does: each test issues jobs on one handle and
 * reads the answers back from a Calls recorder, with success() returning a result and failure()
 * returning the whole onFailure call. Because answers queue in arrival order, a test that issues
 * several jobs before reading relies on them all ending the same way. In a failure array, index 0
 * is the method name, and the error sits at index 1, 2 or 3 depending on the listener's onFailure
 * arguments. The cloud download test serves its source URLs from a local HTTP server and polls
 * tasks until they stop running.
 */
package com.baidu.frontia.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.frontia.api.FrontiaPersonalStorageListener.*;
import com.baidu.frontia.module.personalstorage.FrontiaPCSActionInfo.PCSFileFromToInfo;
import com.baidu.frontia.module.personalstorage.FrontiaPCSImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The personal storage jobs, as a library caller uses them. The storage is one per process and
 * outlives a test, so each test works in a folder of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * JUnit builds a new test object for each test method, so every test gets a fresh handle, but
     * whatever the storage holds is still visible.
     */
    private final FrontiaPersonalStorage storage = FrontiaPersonalStorage.newInstance(context);

    /**
     * The nanoTime suffix makes the remote folder name differ between tests, for example
     * "/test123456789", so listings and diffs can be compared exactly.
     */
    private final String dir = "/test" + System.nanoTime();

    /**
     * One recorder is used for every job in a test, so results must be taken in the same order the
     * jobs answer.
     */
    private final Calls calls = new Calls();

    @Test
    public void filesGoUpAroundAndDown() throws Exception {
        // A 40000-byte file filled with Calls.file's repeatable byte pattern.
        File local = Calls.file(context.getCacheDir(), "a.txt", 40000);
        // Progress reports go to their own recorder so they never mix with the success and failure
        // answers in calls.
        Calls progress = new Calls();
        storage.uploadFile(local.getPath(), dir + "/a.txt", progress.of(FileProgressListener.class), calls.of(FileUploadListener.class));
        FileInfoResult a = (FileInfoResult) calls.success();
        assertEquals(40000, a.size);
        // The MD5 is expected as 32 lowercase hex digits: signum 1 makes BigInteger read the
        // digest as unsigned, and %032x keeps any leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(local.toPath())))), a.md5);
        Object[][] reports = progress.queue.toArray(new Object[0][]);
        // Only the last report is checked; it must show the remote path with 40000 of 40000 bytes
        // done, both as longs.
        assertEquals(Arrays.asList("onProgress", dir + "/a.txt", 40000L, 40000L), Arrays.asList(reports[reports.length - 1]));
        storage.uploadFile(Calls.file(context.getCacheDir(), "b.txt", 10).getPath(), dir + "/b.txt", calls.of(FileUploadListener.class));
        calls.success();
        storage.makeDir(dir + "/sub", calls.of(FileInfoListener.class));
        assertTrue(((FileInfoResult) calls.success()).isDir);

        // Sorting by size descending puts a.txt (40000) before b.txt (10), and the folder last.
        storage.list(dir, FrontiaPersonalStorage.BY_SIZE, FrontiaPersonalStorage.ORDER_DESC, calls.of(FileListListener.class));
        assertEquals(Arrays.asList(dir + "/a.txt", dir + "/b.txt", dir + "/sub"), Calls.paths(calls.success()));
        storage.meta(dir, calls.of(MetaListener.class));
        assertTrue(((MetaResult) calls.success()).hasSubFolder);
        storage.quota(calls.of(QuotaListener.class));
        // At least 40000 + 10 = 40010 bytes have been uploaded by now; the storage is shared, so
        // more may already be in use.
        assertTrue(((QuotaResult) calls.success()).used >= 40010);

        storage.copy(dir + "/a.txt", dir + "/c.txt", calls.of(FileFromToListener.class));
        calls.success();
        // A second copy to the same target fails, with ERR_EXISTS as the first onFailure argument.
        storage.copy(dir + "/a.txt", dir + "/c.txt", calls.of(FileFromToListener.class));
        assertEquals(FrontiaPCSImpl.ERR_EXISTS, calls.failure()[1]);
        // Both pairs are moved in one job, and the result list keeps the order of the pairs, so
        // index 1 is the c.txt move.
        storage.move(Arrays.asList(new PCSFileFromToInfo(dir + "/b.txt", dir + "/sub/b.txt"), new PCSFileFromToInfo(dir + "/c.txt", dir + "/sub/c.txt")), calls.of(FileFromToListener.class));
        assertEquals(dir + "/sub/c.txt", ((List<FileFromToResult>) calls.success()).get(1).to);
        storage.deleteFile(dir + "/a.txt", calls.of(FileOperationListener.class));
        calls.success();
        storage.list(dir, FrontiaPersonalStorage.BY_NAME, FrontiaPersonalStorage.ORDER_ASC, calls.of(FileListListener.class));
        // After the move and the delete, the folder holds only sub.
        assertEquals(Arrays.asList(dir + "/sub"), Calls.paths(calls.success()));

        File back = new File(context.getCacheDir(), "back.txt");
        storage.downloadFile(dir + "/sub/c.txt", back.getPath(), calls.of(FileTransferListener.class));
        calls.success();
        // c.txt was copied from a.txt, so downloading it must give back exactly the local bytes.
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(back.toPath()));
        storage.downloadFileFromStream(dir + "/sub/b.txt", back.getPath(), calls.of(FileTransferListener.class));
        calls.success();
        // The stream download overwrites back.txt with b.txt's 10 bytes.
        assertEquals(10, back.length());
        storage.downloadFile(dir + "/a.txt", back.getPath(), calls.of(FileTransferListener.class));
        // a.txt was deleted above, so this download fails with ERR_NOT_FOUND at index 2.
        assertEquals(FrontiaPCSImpl.ERR_NOT_FOUND, calls.failure()[2]);
    }

    @Test
    public void stopTransferringEndsAnUploadWithAFailure() throws Exception {
        // A file next to the test folder rather than inside it, for example "/test123.bin".
        final String path = dir + ".bin";
        // 1 << 20 = 1048576 bytes, enough for progress to be reported before the upload ends.
        final File local = Calls.file(context.getCacheDir(), "big.bin", 1 << 20);
        // The first progress report stops the transfer, which is named by both its remote and its
        // local path.
        storage.uploadFile(local.getPath(), path, (remote, finished, total) -> storage.stopTransferring(path, local.getPath()), calls.of(FileUploadListener.class));
        assertEquals(FrontiaPCSImpl.ERR_STOPPED, calls.failure()[2]);
        storage.meta(path, calls.of(MetaListener.class));
        // A stopped upload must leave no remote file behind.
        assertEquals(FrontiaPCSImpl.ERR_NOT_FOUND, calls.failure()[1]);
    }

    @Test
    public void deletedFilesAreListedRestoredAndCleaned() throws Exception {
        // The recycle bin is shared with every other test, so it is emptied first and later
        // listings hold only this test's entries.
        storage.cleanRecycle(calls.of(CleanRecycleListener.class));
        calls.success();
        // Each pass issues two jobs before reading, then takes two successes; both jobs must
        // succeed for the queue order not to matter.
        for (String name : new String[] {"/x", "/y"}) {
            storage.makeDir(dir + name, calls.of(FileInfoListener.class));
            storage.deleteFile(dir + name, calls.of(FileOperationListener.class));
            calls.success();
            calls.success();
        }
        storage.listRecycle(calls.of(ListRecycleListener.class));
        // The bin lists the most recent deletion first: y, then x.
        assertEquals(Arrays.asList(dir + "/y", dir + "/x"), Calls.paths(calls.success()));
        storage.restoreRecycle(dir + "/x", calls.of(RestoreRecycleListener.class));
        // Restoring one path succeeds with a list of the restored paths.
        assertEquals(Collections.singletonList(dir + "/x"), calls.success());
        storage.restoreRecycle(Arrays.asList(dir + "/y", dir + "/z"), calls.of(RestoreRecycleListListener.class));
        // z was never deleted, so the batch fails and index 3 lists the paths that could not be
        // restored; y still comes back, as the next listing shows.
        assertEquals(Collections.singletonList(dir + "/z"), calls.failure()[3]);
        // With null sort and order, the listing comes back in name order: x before y.
        storage.list(dir, null, null, calls.of(FileListListener.class));
        assertEquals(Arrays.asList(dir + "/x", dir + "/y"), Calls.paths(calls.success()));

        storage.deleteFile(dir + "/x", calls.of(FileOperationListener.class));
        calls.success();
        // Asks for a page starting at 0 with room for one entry; the bin holds only x at this
        // point.
        storage.listRecycle(0, 1, calls.of(ListRecycleListener.class));
        assertEquals(Arrays.asList(dir + "/x"), Calls.paths(calls.success()));
        storage.cleanRecycle(calls.of(CleanRecycleListener.class));
        calls.success();
        storage.listRecycle(calls.of(ListRecycleListener.class));
        // After cleaning, the bin lists nothing.
        assertEquals(0, ((List<?>) calls.success()).size());
    }

    /**
     * Native graphics mode makes Bitmap compress and decode real pixels, which the thumbnail sizes
     * depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mediaAreStreamedByTypeAndDiffsFollowChanges() throws Exception {
        File pic = new File(context.getCacheDir(), "pic.png");
        try (OutputStream out = new FileOutputStream(pic)) {
            // A 40 by 20 image, so its aspect ratio is 2:1.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One file of each media type; the non-image files are 100-byte pattern files.
        for (String name : new String[] {"song.mp3", "clip.mp4", "pic.png", "notes.txt"}) {
            File local = name.equals("pic.png") ? pic : Calls.file(context.getCacheDir(), name, 100);
            storage.uploadFile(local.getPath(), dir + "/" + name, calls.of(FileUploadListener.class));
            calls.success();
        }
        storage.audioStream(calls.of(FileListListener.class));
        storage.videoStream(calls.of(FileListListener.class));
        storage.imageStream(calls.of(FileListListener.class));
        storage.docStream(calls.of(FileListListener.class));
        // The four stream answers are taken in the order the jobs were issued (audio, video,
        // image, doc), and retainAll drops files that other tests left in the storage.
        for (String name : new String[] {"song.mp3", "clip.mp4", "pic.png", "notes.txt"}) {
            List<String> paths = Calls.paths(calls.success());
            paths.retainAll(Arrays.asList(dir + "/song.mp3", dir + "/clip.mp4", dir + "/pic.png", dir + "/notes.txt"));
            assertEquals(Arrays.asList(dir + "/" + name), paths);
        }
        storage.streamWithSpecificMediaType(FrontiaPersonalStorage.TYPE_STREAM_AUDIO, 0, 0, calls.of(FileListListener.class));
        // With both numeric arguments zero, the audio stream answers with an empty list.
        assertEquals(0, ((List<?>) calls.success()).size());
        storage.streamWithSpecificMediaType("smell", 0, 5, calls.of(FileListListener.class));
        // An unknown media type fails with ERR_BAD_ARGS at index 1.
        assertEquals(FrontiaPCSImpl.ERR_BAD_ARGS, calls.failure()[1]);

        storage.streamURL(dir + "/song.mp3", FrontiaPersonalStorage.TYPE_STREAM_AUDIO, calls.of(StreamingURLListener.class));
        String url = (String) calls.success();
        // A streaming URL uses the file: scheme and ends with the remote path.
        assertTrue(url, url.startsWith("file:") && url.endsWith(dir + "/song.mp3"));
        storage.streamURL(dir + "/notes.txt", FrontiaPersonalStorage.TYPE_STREAM_AUDIO, calls.of(StreamingURLListener.class));
        // A text file has no audio stream, so this request fails.
        calls.failure();
        storage.thumbnail(dir + "/pic.png", 10, 10, 1, calls.of(ThumbnailListener.class));
        Bitmap thumb = (Bitmap) calls.success();
        // With last argument 1, the 40 by 20 image fits the 10 by 10 box with its ratio kept: 10
        // by 5.
        assertEquals(Arrays.asList(10, 5), Arrays.asList(thumb.getWidth(), thumb.getHeight()));
        storage.thumbnail(dir + "/pic.png", 10, 10, 0, calls.of(ThumbnailListener.class));
        // With last argument 0, the height is 10, not the ratio-kept 5.
        assertEquals(10, ((Bitmap) calls.success()).getHeight());

        storage.diff(calls.of(DiffListener.class));
        DiffResult all = (DiffResult) calls.success();
        // A diff without a cursor resets and lists everything, including this test's files.
        assertTrue(all.reset && Calls.paths(all.entries).contains(dir + "/clip.mp4"));
        storage.deleteFile(dir + "/notes.txt", calls.of(FileOperationListener.class));
        storage.makeDir(dir + "/new", calls.of(FileInfoListener.class));
        calls.success();
        calls.success();
        // A diff from the earlier cursor reports only the changes since then: the new folder as an
        // entry and notes.txt as a deleted path. This holds only if no other job changed the
        // storage in between.
        storage.diff(all.cursor, calls.of(DiffListener.class));
        DiffResult since = (DiffResult) calls.success();
        assertEquals(Arrays.asList(dir + "/new"), Calls.paths(since.entries));
        assertEquals(Arrays.asList(dir + "/notes.txt"), since.deletedPaths);
    }

    @Test
    public void cloudDownloadsFetchUrlsIntoTheStorage() throws Exception {
        final byte[] body = new byte[50000];
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free loopback port, read back later with getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool is needed because the /slow handler blocks, and a single thread would hold
        // up the /file requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/file", exchange -> {
            // The /file context also catches /file-missing, so only the exact path gets 200 and
            // every other path gets 404.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/file") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // /slow sends 20000 of its 50000 bytes and then waits for the latch (up to 10 seconds)
        // before sending the other 30000, which keeps its task running until it is cancelled.
        server.createContext("/slow", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body, 0, 20000);
            exchange.getResponseBody().flush();
            try {
                release.await(10, TimeUnit.SECONDS);
                exchange.getResponseBody().write(body, 20000, 30000);
            } catch (InterruptedException | IOException e) {
                // The client may have gone.
            }
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            String[] ids = new String[3];
            String[] sources = {"/file", "/file-missing", "/slow"};
            for (int i = 0; i < 3; i++) {
                storage.addCloudDownload(url + sources[i], dir + "/" + i, calls.of(CloudDownloadListener.class));
                // A successful add answers with the task id.
                ids[i] = (String) calls.success();
            }
            CloudDownloadTaskListResult done = finished(ids[0]);
            // A finished task reports TASK_DONE with both sizes equal to the 50000-byte body.
            assertEquals(Arrays.asList(FrontiaPCSImpl.TASK_DONE, 50000L, 50000L), Arrays.asList(done.status, done.fileSize, done.finishedSize));
            // The 404 from /file-missing makes the task end as TASK_FAILED.
            assertEquals(FrontiaPCSImpl.TASK_FAILED, finished(ids[1]).status);
            storage.meta(dir + "/0", calls.of(MetaListener.class));
            assertEquals(50000, ((MetaResult) calls.success()).size);

            storage.cancelCloudDownload(ids[2], calls.of(CancelCloudDownloadListener.class));
            calls.success();
            storage.cancelCloudDownload(ids[0], calls.of(CancelCloudDownloadListener.class));
            // Cancelling a task that is already done fails.
            calls.failure();
            // Lets the slow handler finish once the cancel has been recorded.
            release.countDown();
            storage.cloudDownloadQuery(new String[] {ids[2], ids[0]}, calls.of(CloudDownloadTaskListListener.class));
            List<CloudDownloadTaskListResult> both = (List<CloudDownloadTaskListResult>) calls.success();
            // A multi-id query answers in the order the ids were given.
            assertEquals(Arrays.asList(FrontiaPCSImpl.TASK_CANCELED, FrontiaPCSImpl.TASK_DONE), Arrays.asList(both.get(0).status, both.get(1).status));
            storage.cloudDownloadTaskList(0, 100, FrontiaPCSImpl.TASK_FAILED, false, 1, calls.of(CloudDownloadTaskListListener.class));
            CloudDownloadTaskListResult failed = ((List<CloudDownloadTaskListResult>) calls.success()).get(0);
            // Filtering by TASK_FAILED finds the /file-missing task, with a createTime of 0.
            assertEquals(Arrays.asList(ids[1], 0L), Arrays.asList(failed.taskId, failed.createTime));
            storage.cloudDownloadTaskList(calls.of(CloudDownloadTaskListListener.class));
            // The list may also hold tasks from earlier runs, hence at least 3.
            assertTrue(((List<?>) calls.success()).size() >= 3);
        } finally {
            // Counting down again in finally frees a handler still waiting if an assertion failed
            // before the earlier countDown; on a latch already at zero it has no effect.
            release.countDown();
            server.stop(0);
        }
    }

    /**
     * Queries one task up to 200 times, 50 ms apart (about 10 seconds), and returns it as soon as
     * its status is anything other than TASK_RUNNING.
     */
    private CloudDownloadTaskListResult finished(String id) throws Exception {
        for (int i = 0; i < 200; i++) {
            storage.cloudDownloadQuery(id, calls.of(CloudDownloadTaskListListener.class));
            CloudDownloadTaskListResult task = ((List<CloudDownloadTaskListResult>) calls.success()).get(0);
            if (task.status != FrontiaPCSImpl.TASK_RUNNING) {
                return task;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("task " + id + " still running");
    }
}
