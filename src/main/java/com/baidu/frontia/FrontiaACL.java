/*
 * Keeps two flags that open a stored file or record to public reading or writing, and turns them
 * into and out of JSON under the keys "publicRead" and "publicWrite".
 */
package com.baidu.frontia;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Who may read and write a stored file or record besides its owner. It travels as JSON, such as
 * {"publicRead":true,"publicWrite":false}.
 */
public class FrontiaACL {

    private boolean publicReadable;

    private boolean publicWritable;

    public FrontiaACL() {
    }

    /**
     * optBoolean gives false for a missing or non-boolean key, so an empty object yields an ACL
     * that is neither publicly readable nor writable.
     */
    public FrontiaACL(JSONObject json) {
        publicReadable = json.optBoolean("publicRead");
        publicWritable = json.optBoolean("publicWrite");
    }

    public void setPublicReadable(boolean readable) {
        publicReadable = readable;
    }

    public boolean isPublicReadable() {
        return publicReadable;
    }

    public void setPublicWritable(boolean writable) {
        publicWritable = writable;
    }

    public boolean isPublicWritable() {
        return publicWritable;
    }

    /**
     * Both keys are always written. For example, readable only gives publicRead true and
     * publicWrite false. Their order in the text is not fixed, because the map is a HashMap.
     */
    public JSONObject toJSON() {
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("publicRead", publicReadable);
        json.put("publicWrite", publicWritable);
        return new JSONObject(json);
    }
}
