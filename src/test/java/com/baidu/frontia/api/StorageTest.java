/*
 * Exercises FrontiaStorage's file and data jobs through listeners recorded by Calls, initialising
 * the storage before every test so listings and queries see only that test's objects. File tests
 * cover the round trip of upload, list, download and delete, and stopping a transfer from its own
 * progress callback. Data tests check the filtering, sorting, paging and counted updates of
 * queries. Calls with null arguments must each fail exactly once with -1.
 */
package com.baidu.frontia.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.frontia.FrontiaACL;
import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.FrontiaFile;
import com.baidu.frontia.FrontiaQuery;
import com.baidu.frontia.module.storage.bcs.FrontiaBCSImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The object storage jobs, as a library caller uses them; each test has an app id of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final FrontiaStorage storage = FrontiaStorage.newInstance(context);

    private final Calls calls = new Calls();

    @Before
    public void init() {
        // init must run before any job; the nanoTime suffix gives every test a different app id.
        storage.init("app" + System.nanoTime());
    }

    @Test
    public void filesGoUpAreListedComeDownAndGo() throws Exception {
        File local = Calls.file(context.getCacheDir(), "a.bin", 30000);
        FrontiaFile file = new FrontiaFile();
        file.setNativePath(local.getPath());
        file.setRemotePath("docs/a.bin");
        FrontiaACL acl = new FrontiaACL();
        acl.setPublicReadable(true);
        // Only public reading is set, so the listing must report the file as readable but not
        // writable.
        file.setACL(acl);
        Calls progress = new Calls();
        storage.uploadFile(file, progress.of(FrontiaStorageListener.FileProgressListener.class), calls.of(FrontiaStorageListener.FileTransferListener.class));
        // A finished upload answers with the local path.
        assertEquals(local.getPath(), calls.success());
        Object[][] reports = progress.queue.toArray(new Object[0][]);
        assertEquals(Arrays.asList("onProgress", "docs/a.bin", 30000L, 30000L), Arrays.asList(reports[reports.length - 1]));

        storage.listFiles(calls.of(FrontiaStorageListener.FileListListener.class));
        List<FrontiaFile> files = (List<FrontiaFile>) calls.success();
        assertEquals(1, files.size());
        FrontiaFile listed = files.get(0);
        // The listing adds a leading slash to the remote path and reports the size and ACL as they
        // were uploaded.
        assertEquals(Arrays.asList("/docs/a.bin", 30000L, true, false), Arrays.asList(listed.getRemotePath(), listed.getSize(), listed.getACL().isPublicReadable(), listed.getACL().isPublicWritable()));
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(local.toPath())))), listed.getMD5());

        File back = new File(context.getCacheDir(), "back.bin");
        // The listed file is reused for the download, with its local path pointed at a new file.
        listed.setNativePath(back.getPath());
        storage.downloadFile(listed, null, calls.of(FrontiaStorageListener.FileTransferListener.class));
        calls.success();
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(back.toPath()));
        storage.deleteFile(listed, calls.of(FrontiaStorageListener.FileOperationListener.class));
        calls.success();
        storage.deleteFile(listed, calls.of(FrontiaStorageListener.FileOperationListener.class));
        // A second delete fails with ERR_NOT_FOUND at index 2.
        assertEquals(FrontiaBCSImpl.ERR_NOT_FOUND, calls.failure()[2]);
        storage.listFiles(calls.of(FrontiaStorageListener.FileListListener.class));
        assertEquals(0, ((List<?>) calls.success()).size());
    }

    @Test
    public void stoppedTransfersFail() throws Exception {
        final FrontiaFile big = new FrontiaFile();
        big.setNativePath(Calls.file(context.getCacheDir(), "big.bin", 1 << 20).getPath());
        big.setRemotePath("big.bin");
        // The first progress report calls stopUploading, so the upload ends in an ERR_STOPPED
        // failure.
        storage.uploadFile(big, (remote, bytes, total) -> storage.stopUploading(big), calls.of(FrontiaStorageListener.FileTransferListener.class));
        assertEquals(FrontiaBCSImpl.ERR_STOPPED, calls.failure()[2]);
        // A full upload without a progress listener puts the file in place so that there is
        // something to download.
        storage.uploadFile(big, null, calls.of(FrontiaStorageListener.FileTransferListener.class));
        calls.success();
        big.setNativePath(new File(context.getCacheDir(), "big-back.bin").getPath());
        // The download is stopped the same way, through stopTransferring.
        storage.downloadFile(big, (remote, bytes, total) -> storage.stopTransferring(big), calls.of(FrontiaStorageListener.FileTransferListener.class));
        assertEquals(FrontiaBCSImpl.ERR_STOPPED, calls.failure()[2]);
    }

    @Test
    public void recordsAreInsertedFoundUpdatedAndDeleted() throws Exception {
        FrontiaACL acl = new FrontiaACL();
        acl.setPublicWritable(true);
        String[] names = {"ann", "bob", "cid", "dan"};
        int[] ages = {30, 20, 40, 20};
        for (int i = 0; i < names.length; i++) {
            FrontiaData data = new FrontiaData().put("name", names[i]).put("age", ages[i]);
            // Only ann gets the writable ACL; the others are inserted with none.
            data.setACL(i == 0 ? acl : null);
            storage.insertData(data, calls.of(FrontiaStorageListener.DataInsertListener.class));
            calls.success();
        }
        FrontiaQuery query = new FrontiaQuery().greaterThan("age", 15).notEqualTo("name", "cid")
                .addSort("age", FrontiaQuery.ASC).addSort("name", FrontiaQuery.DESC).setSkip(1).setLimit(2);
        storage.findData(query, calls.of(FrontiaStorageListener.DataInfoListener.class));
        List<FrontiaData> found = (List<FrontiaData>) calls.success();
        assertEquals(Arrays.asList("bob", "ann"), names(found));
        assertNull(found.get(0).getACL());
        assertTrue(found.get(1).getACL().isPublicWritable());

        storage.updateData(new FrontiaQuery().equalTo("age", 20), new FrontiaData().put("age", 21), calls.of(FrontiaStorageListener.DataOperationListener.class));
        // Age 20 matches bob and dan, so 2 records are updated, reported as a long.
        assertEquals(2L, calls.success());
        storage.deleteData(new FrontiaQuery().lessThan("age", 25), calls.of(FrontiaStorageListener.DataOperationListener.class));
        // bob and dan are now 21, both under 25, so 2 records are deleted, leaving ann and cid.
        assertEquals(2L, calls.success());
        storage.findData(new FrontiaQuery().addSort("name", FrontiaQuery.DESC), calls.of(FrontiaStorageListener.DataInfoListener.class));
        assertEquals(Arrays.asList("cid", "ann"), names((List<FrontiaData>) calls.success()));
    }

    @Test
    public void badArgumentsReportMinusOneOnce() throws Exception {
        storage.findData(null, calls.of(FrontiaStorageListener.DataInfoListener.class));
        storage.updateData(new FrontiaQuery(), null, calls.of(FrontiaStorageListener.DataOperationListener.class));
        storage.updateData(null, new FrontiaData(), calls.of(FrontiaStorageListener.DataOperationListener.class));
        storage.deleteData(null, calls.of(FrontiaStorageListener.DataOperationListener.class));
        storage.insertData(null, calls.of(FrontiaStorageListener.DataInsertListener.class));
        for (int i = 0; i < 5; i++) {
            // Data listeners report the -1 as their first onFailure argument.
            assertEquals(-1, calls.failure()[1]);
        }
        storage.uploadFile(null, null, calls.of(FrontiaStorageListener.FileTransferListener.class));
        storage.downloadFile(null, null, calls.of(FrontiaStorageListener.FileTransferListener.class));
        storage.deleteFile(null, calls.of(FrontiaStorageListener.FileOperationListener.class));
        for (int i = 0; i < 3; i++) {
            // File listeners report it at index 2 instead.
            assertEquals(-1, calls.failure()[2]);
        }
        // An empty queue proves each bad call failed once and no more.
        assertTrue(calls.queue.isEmpty());
    }

    /**
     * Returns the "name" values of the records in list order, for comparing query results.
     */
    private static List<Object> names(List<FrontiaData> records) {
        List<Object> names = new ArrayList<Object>();
        for (FrontiaData record : records) {
            names.add(record.get("name"));
        }
        return names;
    }
}
