package com.baidu.frontia.module.storage.bss;

/**
 * The callbacks FrontiaBSSImpl answers through. Records and their ACLs travel as JSON text.
 */
public class FrontiaBSSListenerImpl {

    /**
     * datas and acls are in step: acls[i] is the ACL of datas[i], or null when it has none.
     */
    public interface DataInfoListenerImpl {
        void onSuccess(String[] datas, String[] acls);

        void onFailure(int errCode, String errMsg);
    }

    public interface DataInsertListenerImpl {
        void onSuccess();

        void onFailure(int errCode, String errMsg);
    }

    /**
     * recordSize is the number of records the update or delete changed.
     */
    public interface DataOperationListenerImpl {
        void onSuccess(long recordSize);

        void onFailure(int errCode, String errMsg);
    }
}
