// Stand-in for the cloud data storage service: a local working replacement that keeps the records
// of each appId, with their ACLs, in a JSON file under the app's own files folder (bss/<appId>/).
package com.baidu.frontia.module.storage.bss;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A query is JSON: {"key":value} for equality, {"key":{"$gt":v,"$lt":v,"$ne":v}} for comparisons,
 * all of which must hold; numbers compare as numbers, strings by their text. A sort is
 * {"key":1} ascending or {"key":-1} descending, keys in turn. Every call answers before it returns.
 */
public class FrontiaBSSImpl {

    public static final int ERR_BAD_ARGS = 1, ERR_IO = 2;

    /** An array of {"data":{...},"acl":{...}}, in insertion order. */
    private final File records;

    public FrontiaBSSImpl(Context context, String appId) {
        // Unlike the cloud service, which keeps records on its server for every install of the
        // app, this file lives in this install's own data, so other devices never see these
        // records and clearing the app's data removes them.
        records = new File(context.getFilesDir(), "bss/" + appId + "/records.json");
    }

    public synchronized void insertData(JSONObject data, JSONObject acl, FrontiaBSSListenerImpl.DataInsertListenerImpl listener) {
        try {
            JSONArray all = read();
            JSONObject record = new JSONObject();
            record.put("data", new JSONObject(data.toString()));
            record.put("acl", acl);
            all.put(record);
            write(all);
            listener.onSuccess();
        } catch (IOException | JSONException e) {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    /**
     * @param limit the most records given; 0 or less gives all
     * @param skip  how many of the sorted records found to pass over
     */
    public synchronized void findData(JSONObject query, final JSONObject sort, int limit, int skip,
            FrontiaBSSListenerImpl.DataInfoListenerImpl listener) {
        try {
            List<JSONObject> found = new ArrayList<JSONObject>();
            JSONArray all = read();
            for (int i = 0; i < all.length(); i++) {
                if (matches(all.getJSONObject(i).getJSONObject("data"), query)) {
                    found.add(all.getJSONObject(i));
                }
            }
            if (null != sort) {
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        Iterator<String> keys = sort.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            int c = order(a.optJSONObject("data").opt(key), b.optJSONObject("data").opt(key));
                            if (0 != c) {
                                return sort.optInt(key, 1) < 0 ? -c : c;
                            }
                        }
                        return 0;
                    }
                });
            }
            int from = Math.min(Math.max(skip, 0), found.size());
            found = found.subList(from, limit > 0 ? Math.min(from + limit, found.size()) : found.size());
            String[] datas = new String[found.size()];
            String[] acls = new String[found.size()];
            for (int i = 0; i < datas.length; i++) {
                datas[i] = found.get(i).getJSONObject("data").toString();
                JSONObject acl = found.get(i).optJSONObject("acl");
                acls[i] = null == acl ? null : acl.toString();
            }
            listener.onSuccess(datas, acls);
        } catch (IllegalArgumentException | JSONException e) {
            listener.onFailure(ERR_BAD_ARGS, e.getMessage());
        } catch (IOException e) {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    /**
     * Sets data's values in every record the query finds.
     */
    public synchronized void updateData(JSONObject query, JSONObject data, FrontiaBSSListenerImpl.DataOperationListenerImpl listener) {
        try {
            JSONArray all = read();
            long count = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject record = all.getJSONObject(i).getJSONObject("data");
                if (matches(record, query)) {
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        record.put(key, data.get(key));
                    }
                    count++;
                }
            }
            write(all);
            listener.onSuccess(count);
        } catch (IllegalArgumentException | JSONException e) {
            listener.onFailure(ERR_BAD_ARGS, e.getMessage());
        } catch (IOException e) {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    public synchronized void deleteData(JSONObject query, FrontiaBSSListenerImpl.DataOperationListenerImpl listener) {
        try {
            JSONArray all = read();
            JSONArray kept = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (!matches(all.getJSONObject(i).getJSONObject("data"), query)) {
                    kept.put(all.getJSONObject(i));
                }
            }
            write(kept);
            listener.onSuccess(all.length() - kept.length());
        } catch (IllegalArgumentException | JSONException e) {
            listener.onFailure(ERR_BAD_ARGS, e.getMessage());
        } catch (IOException e) {
            listener.onFailure(ERR_IO, e.toString());
        }
    }

    /**
     * @throws IllegalArgumentException for an operator other than $gt, $lt and $ne
     */
    private static boolean matches(JSONObject record, JSONObject query) throws JSONException {
        Iterator<String> keys = query.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object have = record.opt(key);
            Object want = query.get(key);
            JSONObject operators = want instanceof JSONObject ? (JSONObject) want : null;
            if (null == operators || 0 == operators.length() || !operators.keys().next().startsWith("$")) {
                if (!same(have, want)) {
                    return false;
                }
                continue;
            }
            Iterator<String> ops = operators.keys();
            while (ops.hasNext()) {
                String op = ops.next();
                Object value = operators.get(op);
                Integer c = compare(have, value);
                if ("$ne".equals(op)) {
                    if (same(have, value)) {
                        return false;
                    }
                } else if ("$gt".equals(op) || "$lt".equals(op)) {
                    if (null == c || ("$gt".equals(op) ? c <= 0 : c >= 0)) {
                        return false;
                    }
                } else {
                    throw new IllegalArgumentException("unknown operator " + op);
                }
            }
        }
        return true;
    }

    /** Numbers by value and strings by text; null for values of other kinds. */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return null;
    }

    private static boolean same(Object a, Object b) {
        Integer c = compare(a, b);
        return null != c ? 0 == c : null != a && null != b && a.toString().equals(b.toString());
    }

    /** The sort's order: records without the value first, then by compare, else by text. */
    private static int order(Object a, Object b) {
        if (null == a || null == b) {
            return null == a ? (null == b ? 0 : -1) : 1;
        }
        Integer c = compare(a, b);
        return null != c ? c : a.toString().compareTo(b.toString());
    }

    private JSONArray read() throws IOException, JSONException {
        return records.exists() ? new JSONArray(new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
    }

    private void write(JSONArray all) throws IOException {
        records.getParentFile().mkdirs();
        Files.write(records.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
    }
}
