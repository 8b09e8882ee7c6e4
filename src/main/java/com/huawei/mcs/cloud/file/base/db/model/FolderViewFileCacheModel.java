/*
 * Plain data holder for one cached file row, with public unchecked fields; toString prints most of
 * them.
 */
package com.huawei.mcs.cloud.file.base.db.model;

/**
 * One row of the HiCloudSdkFileCache table. bigthumbnailURL is kept in the Reserver1 column.
 */
public class FolderViewFileCacheModel {
    public String contentID;

    public String parentCatalogID;

    public String contentName;

    /**
     * Lower-cased name, used as the sort key.
     */
    public String contentSort;

    /**
     * A long, so sizes above 2 GB fit, unlike the int fields.
     */
    public long contentSize;

    public int contentType;

    public String thumbnailURL;

    public String bigthumbnailURL;

    public String updateTime;

    public String uploadTime;

    public String digest;

    public String fileEtag;

    public String fileVersion;

    public String remoteFullpath;

    @Override
    public String toString() {
        // Leaves out contentSort and both thumbnail URLs.
        return "FolderViewFileCacheModel [contentID=" + contentID + ", parentCatalogID=" + parentCatalogID
                + ", contentName=" + contentName + ", contentSize=" + contentSize + ", contentType=" + contentType
                + ", updateTime=" + updateTime + ", uploadTime=" + uploadTime + ", digest=" + digest
                + ", fileEtag=" + fileEtag + ", fileVersion=" + fileVersion + ", remoteFullpath=" + remoteFullpath
                + "]";
    }
}
