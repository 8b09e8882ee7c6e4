/*
 * Holds the system folder node list in a static field shared across the process, and seeds the
 * default folder cache from that list each time it is set.
 */
package com.huawei.mcs.cloud.file.base;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存系统目录FileNode数据并初始化默认目录缓存。
 */
public class FileSysManager {

    /**
     * Null until setSysFileNodeList first runs.
     */
    private static List<McsFileNode> mSysFileNodeList;

    private static final String TAG = "FileSysManager";

    /**
     * 获取FileNode数据
     *
     * @return list
     */
    public static List<McsFileNode> getSysFileNodeList() {
        return mSysFileNodeList;
    }

    /**
     * 设置FileNode数据,初始化目录数据
     */
    public static void setSysFileNodeList(List<McsFileNode> sysFileNodeList) {
        // Keeps its own list, so later changes to the caller's list do not reach this field.
        // Without a runtime context the cache seeding is skipped and only logged, while the
        // in-memory list is still kept.
        mSysFileNodeList = new ArrayList<McsFileNode>();
        mSysFileNodeList.addAll(sysFileNodeList);
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "setSysFileNodeList, mContext is null");
        } else{
            CacheDbUtil.initDefaultFolderData(McsRuntime.getContext(), mSysFileNodeList);
        }
    }
}
