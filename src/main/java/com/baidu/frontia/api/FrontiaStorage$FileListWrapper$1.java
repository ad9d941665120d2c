package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaFile;
import com.baidu.frontia.module.storage.bcs.FrontiaBCSListenerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts each BCS FileInfoResult into a FrontiaFile with ACLs, directory flag, MD5, modify time,
 * remote path and size. The native path is left unset.
 */
class FrontiaStorage$FileListWrapper$1 implements FrontiaBCSListenerImpl.FileListListenerImpl {
    
    final FrontiaStorage$FileListWrapper owner;
    
    FrontiaStorage$FileListWrapper$1(FrontiaStorage$FileListWrapper wrapper) {
        this.owner = wrapper;
    }
    
    public void onFailure(int errCode, String errMsg) {
        if (this.owner.listener != null) {
            this.owner.listener.onFailure(errCode, errMsg);
        }
    }
    
    public void onSuccess(List<FrontiaBCSListenerImpl.FileInfoResult> files) {
        // Conversion happens only when a listener is present. The files keep the order in which
        // BCS returned them.
        if (null != this.owner.listener) {
            int size = files.size();
            int count = 0;
            List<FrontiaFile> frontiaFiles = new ArrayList<FrontiaFile>();
            FrontiaFile frontiaFile = null;
            
            // An empty list still results in one onSuccess call with an empty result.
            while (count < size) {
                frontiaFile = new FrontiaFile();
                frontiaFile.setACLsByJSON(files.get(count).getAclsJson());
                frontiaFile.setIsDir(files.get(count).isDir());
                frontiaFile.setMD5(files.get(count).getMD5());
                frontiaFile.setModifyTime(files.get(count).getModifyTime());
                frontiaFile.setRemotePath(files.get(count).getPath());
                frontiaFile.setSize(files.get(count).getSize());
                
                frontiaFiles.add(frontiaFile);
                
                ++count;
            }
            this.owner.listener.onSuccess(frontiaFiles);
        }
    }
}
