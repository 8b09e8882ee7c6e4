/*
 * Plain data holder for one share: its kind, times, download count, URL and the shared file nodes,
 * with a combined share listing its parts in subShares.
 */
package com.huawei.mcs.api.share;

import com.huawei.mcs.api.file.McsFileNode;

import java.util.Map;

/**
 * 分享节点
 */
public class McsShareNode {
    public static enum Type {
        sharedFile, sharedFolder, sharedGroup;
    }

    public static enum Order {
        createTime, createTime_Reverse, UpdateTime, UpdateTime_Reverse, Downloads, Downloads_Reverse;
    }

    public String createTime;
    public String desc;
    public int downloads;
    public Map<String, String> fields;
    public McsFileNode[] file;
    public String id;
    /**
     * Boxed, so it can be null when no result has been set.
     */
    public Boolean isSuccess;
    public Order order;
    /* 多个分享资源组合分享的相关列表 */
    public McsShareNode[] subShares;
    public String thumbUrl;
    public Type type;
    public String updateTime;
    /* 分享后的路由资源 */
    public String url;
}
