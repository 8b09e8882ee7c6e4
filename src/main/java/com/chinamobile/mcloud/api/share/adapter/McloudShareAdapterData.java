/*
 * Converts an array of core share nodes into caller-side nodes, element by element.
 */
package com.chinamobile.mcloud.api.share.adapter;

import com.chinamobile.mcloud.api.share.McloudShareNode;
import com.huawei.mcs.api.share.McsShareNode;

public class McloudShareAdapterData {
    public static McloudShareNode[] shareNodes(McsShareNode[] inNodes) {
        // Both a null and a zero-length input give null, never an empty array; a null element
        // becomes a node with default fields, not null.
        McloudShareNode[] outNodes = null;
        if (inNodes != null) {
            int iNodeSize = inNodes.length;
            if (iNodeSize > 0) {
                outNodes = new McloudShareNode[iNodeSize];
                for (int i = 0; i < iNodeSize; i++) {
                    outNodes[i] = new McloudShareNode(inNodes[i]);
                }
            }
        }
        return outNodes;
    }
}
