/*
 * Caller-side snapshot of one share record, built from a core McsShareNode. Scalar fields are
 * copied, and nested files, child shares and enum values go through the adapter helpers.
 */
package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterData;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterData;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterEnum;
import com.huawei.mcs.api.share.McsShareNode;

import java.util.Map;

public class McloudShareNode {
    public static enum Type {
        sharedFile,
        sharedFolder,
        sharedGroup
    }

    public static enum Order {
        createTime,
        createTime_Reverse,
        UpdateTime,
        UpdateTime_Reverse,
        Downloads,
        Downloads_Reverse
    }

    public String createTime;
    public String desc;
    public int downloads;
    public Map<String, String> fields;
    public McloudFileNode[] file;
    public String id;
    public Boolean isSuccess;
    /**
     * Null when the core order is null or has no matching case in shareOrder.
     */
    public Order order;
    /* 多个分享资源组合分享的相关列表 */
    public McloudShareNode[] subShares;
    public String thumbUrl;
    /**
     * Null when the core type is null or is not one of the three values mapped by shareType.
     */
    public Type type;
    public String updateTime;
    /* 分享后的路由资源 */
    public String url;

    /**
     * A null argument leaves every field at its default, null or 0 for downloads; shareNodes
     * relies on this, turning a null array element into an empty node rather than null.
     */
    public McloudShareNode(McsShareNode mcsShareNode) {
        if (mcsShareNode != null) {
            this.createTime = mcsShareNode.createTime;
            this.desc = mcsShareNode.desc;
            this.downloads = mcsShareNode.downloads;
            this.fields = mcsShareNode.fields;
            this.file = McloudFileAdapterData.fileNodes(mcsShareNode.file);
            this.id = mcsShareNode.id;
            this.isSuccess = mcsShareNode.isSuccess;
            this.order = McloudShareAdapterEnum.shareOrder(mcsShareNode.order);
            // Recurses through shareNodes, which calls this constructor for each child, so nesting
            // depth follows the core data.
            this.subShares = McloudShareAdapterData.shareNodes(mcsShareNode.subShares);
            this.thumbUrl = mcsShareNode.thumbUrl;
            this.type = McloudShareAdapterEnum.shareType(mcsShareNode.type);
            this.updateTime = mcsShareNode.updateTime;
            this.url = mcsShareNode.url;
        }
    }
}
