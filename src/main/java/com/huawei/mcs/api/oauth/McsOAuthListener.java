/*
 * OAuth callback taking operator, operation, event and parameter, with no node array unlike the
 * other listeners.
 */
package com.huawei.mcs.api.oauth;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * OAuth事件回调
 */
public interface McsOAuthListener {
    int onMcsOAuthEvent(Object inOperator, McsOperation inOperation, McsEvent inEvent, McsParam inParam);
}
