package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * One row of the HiCloudSdkUploadTask table: an upload task opened on the server, kept so that an
 * interrupted upload can be resumed. state 10000 marks a task whose deletion on the server is still
 * to be sent.
 */
public class HiCloudSdkUploadTaskModel {
    public int type;

    public String remotePath;

    public String remoteURL;

    public String localPath;

    public String contentID;

    public String parentCatalogID;

    public String taskID;

    public String contentName;

    public String contentSuffix;

    public long size;

    public String etag;

    public String fileVersion;

    public String digest;

    /**
     * yyyyMMddHHmmss
     */
    public String createTime;

    /**
     * yyyyMMddHHmmss after which the task counts as expired.
     */
    public String clearTime;

    public int state;

    @Override
    public String toString() {
        return "HiCloudSdkUploadTaskModel [type=" + type + ", remotePath=" + remotePath + ", remoteURL=" + remoteURL
                + ", localPath=" + localPath + ", contentID=" + contentID + ", parentCatalogID=" + parentCatalogID
                + ", taskID=" + taskID + ", contentName=" + contentName + ", size=" + size + ", etag=" + etag
                + ", fileVersion=" + fileVersion + ", createTime=" + createTime + ", clearTime=" + clearTime
                + ", state=" + state + "]";
    }
}
