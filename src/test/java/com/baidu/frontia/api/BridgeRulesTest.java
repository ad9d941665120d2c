/*
 * Robolectric tests for the listener bridges of FrontiaPersonalStorage and the listener wrappers
 * of FrontiaStorage, run on instances built from the test application context. The first test
 * makes calls with null listeners and checks that none of them throws; it then reads the effect
 * back through a real listener. The second test feeds implementation-level result lists straight
 * to each bridge and checks that the converted lists keep their order and fields. The values
 * checked are whatever calls.success() returns after a listener from calls.of is used.
 */
package com.baidu.frontia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.FrontiaFile;
import com.baidu.frontia.FrontiaQuery;
import com.baidu.frontia.api.FrontiaPersonalStorageListener.*;
import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;
import com.baidu.frontia.module.storage.bcs.FrontiaBCSListenerImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the bridges of FrontiaPersonalStorage and the wrappers of FrontiaStorage rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final FrontiaPersonalStorage personal = FrontiaPersonalStorage.newInstance(context);

    private final FrontiaStorage storage = FrontiaStorage.newInstance(context);

    private final Calls calls = new Calls();

    @Test
    public void nullListenersDropResultsButTheWorkIsDone() throws Exception {
        // A name made unique with nanoTime keeps the directory clear of ones left by earlier runs.
        String dir = "/null" + System.nanoTime();
        // Each call from here on passes a null listener. The test fails if any of them throws.
        personal.makeDir(dir, null);
        personal.copy(dir, dir + "-copy", null);
        personal.list(dir, null, null, null);
        personal.meta(dir + "/none", null);
        personal.quota(null);
        personal.diff("bad", null);
        personal.restoreRecycle(Arrays.asList(dir), null);
        // Calling the bridge's implementation listener directly checks that a null outer listener
        // is also accepted at the conversion step.
        new FileListBridge(personal, null).getImplListener().onSuccess(null);
        // The copy made above with no listener is read back through a real MetaListener. isDir
        // being true shows that the copy ran.
        personal.meta(dir + "-copy", calls.of(MetaListener.class));
        assertTrue(((MetaResult) calls.success()).isDir);

        // A fresh, unique store name makes the record count below depend only on this test.
        storage.init("nulls" + System.nanoTime());
        storage.insertData(new FrontiaData().put("k", 1), null);
        storage.findData(new FrontiaQuery(), null);
        storage.listFiles(null);
        storage.deleteFile(new FrontiaFile(), null);
        storage.findData(null, null);
        new FrontiaStorage.DataInfoWrapper(storage, null).getDataInfoImpl().onSuccess(null, null);
        // Exactly one record in the fresh store shows that insertData ran despite its null
        // listener.
        storage.findData(new FrontiaQuery(), calls.of(FrontiaStorageListener.DataInfoListener.class));
        assertEquals(1, ((List<?>) calls.success()).size());
    }

    @Test
    public void listConversionsKeepTheOrder() throws Exception {
        List<FrontiaPCSListenerImpl.FileInfoResult> infos = new ArrayList<FrontiaPCSListenerImpl.FileInfoResult>();
        List<FrontiaPCSListenerImpl.FileFromToResult> pairs = new ArrayList<FrontiaPCSListenerImpl.FileFromToResult>();
        List<FrontiaPCSListenerImpl.CloudDownloadTaskListResult> tasks = new ArrayList<FrontiaPCSListenerImpl.CloudDownloadTaskListResult>();
        List<FrontiaBCSListenerImpl.FileInfoResult> files = new ArrayList<FrontiaBCSListenerImpl.FileInfoResult>();
        // The names are not in sorted order, so a conversion that sorted or reversed them would
        // fail the order checks.
        for (String name : new String[] {"/c", "/a", "/b"}) {
            FrontiaPCSListenerImpl.FileInfoResult info = new FrontiaPCSListenerImpl.FileInfoResult();
            info.path = name;
            infos.add(info);
            FrontiaPCSListenerImpl.FileFromToResult pair = new FrontiaPCSListenerImpl.FileFromToResult();
            pair.to = name;
            pairs.add(pair);
            FrontiaPCSListenerImpl.CloudDownloadTaskListResult task = new FrontiaPCSListenerImpl.CloudDownloadTaskListResult();
            task.taskId = name;
            tasks.add(task);
            // The size is the second character's code, checked later as (long) 'c'. Only "/c"
            // carries an ACL JSON, with publicRead set, so the other files have none.
            files.add(new FrontiaBCSListenerImpl.FileInfoResult(name, name.charAt(1), "md5" + name, 7, false, name.equals("/c") ? new JSONObject("{\"publicRead\":true}") : null));
        }
        List<String> order = Arrays.asList("/c", "/a", "/b");
        // Both file-list bridges turn the same infos into results whose paths must come out as /c,
        // /a, /b.
        new FileListBridge(personal, calls.of(FileListListener.class)).getImplListener().onSuccess(infos);
        assertEquals(order, Calls.paths(calls.success()));
        new ListRecycleBridge(personal, calls.of(ListRecycleListener.class)).getImplListener().onSuccess(infos);
        assertEquals(order, Calls.paths(calls.success()));
        new FileFromToBridge(personal, calls.of(FileFromToListener.class)).getImplListener().onSuccess(pairs);
        // got collects, in turn, the to fields, the task ids and the remote paths, so the single
        // assertion below covers three conversions.
        List<String> got = new ArrayList<String>();
        for (FileFromToResult pair : (List<FileFromToResult>) calls.success()) {
            got.add(pair.to);
        }
        new CloudDownloadTaskListBridge(personal, calls.of(CloudDownloadTaskListListener.class)).getImplListener().onSuccess(tasks);
        for (CloudDownloadTaskListResult task : (List<CloudDownloadTaskListResult>) calls.success()) {
            got.add(task.taskId);
        }
        new FrontiaStorage.FileListWrapper(storage, calls.of(FrontiaStorageListener.FileListListener.class)).getFileListImpl().onSuccess(files);
        List<FrontiaFile> converted = (List<FrontiaFile>) calls.success();
        for (FrontiaFile file : converted) {
            got.add(file.getRemotePath());
        }
        assertEquals(Arrays.asList("/c", "/a", "/b", "/c", "/a", "/b", "/c", "/a", "/b"), got);
        FrontiaFile c = converted.get(0);
        // The fields survive conversion: the size from charAt(1), the md5 text, the modify time 7,
        // and the publicRead flag taken from the ACL JSON.
        assertEquals(Arrays.asList((long) 'c', "md5/c", 7L, true), Arrays.asList(c.getSize(), c.getMD5(), c.getModifyTime(), c.getACL().isPublicReadable()));
        // A null ACL JSON gives a file whose getACL returns null, not an empty ACL.
        assertNull(converted.get(1).getACL());

        // Records and their ACLs arrive as parallel arrays. Index 0 has no ACL and index 1 grants
        // public write.
        new FrontiaStorage.DataInfoWrapper(storage, calls.of(FrontiaStorageListener.DataInfoListener.class)).getDataInfoImpl()
                .onSuccess(new String[] {"{\"n\":2}", "{\"n\":1}"}, new String[] {null, "{\"publicWrite\":true}"});
        List<FrontiaData> records = (List<FrontiaData>) calls.success();
        // The order is kept: the "n" values come out as 2 then 1, not sorted.
        assertEquals(Arrays.asList(2, 1), Arrays.asList(records.get(0).get("n"), records.get(1).get("n")));
        assertNull(records.get(0).getACL());
        assertTrue(records.get(1).getACL().isPublicWritable());
    }
}
