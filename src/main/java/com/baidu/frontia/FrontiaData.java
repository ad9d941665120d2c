package com.baidu.frontia;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * One record of the data storage: named values (strings, numbers, booleans, JSON) and an
 * optional ACL.
 */
public class FrontiaData {

    private final JSONObject data = new JSONObject();

    private FrontiaACL acl;

    /**
     * @throws IllegalArgumentException for a null key or a value JSON can't hold (NaN, infinity)
     */
    public FrontiaData put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public Object get(String key) {
        return data.opt(key);
    }

    public void putAll(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, json.opt(key));
        }
    }

    public JSONObject getData() {
        return data;
    }

    public FrontiaACL getACL() {
        return acl;
    }

    public void setACL(FrontiaACL acl) {
        this.acl = acl;
    }

    public void setACLsByJSON(JSONObject json) {
        acl = new FrontiaACL(json);
    }
}
