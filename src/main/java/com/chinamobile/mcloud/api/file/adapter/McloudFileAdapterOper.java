/*
 * Wraps a McloudFileListener in an McsFileListener so that Mcs file events reach Mcloud code. The
 * wrapper is stored in McloudBaseAdapterOper.listenerMap, keyed by itself. On each event it looks
 * itself up, converts the operation, event, param and nodes, and calls the Mcloud listener. It
 * then passes itself and the operation to recycle.
 */
package com.chinamobile.mcloud.api.file.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;

public class McloudFileAdapterOper {

	public static McsFileListener fileListener(McloudFileListener inListener) {
		McsFileListener adaptor = new McsFileListener() {
			@Override
			public int onMcsFileEvent(Object inOperator, McsOperation inOperation, McsEvent inEvent,
					McsParam inParam, McsFileNode[] inNodes) {
				int iRet = -1;

				// The lookup goes through the map instead of the captured inListener, so with no
				// entry it returns -1 and recycle is not called.
				McloudFileListener listener = (McloudFileListener) McloudBaseAdapterOper.listenerMap.get(this);
				// If inOperation is not in operationMap, the listener receives null as its
				// operation.
				McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(inOperation);

				if ((listener == null)) {
					return iRet;
				}

				iRet = listener.onMcloudFileEvent(inOperator, operation, McloudBaseAdapterEnum.event(inEvent),
						new McloudParam(inParam), McloudFileAdapterData.fileNodes(inNodes));
				McloudBaseAdapterOper.recycle(this, inOperation);
				return iRet;
			}
		};
		// The adaptor is registered before it is returned, so its first event can already find the
		// listener.
		McloudBaseAdapterOper.listenerMap.put(adaptor, inListener);
		return adaptor;
	}
}
