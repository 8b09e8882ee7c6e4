/*
 * Callback for message operations, receiving operator, operation, event, parameter and the
 * affected message nodes.
 */
package com.huawei.mcs.api.msg;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * 消息事件回调
 */
public interface McsMsgListener {
    int onMcsMsgEvent(Object inOperator, McsOperation inOperation, McsEvent inEvent, McsParam inParam, McsMsgNode[] inNodes);
}
