/*
 * Receives transfer events, such as progress, with the transfers as a McloudTransNode array.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudTransListener {
    int onMcloudTransEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
                           McloudParam inParam, McloudTransNode[] inNodes);
}
