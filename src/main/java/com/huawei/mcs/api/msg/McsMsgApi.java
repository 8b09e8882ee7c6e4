/*
 * Contract for SMS and MMS operations: backing up, restoring and deleting message nodes, listing
 * sessions or messages by index range, and counting. Every call takes an invoker and an
 * McsMsgListener and returns an McsOperation.
 */
package com.huawei.mcs.api.msg;

import com.huawei.mcs.api.base.McsOperation;

/**
 * 消息模块接口
 */
public interface McsMsgApi {
    McsOperation backupMsg(Object invoker, McsMsgNode[] msgNode, String[] msgContacts, McsMsgListener callback);

    McsOperation restoreMsg(Object invoker, McsMsgNode[] msgNode, String[] msgContacts, McsMsgListener msgCallback);

    McsOperation deleteMsg(Object invoker, McsMsgNode[] msgNode, String[] msgContacts, boolean recyFlag,
            McsMsgListener callback);

    McsOperation listMsgSession(Object invoker, int beginIndex, int endIndex, McsMsgListener callback);

    McsOperation listMsg(Object invoker, int beginIndex, int endIndex, McsMsgNode.Order order, String msgContact,
            McsMsgListener callback);

    McsOperation sumMsg(Object invoker, McsMsgListener callback, int callType);
}
