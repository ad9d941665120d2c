/*
 * Pulls one string out of a JSON response: either response_params.url or
 * response_params.data_detail.keyword. Each method parses the whole text anew and descends only
 * where has() finds the key. It returns null when a level is missing or parsing fails. parseUrl,
 * parseUrlFromResponse and parseLinkUrl do the same url lookup, and parseKeyword,
 * parseSearchKeyword and parseDetailKeyword do the same keyword lookup, so identical input gives
 * identical output within each group.
 */
package com.baidu.qingpai.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {

    /**
     * The four keys form two paths: response_params then url, or response_params then data_detail
     * then keyword.
     */
    private static final String QUERY_TYPE_RESPONSE_PARAMS = "response_params";
    private static final String QUERY_TYPE_RESPONSE_PARAMS_URL = "url";
    private static final String QUERY_TYPE_RESPONSE_PARAMS_DETAIL = "data_detail";
    private static final String QUERY_TYPE_RESPONSE_PARAMS_KEYWORD = "keyword";

    /**
     * {"response_params":{"url":"abc"}} returns "abc"; {"response_params":{}} returns null, as
     * does text that is not a JSON object.
     */
    public static String parseUrl(String jsonStr) {
        String url = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has(QUERY_TYPE_RESPONSE_PARAMS)) {
                // getJSONObject throws JSONException when response_params exists but is not an
                // object, and the catch below turns that into null.
                JSONObject subJson = json.getJSONObject(QUERY_TYPE_RESPONSE_PARAMS);
                if (subJson != null) {
                    if (subJson.has(QUERY_TYPE_RESPONSE_PARAMS_URL)) {
                        // org.json's getString coerces non-string values, so a number 5 comes back
                        // as "5".
                        url = subJson.getString(QUERY_TYPE_RESPONSE_PARAMS_URL);
                        return url;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * {"response_params":{"data_detail":{"keyword":"cat"}}} returns "cat"; a missing data_detail
     * or keyword gives null.
     */
    public static String parseKeyword(String jsonStr) {
        String keyword = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has(QUERY_TYPE_RESPONSE_PARAMS)) {
                JSONObject subJson = json.getJSONObject(QUERY_TYPE_RESPONSE_PARAMS);
                if (subJson != null) {
                    if (subJson.has(QUERY_TYPE_RESPONSE_PARAMS_DETAIL)) {
                        // The same rule applies one level down: a data_detail that is not an
                        // object throws, which yields null.
                        JSONObject dataDetailJson = subJson
                                .getJSONObject(QUERY_TYPE_RESPONSE_PARAMS_DETAIL);
                        if (dataDetailJson != null) {
                            if (dataDetailJson.has(QUERY_TYPE_RESPONSE_PARAMS_KEYWORD)) {
                                keyword = dataDetailJson
                                        .getString(QUERY_TYPE_RESPONSE_PARAMS_KEYWORD);
                                return keyword;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyword;
    }

    /**
     * Same lookup and results as parseUrl.
     */
    public static String parseUrlFromResponse(String response) {
        String url = null;
        try {
            JSONObject json = new JSONObject(response);
            if (json.has(QUERY_TYPE_RESPONSE_PARAMS)) {
                JSONObject jsonParams = json.getJSONObject(QUERY_TYPE_RESPONSE_PARAMS);
                if (jsonParams != null) {
                    if (jsonParams.has(QUERY_TYPE_RESPONSE_PARAMS_URL)) {
                        url = jsonParams.getString(QUERY_TYPE_RESPONSE_PARAMS_URL);
                        return url;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Same lookup and results as parseKeyword.
     */
    public static String parseSearchKeyword(String response) {
        String keyword = null;
        try {
            JSONObject json = new JSONObject(response);
            if (json.has(QUERY_TYPE_RESPONSE_PARAMS)) {
                JSONObject jsonParams = json.getJSONObject(QUERY_TYPE_RESPONSE_PARAMS);
                if (jsonParams != null) {
                    if (jsonParams.has(QUERY_TYPE_RESPONSE_PARAMS_DETAIL)) {
                        JSONObject dataDetail = jsonParams
                                .getJSONObject(QUERY_TYPE_RESPONSE_PARAMS_DETAIL);
                        if (dataDetail != null) {
                            if (dataDetail.has(QUERY_TYPE_RESPONSE_PARAMS_KEYWORD)) {
                                keyword = dataDetail.getString(QUERY_TYPE_RESPONSE_PARAMS_KEYWORD);
                                return keyword;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyword;
    }

    /**
     * Same as parseUrl: null unless response_params holds url.
     */
    public static String parseLinkUrl(String response) {
        String url = null;
        try {
            JSONObject json = new JSONObject(response);
            if (json.has(QUERY_TYPE_RESPONSE_PARAMS)) {
                JSONObject jsonParams = json.getJSONObject(QUERY_TYPE_RESPONSE_PARAMS);
                if (jsonParams != null) {
                    if (jsonParams.has(QUERY_TYPE_RESPONSE_PARAMS_URL)) {
                        url = jsonParams.getString(QUERY_TYPE_RESPONSE_PARAMS_URL);
                        return url;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Same as parseKeyword: only the nested data_detail.keyword is read, never a keyword at the
     * top level or directly under response_params.
     */
    public static String parseDetailKeyword(String response) {
        String keyword = null;
        try {
            JSONObject json = new JSONObject(response);
            if (json.has(QUERY_TYPE_RESPONSE_PARAMS)) {
                JSONObject jsonParams = json.getJSONObject(QUERY_TYPE_RESPONSE_PARAMS);
                if (jsonParams != null) {
                    if (jsonParams.has(QUERY_TYPE_RESPONSE_PARAMS_DETAIL)) {
                        JSONObject dataDetail = jsonParams
                                .getJSONObject(QUERY_TYPE_RESPONSE_PARAMS_DETAIL);
                        if (dataDetail != null) {
                            if (dataDetail.has(QUERY_TYPE_RESPONSE_PARAMS_KEYWORD)) {
                                keyword = dataDetail.getString(QUERY_TYPE_RESPONSE_PARAMS_KEYWORD);
                                return keyword;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyword;
    }
    
}
