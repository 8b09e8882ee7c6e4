/*
 * Converts an array of McsTransNode into McloudTransNode element by element, keeping the same
 * order.
 */
package com.chinamobile.mcloud.api.trans.adapter;

import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.huawei.mcs.api.trans.McsTransNode;

public class McloudTransAdapterData {
    public static McloudTransNode[] transNodes(McsTransNode[] inNodes) {
        McloudTransNode[] outNodes = null;
        if (null != inNodes) {
            int iNodeSize = inNodes.length;
            // Both a null and an empty input return null rather than an empty array, so callers
            // must check for null.
            if (iNodeSize > 0) {
                outNodes = new McloudTransNode[iNodeSize];
                for (int i = 0; i < iNodeSize; i++) {
                    outNodes[i] = new McloudTransNode(inNodes[i]);
                }
            }
        }
        return outNodes;
    }
}
