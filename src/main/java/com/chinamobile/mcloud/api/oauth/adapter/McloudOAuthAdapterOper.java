/*
 * Wraps a McloudOAuthListener in a McsOAuthListener so that OAuth events from the Mcs layer reach
 * the caller with Mcloud event, param and operation types. McloudOAuthSdk uses it for login and
 * refresh. The adaptor maps itself to the caller's listener in McloudBaseAdapterOper.listenerMap
 * and reads that map back on each event.
 */
package com.chinamobile.mcloud.api.oauth.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.oauth.McloudOAuthListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.oauth.McsOAuthListener;

public class McloudOAuthAdapterOper {
	public static McsOAuthListener oAuthListener(McloudOAuthListener inListener) {
		McsOAuthListener adaptor = new McsOAuthListener() {
			public int onMcsOAuthEvent(Object inOperator,
					McsOperation inOperation, McsEvent inEvent, McsParam inParam) {
				int result = -1;
				
				McloudOAuthListener listener = (McloudOAuthListener) McloudBaseAdapterOper.listenerMap.get(this);
				McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(inOperation);
				
				// A missing map entry makes the adaptor return -1 without calling recycle.
				if( listener == null ) {
					result = -1;
				}
				else {
					result = listener.onMcloudOAuthEvent(inOperator, operation, McloudBaseAdapterEnum.event(inEvent), new McloudParam(inParam));
					// Recycle follows the listener call, so it happens only for events that were
					// delivered to a listener.
					McloudBaseAdapterOper.recycle(this, inOperation);
				}
				
				return result;
			}
		};
		
		McloudBaseAdapterOper.listenerMap.put(adaptor, inListener);
		
		return adaptor;
	}
}
