/*
 * Declares the share-link calls, whose events reach a McloudShareListener with McloudShareNode
 * results. listLink pages by inBegin and inEnd in a McloudShareNode.Order.
 */
package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * 资源分享
 */
public interface McloudShareApi {
    McloudOperation addLink(Object inOperator, McloudShareListener inListener, String[] inPaths, String inDesc);

    McloudOperation delLink(Object inOperator, McloudShareListener inListener, String[] inShareID);

    McloudOperation listLink(Object inOperator, McloudShareListener inListener, int inBegin, int inEnd,
            McloudShareNode.Order inOrder);

    McloudOperation directLink(Object operator, McloudShareListener callback, String[] paths);
}
