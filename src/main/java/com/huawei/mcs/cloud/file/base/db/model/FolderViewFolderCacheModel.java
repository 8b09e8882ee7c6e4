package com.huawei.mcs.cloud.file.base.db.model;

/**
 * One row of the HiCloudSdkFolderCache table, column for column.
 */
public class FolderViewFolderCacheModel {
    public String catalogID;

    public String parentCatalogID;

    /**
     * 1 marks a fixed system folder.
     */
    public int sysFlag;

    public String catalogName;

    /**
     * Lower-cased name, used as the sort key.
     */
    public String catalogSort;

    public int catalogType;

    public String updateTime;

    public String createTime;

    public int catalogLevel;

    public String dirEtag;

    public String syncToken;

    public String localUpdateTime;

    /**
     * eTag recorded before the last write; a differing dirEtag marks the folder for refresh.
     */
    public String dirEtagOld;

    public String remoteFullpath;

    @Override
    public String toString() {
        return "FolderViewFolderCacheModel [catalogID=" + catalogID + ", parentCatalogID=" + parentCatalogID
                + ", sysFlag=" + sysFlag + ", catalogName=" + catalogName + ", catalogType=" + catalogType
                + ", updateTime=" + updateTime + ", createTime=" + createTime + ", catalogLevel=" + catalogLevel
                + ", dirEtag=" + dirEtag + ", syncToken=" + syncToken + ", localUpdateTime=" + localUpdateTime
                + ", remoteFullpath=" + remoteFullpath + "]";
    }
}
