/*
 * Receives share operation events, with the links as a McloudShareNode array beside the
 * McloudParam.
 */
package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

/**
 * 分享事件回调
 */
public interface McloudShareListener {
    int onMcloudShareEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
            McloudParam inParam, McloudShareNode[] inShareInfos);
}
