/*
 * Callback for transfer operations, receiving operator, operation, event, parameter and the
 * affected transfer nodes.
 */
package com.huawei.mcs.api.trans;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * 传输事件回调
 */
public interface McsTransListener {
    int onMcsTransEvent(Object inOperator, McsOperation inOperation, McsEvent inEvent, McsParam inParam, McsTransNode[] inNodes);
}
