/*
 * Callback for authentication events, carrying the operation, the event, its extra values and the
 * McsAuthNode data.
 */
package com.huawei.mcs.api.auth;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * 认证事件回调
 */
public interface McsAuthListener {
    int onMcsAuthEvent(Object inOperator, McsOperation inOperation, McsEvent inEvent, McsParam inParam, McsAuthNode inNode);
}
