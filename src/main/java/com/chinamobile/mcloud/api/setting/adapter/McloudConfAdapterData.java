/*
 * Copies configuration nodes between the caller-side McloudConfNode and the core McsConfNode in
 * both directions, one overload per direction.
 */
package com.chinamobile.mcloud.api.setting.adapter;

import com.chinamobile.mcloud.api.setting.McloudConfNode;
import com.huawei.mcs.api.setting.McsConfNode;

public class McloudConfAdapterData {
	/**
     * 将用户端的ConfNode对象转换成CoreSDK的ConfNode
     *
     * @param inNode  用户端ConfNode节点
     * @return  CoreSDK ConfNode节点
     */
    public static McsConfNode confNode(McloudConfNode inNode) {
        // Null in gives null out; otherwise version and fields are assigned as they stand, with no
        // conversion of their contents.
        McsConfNode confNode = null;
        if (inNode != null) {
            confNode = new McsConfNode();
            confNode.version = inNode.version;
            confNode.fields = inNode.fields;
        }

        return confNode;
    }
    /**
     * 将CoreSDK的ConfNode对象转换成用户端的ConfNode
     *
     * @param inNode CoreSDK ConfNode节点
     * @return 用户端ConfNode节点
     */
    public static McloudConfNode confNode(McsConfNode inNode) {
        // Core-to-caller mirror of the overload above, called by the configuration listener
        // adaptor when a core callback delivers a node.
        McloudConfNode confNode = null;
        if (inNode != null) {
            confNode = new McloudConfNode();
            confNode.version = inNode.version;
            confNode.fields = inNode.fields;
        }

        return confNode;
    }
}
