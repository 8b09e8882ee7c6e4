/*
 * Receives file operation events, with any results as a McloudFileNode array beside the
 * McloudParam.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudFileListener {
	int onMcloudFileEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
			McloudParam inParam, McloudFileNode[] inNodes);
}
