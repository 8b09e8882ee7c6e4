package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * One row of the HiCloudSdkTransList table: a queued transfer task. state holds 0 waiting,
 * 1 paused, 2 running, 4 failed or 5 pending; type and mode hold the ordinals of
 * McsTransNode.Type and McsFileNode.Type (mode -1 when unset).
 */
public class HiCloudSdkTransListModel {
    public String transID;

    public String batchID;

    public int type;

    public int mode;

    public int state;

    public String localPath;

    public String remoteUrl;

    public String contentID;

    public String parentCatalogID;

    public String contentName;

    public long size;

    public long transSize;

    public long queneOrder;

    public String param;

    public String fullPathInID;

    public String shareParentID;

    @Override
    public String toString() {
        return "HiCloudSdkTransListModel [transID=" + transID + ", batchID=" + batchID + ", type=" + type + ", mode="
                + mode + ", state=" + state + ", localPath=" + localPath + ", contentID=" + contentID
                + ", parentCatalogID=" + parentCatalogID + ", size=" + size + ", transSize=" + transSize
                + ", queneOrder=" + queneOrder + "]";
    }
}
