/*
 * Receives OAuth operation events; unlike the other listeners, it gets no node array, only the
 * McloudParam.
 */
package com.chinamobile.mcloud.api.oauth;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudOAuthListener {
	int onMcloudOAuthEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent, McloudParam inParam);
}
