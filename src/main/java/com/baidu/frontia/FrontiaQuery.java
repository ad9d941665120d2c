package com.baidu.frontia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which records of the data storage to find, update or delete: conditions on named values, all of
 * which must hold, then the sort, and the skip and limit of the records found.
 * <p>
 * The conditions travel as JSON: {"name":"a"} for equality, {"age":{"$gt":3,"$lt":9}} and
 * {"name":{"$ne":"b"}} for comparisons. The sort is {"key":1} ascending or {"key":-1} descending,
 * its keys applied in the order they were added.
 */
public class FrontiaQuery {

    public static final int ASC = 1;

    public static final int DESC = -1;

    private final JSONObject conditions = new JSONObject();

    private final JSONObject sort = new JSONObject();

    private int limit;

    private int skip;

    public FrontiaQuery equalTo(String key, Object value) {
        return put(conditions, key, value);
    }

    public FrontiaQuery notEqualTo(String key, Object value) {
        return compare(key, "$ne", value);
    }

    public FrontiaQuery greaterThan(String key, Object value) {
        return compare(key, "$gt", value);
    }

    public FrontiaQuery lessThan(String key, Object value) {
        return compare(key, "$lt", value);
    }

    /**
     * @param order {@link #ASC} or {@link #DESC}
     */
    public FrontiaQuery addSort(String key, int order) {
        return put(sort, key, order);
    }

    /**
     * @param limit the most records found; 0 or less finds all
     */
    public FrontiaQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * @param skip how many of the sorted records found to pass over
     */
    public FrontiaQuery setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public JSONObject toJSONObject() {
        return conditions;
    }

    public JSONObject getSort() {
        return sort;
    }

    public int getLimit() {
        return limit;
    }

    public int getSkip() {
        return skip;
    }

    private FrontiaQuery compare(String key, String operator, Object value) {
        JSONObject ops = conditions.optJSONObject(key);
        if (null == ops) {
            ops = new JSONObject();
            put(conditions, key, ops);
        }
        return put(ops, operator, value);
    }

    private FrontiaQuery put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
