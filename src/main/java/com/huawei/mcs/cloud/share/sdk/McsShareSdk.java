package com.huawei.mcs.cloud.share.sdk;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.share.McsShareApi;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.cloud.share.operation.AddLink;
import com.huawei.mcs.cloud.share.operation.DelLink;
import com.huawei.mcs.cloud.share.operation.DirectLink;
import com.huawei.mcs.cloud.share.operation.ListLink;

/**
 * Maps McsShareApi onto the share operations. Each call builds a new operation from its arguments
 * and returns it unstarted.
 */
public class McsShareSdk implements McsShareApi {
    @Override
    public McsOperation addShare(Object invoker, McsShareListener callback, String[] paths, String desc) {
        AddLink addLink = new AddLink(invoker, callback, paths, desc);
        return addLink;
    }

    @Override
    public McsOperation delShare(Object invoker, McsShareListener callback, String[] shareIDs) {
        DelLink delLink = new DelLink(invoker, callback, shareIDs);
        return delLink;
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
