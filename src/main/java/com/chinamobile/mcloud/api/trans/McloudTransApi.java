/*
 * Declares the transfer calls served by McloudTransSdk's singleton, which McloudSdk.mCloudTransApi
 * hands out as this interface. Each call pairs a remote source (a cloud path, or a URL for
 * getFileFromURL) with localUrl and a McloudTransNode.Oper.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.file.McloudFileNode;

/**
 * Transfers: downloads of files, thumbnails and URLs, and uploads. Each returns an operation that
 * runs when exec() is called.
 */
public interface McloudTransApi {
    McloudOperation getFile(Object inOperator, McloudTransListener inOperListener,
                            String path, String localUrl, McloudTransNode.Oper oper);

    /**
     * Adds a McloudFileNode.ThumbType to choose the thumbnail kind.
     */
    McloudOperation getThumb(Object inOperator, McloudTransListener inOperListener,
                             String path, String localUrl,
                             McloudTransNode.Oper oper, McloudFileNode.ThumbType type);

    McloudOperation putFile(Object inOperator, McloudTransListener inOperListener,
                            String path, String localUrl, McloudTransNode.Oper oper);

    McloudOperation getFileFromURL(Object inOperator, McloudTransListener inOperListener,
                                   String url, String localUrl, McloudTransNode.Oper oper);
}
