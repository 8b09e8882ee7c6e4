/*
 * Receives the events of the operations made through McloudAuthApi, each with its McloudAuthNode.
 */
package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudAuthListener
{
    int onMcloudAuthEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent, McloudParam inParam,
            McloudAuthNode inNode);
}
