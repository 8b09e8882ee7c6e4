/*
 * Wraps a McloudMsgListener in a McsMsgListener so that message events from the Mcs layer reach
 * the caller as Mcloud types. The adaptor is stored as a key in McloudBaseAdapterOper.listenerMap,
 * with the caller's listener as its value. On each event it looks itself up in that map and finds
 * the wrapped operation in operationMap. It then converts the event, param and nodes before
 * calling the listener.
 */
package com.chinamobile.mcloud.api.msg.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.msg.McloudMsgListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;

public class McloudMsgAdapterOper {
	public static McsMsgListener msgListener(McloudMsgListener inListener) {
		McsMsgListener adaptor = new McsMsgListener() {
			public int onMcsMsgEvent(Object inOperator,
					McsOperation inOperation, McsEvent inEvent, McsParam inParam,
					McsMsgNode[] inNodes) {
				int result = -1;
				
				McloudMsgListener listener = (McloudMsgListener) McloudBaseAdapterOper.listenerMap.get(this);
				McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(inOperation);
				
				// When no listener is registered for this adaptor, the event is dropped with -1
				// and recycle is not called.
				if( listener == null ) {
					result = -1;
				}
				else {
					result = listener.onMcloudMsgEvent(inOperator, operation, McloudBaseAdapterEnum.event(inEvent), new McloudParam(inParam), McloudMsgAdapterData.msgNodes(inNodes));
					// Recycle is called only after the listener has returned, and the listener's
					// result is still passed back.
					McloudBaseAdapterOper.recycle(this, inOperation);
				}
				
				return result;
			}
		};
		
		// Registration happens before the adaptor is returned, so the map entry exists before the
		// adaptor can be handed to any Mcs call.
		McloudBaseAdapterOper.listenerMap.put(adaptor, inListener);
		
		return adaptor;
	}
}
