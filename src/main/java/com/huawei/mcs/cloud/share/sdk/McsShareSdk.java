/*
 * Each API method forwards its arguments unchanged to one operation's constructor: addShare to
 * AddLink, delShare to DelLink, listShare to ListLink and directShare to DirectLink. For AddLink
 * and DelLink the constructor only prepares nodes, and the work begins when the caller calls exec.
 */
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
        // paths are remote paths that AddLink looks up in the local file cache.
        return new AddLink(invoker, callback, paths, desc);
    }

    @Override
    public McsOperation delShare(Object invoker, McsShareListener callback, String[] shareIDs) {
        // shareIDs are link IDs; DelLink sends them all in one delOutLink request.
        return new DelLink(invoker, callback, shareIDs);
    }

    @Override
    public McsOperation listShare(Object invoker, McsShareListener callback, int beginIndex, int endIndex,
            McsShareNode.Order order) {
        return new ListLink(invoker, callback, beginIndex, endIndex, order);
    }

    @Override
    public McsOperation directShare(Object invoker, McsShareListener callback, String[] paths) {
        return new DirectLink(invoker, callback, paths);
    }
}
