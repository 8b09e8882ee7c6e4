package com.huawei.mcs.cloud.share.sdk;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.share.McsShareApi;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.cloud.share.operation.DirectLink;
import com.huawei.mcs.cloud.share.operation.ListLink;

/**
 * Maps McsShareApi onto the share operations. Each call builds a new operation from its arguments
 * and returns it unstarted. Adding and deleting shares have no operation in this SDK.
 */
public class McsShareSdk implements McsShareApi {
    @Override
    public McsOperation addShare(Object invoker, McsShareListener callback, String[] paths, String desc) {
        throw new UnsupportedOperationException("addShare has no share operation");
    }

    @Override
    public McsOperation delShare(Object invoker, McsShareListener callback, String[] shareIDs) {
        throw new UnsupportedOperationException("delShare has no share operation");
    }

    @Override
    public McsOperation listShare(Object invoker, McsShareListener callback, int beginIndex, int endIndex,
            McsShareNode.Order order) {
        ListLink listLink = new ListLink(invoker, callback, beginIndex, endIndex, order);
        return listLink;
    }

    @Override
    public McsOperation directShare(Object invoker, McsShareListener callback, String[] paths) {
        DirectLink directLink = new DirectLink(invoker, callback, paths);
        return directLink;
    }
}
