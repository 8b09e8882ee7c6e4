/*
 * Contract for sharing: creating a share from paths with a description, deleting by share ID,
 * listing by index range and order, and direct sharing of paths.
 */
package com.huawei.mcs.api.share;

import com.huawei.mcs.api.base.McsOperation;

/**
 * 分享模块接口
 */
public interface McsShareApi {
    McsOperation addShare(Object invoker, McsShareListener callback, String[] paths, String desc);

    McsOperation delShare(Object invoker, McsShareListener callback, String[] shareIDs);

    McsOperation listShare(Object invoker, McsShareListener callback, int beginIndex, int endIndex,
            McsShareNode.Order order);

    McsOperation directShare(Object invoker, McsShareListener callback, String[] paths);
}
