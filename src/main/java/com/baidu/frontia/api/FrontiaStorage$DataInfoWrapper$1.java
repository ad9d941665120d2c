package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaData;
import com.baidu.frontia.module.storage.bss.FrontiaBSSListenerImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges BSS query results to the public listener by turning each JSON string into a FrontiaData.
 */
class FrontiaStorage$DataInfoWrapper$1 implements FrontiaBSSListenerImpl.DataInfoListenerImpl {
    
    final FrontiaStorage$DataInfoWrapper owner;
    
    FrontiaStorage$DataInfoWrapper$1(FrontiaStorage$DataInfoWrapper wrapper) {
        this.owner = wrapper;
    }
    
    public void onFailure(int errCode, String errMsg) {
        if (null != this.owner.listener) {
            this.owner.listener.onFailure(errCode, errMsg);
        }
    }
    
    public void onSuccess(String[] datas, String[] acls) {
        // With no listener the results are not parsed at all.
        if (null != this.owner.listener) {
            List<FrontiaData> frontiaDatas = new ArrayList<FrontiaData>();
            FrontiaData frontiaData = null;
            
            // A null datas array gives an empty list to onSuccess, not a failure.
            if (null != datas) {
                for (int count = 0, size = datas.length; count < size; ++count) {
                    try {
                        JSONObject json = new JSONObject(datas[count]);
                        frontiaData = new FrontiaData();
                        frontiaData.putAll(json);

                        // acls is read in step with datas. A null entry leaves that record without
                        // ACLs.
                        if (null != acls[count]) {
                            json = new JSONObject(acls[count]);
                            frontiaData.setACLsByJSON(json);
                        }
                        frontiaDatas.add(frontiaData);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            this.owner.listener.onSuccess(frontiaDatas);
        }
    }
}
