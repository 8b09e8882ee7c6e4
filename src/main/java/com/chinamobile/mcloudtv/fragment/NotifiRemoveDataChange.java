/*
 * Callback contract for removing a node by its ID.
 */
package com.chinamobile.mcloudtv.fragment;

public interface NotifiRemoveDataChange {
    void removeLoadCompliteNodeId(String nodeId);
}
