/*
 * Receives message operation events, with any results as a McloudMsgNode array.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudMsgListener {
	int onMcloudMsgEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
			McloudParam inParam, McloudMsgNode[] inNodes);
}
