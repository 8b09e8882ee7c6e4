package com.chinamobile.mcloud.api;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudSdkType;

/**
 * Listener given to McloudSdk.init for events of the SDK as a whole.
 */
public interface McloudSdkListener {
	int onMcloudSdkEvent(McloudEvent inEvent, McloudSdkType inType, McloudParam inParam);
}
