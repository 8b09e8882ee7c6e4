/*
 * Plain data holder for one file or directory. Its fields are public, mutable and unchecked.
 * Nested enums cover the kind of file, list order, sync mode, share kind and thumbnail size, and a
 * short toString serves logs.
 */
package com.huawei.mcs.api.file;

import java.util.Map;

/**
 * 文件/目录节点
 */
public class McsFileNode {

    public static enum Type {
        photo, audio, video, document, application, all, searchByName, searchByExt;
    }

    /**
     * Each sort key has a twin with the _revers suffix for the opposite direction, e.g. name and
     * name_revers.
     */
    public static enum Order {
        name, name_revers, createdate, createdate_revers, updatedate, updatedate_revers, phototime, phototime_revers;
    }

    public static enum SyncType {
        noSync, autoSync, forceSync;
    }

    public static enum ShareType {
        outlink, p2pshare, both;
    }

    public static enum ThumbType {
        bigThumb, middleThumb, smallThumb;
    }

    /**
     * Every field starts as false, 0 or null; uploadSize, type and fields have no initializer and
     * take the same Java defaults.
     */
    public boolean isFile = false;
    public boolean isShared = false;
    public boolean isFixed = false;
    public boolean isNeedUpdate = false;
    public boolean isNeedUpload = false;
    public boolean isSuccess = false;
    public long uploadSize;
    public int dirLevel = 0;
    public long eTag = 0;
    public long size = 0;
    public long version = 0;
    public Type type;
    public ShareType shareType = null;
    public String name = null;
    public String createTime = null;
    public String updateTime = null;
    public String digest = null;
    public String remotePath = null;
    public String localPath = null;
    public String oldName = null;
    public String oldRemotePath = null;
    public String suffix = null;
    public String parentPath = null;
    public String thumbnailURL = null;
    public String localThumbPath = null;
    public String bigThumbURL = null;
    public String localBigThumbPath = null;
    public String id = null;
    public String parentID = null;
    public String fullPathInID = null;
    public String shareParentID = null;
    /**
     * Extra key-value pairs; null until a caller sets a map.
     */
    public Map<String, String> fields;

    @Override
    public String toString() {
        // Only four fields appear, so two nodes can print alike while differing elsewhere.
        return "FileNode [type=" + type + ", name=" + name + ", id=" + id + ", remotePath=" + remotePath + "]";
    }
}
