/*
 * Callback for share operations, receiving operator, operation, event, parameter and the affected
 * share nodes.
 */
package com.huawei.mcs.api.share;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * 分享事件回调
 */
public interface McsShareListener {
    int onMcsShareEvent(Object inOperator, McsOperation inOperation, McsEvent inEvent, McsParam inParam, McsShareNode[] inShareInfos);
}
