package com.baidu.frontia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Listeners of any callback type that queue each call as {method name, arguments...}, so that a
 * test takes the answers in turn, waiting for those that come from a thread.
 */
class Calls {

    final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();

    <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            queue.add(call);
            return null;
        }));
    }

    Object[] next() throws InterruptedException {
        Object[] call = queue.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer", call);
        return call;
    }

    /** The next call, which must be onSuccess; its last argument (null when it has none). */
    Object success() throws InterruptedException {
        Object[] call = next();
        assertEquals(Arrays.toString(call), "onSuccess", call[0]);
        return call[call.length - 1];
    }

    /** The next call, which must be onFailure; its arguments. */
    Object[] failure() throws InterruptedException {
        Object[] call = next();
        assertEquals(Arrays.toString(call), "onFailure", call[0]);
        return call;
    }

    /** The paths of a list of personal storage results, in their order. */
    static List<String> paths(Object results) {
        List<String> paths = new ArrayList<String>();
        for (Object r : (List<?>) results) {
            paths.add(((FrontiaPersonalStorageListener.FileInfoResult) r).path);
        }
        return paths;
    }

    static File file(File dir, String name, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + size);
        }
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }
}
