/*
 * Configuration callback; it receives the result as one McsConfNode instead of an McsParam.
 */
package com.huawei.mcs.api.setting;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;

/**
 * 配置事件回调
 */
public interface McsConfListener {
    int onMcsConfEvent(Object inOperator, McsOperation inOperation, McsEvent inEvent, McsConfNode inConfNode);
}
