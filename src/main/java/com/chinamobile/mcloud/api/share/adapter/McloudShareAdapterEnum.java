/*
 * Translates share ordering and share type enums between the core and caller-side node classes by
 * matching constant names in a switch. Order has overloads for both directions; Type has only core
 * to caller.
 */
package com.chinamobile.mcloud.api.share.adapter;

import com.chinamobile.mcloud.api.share.McloudShareNode;
import com.huawei.mcs.api.share.McsShareNode;

/**
 * 将分享中使用的枚举进行转换
 */
public class McloudShareAdapterEnum {

    /**
     * 将用户端的Order对象转换成CoreSDK的Order
     *
     * @param inShareOrder 用户端Order节点
     * @return CoreSDK Order节点
     */
    public static McsShareNode.Order shareOrder(McloudShareNode.Order inShareOrder) {
        // Null is returned for null input and for any constant without a case; all six caller-side
        // constants have one, so here only null input yields null.
        McsShareNode.Order outMcloudShareOrder = null;

        if (inShareOrder != null) {
            // Each constant is matched by name, not by position, so adding a constant to the
            // caller enum needs a matching case here or it maps to null.
            switch (inShareOrder) {
                case createTime:
                    outMcloudShareOrder = McsShareNode.Order.createTime;
                    break;
                case createTime_Reverse:
                    outMcloudShareOrder = McsShareNode.Order.createTime_Reverse;
                    break;
                case Downloads:
                    outMcloudShareOrder = McsShareNode.Order.Downloads;
                    break;
                case Downloads_Reverse:
                    outMcloudShareOrder = McsShareNode.Order.Downloads_Reverse;
                    break;
                case UpdateTime:
                    outMcloudShareOrder = McsShareNode.Order.UpdateTime;
                    break;
                case UpdateTime_Reverse:
                    outMcloudShareOrder = McsShareNode.Order.UpdateTime_Reverse;
                    break;
                default:
                    break;
            }
        }

        return outMcloudShareOrder;
    }

    /**
     * Core-to-caller mirror of the method above, used when building McloudShareNode.order. Because
     * both overloads take an enum, a bare null argument would not compile without a cast.
     */
    public static McloudShareNode.Order shareOrder(McsShareNode.Order inShareOrder) {
        McloudShareNode.Order outMcloudShareOrder = null;

        if (inShareOrder != null) {
            switch (inShareOrder) {
                case createTime:
                    outMcloudShareOrder = McloudShareNode.Order.createTime;
                    break;
                case createTime_Reverse:
                    outMcloudShareOrder = McloudShareNode.Order.createTime_Reverse;
                    break;
                case Downloads:
                    outMcloudShareOrder = McloudShareNode.Order.Downloads;
                    break;
                case Downloads_Reverse:
                    outMcloudShareOrder = McloudShareNode.Order.Downloads_Reverse;
                    break;
                case UpdateTime:
                    outMcloudShareOrder = McloudShareNode.Order.UpdateTime;
                    break;
                case UpdateTime_Reverse:
                    outMcloudShareOrder = McloudShareNode.Order.UpdateTime_Reverse;
                    break;
                // Unmatched core constants keep the initial null rather than throwing.
                default:
                    break;
            }
        }

        return outMcloudShareOrder;
    }

    /**
     * 将CoreSDK的Type对象转换成用户端的Type
     *
     * @param inShareType CoreSDK Type节点
     * @return 用户端Type节点
     */
    public static McloudShareNode.Type shareType(McsShareNode.Type inShareType) {
        // Null input, or a core type other than sharedFile, sharedFolder and sharedGroup, leaves
        // the result null, which McloudShareNode stores as its type.
        McloudShareNode.Type outMcloudShareType = null;

        if (inShareType != null) {
            switch (inShareType) {
                case sharedFile:
                    outMcloudShareType = McloudShareNode.Type.sharedFile;
                    break;
                case sharedFolder:
                    outMcloudShareType = McloudShareNode.Type.sharedFolder;
                    break;
                case sharedGroup:
                    outMcloudShareType = McloudShareNode.Type.sharedGroup;
                    break;
                default:
                    break;
            }
        }

        return outMcloudShareType;
    }
}
