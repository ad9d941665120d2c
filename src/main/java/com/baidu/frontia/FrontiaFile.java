package com.baidu.frontia;

import org.json.JSONObject;

/**
 * A file of the object storage: the local copy (native path) and the stored one (remote path).
 * Size, MD5, modify time (milliseconds) and ACL are filled in when the file comes from a listing.
 */
public class FrontiaFile {

    private String nativePath;

    private String remotePath;

    private FrontiaACL acl;

    private boolean isDir;

    private String md5;

    private long modifyTime;

    private long size;

    public String getNativePath() {
        return nativePath;
    }

    public void setNativePath(String nativePath) {
        this.nativePath = nativePath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public FrontiaACL getACL() {
        return acl;
    }

    public void setACL(FrontiaACL acl) {
        this.acl = acl;
    }

    /**
     * A null json leaves the file without an ACL.
     */
    public void setACLsByJSON(JSONObject json) {
        acl = null == json ? null : new FrontiaACL(json);
    }

    public boolean isDir() {
        return isDir;
    }

    public void setIsDir(boolean isDir) {
        this.isDir = isDir;
    }

    public String getMD5() {
        return md5;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
