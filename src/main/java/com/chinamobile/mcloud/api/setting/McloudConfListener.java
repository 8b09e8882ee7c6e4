/*
 * Receives configuration events; unlike the other listeners, it gets no McloudParam, only the
 * McloudConfNode.
 */
package com.chinamobile.mcloud.api.setting;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * 配置事件回调
 */
public interface McloudConfListener {
    int onMcsConfEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
            McloudConfNode inConfNode);
}
