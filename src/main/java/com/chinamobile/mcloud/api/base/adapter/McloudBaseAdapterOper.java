/*
 * Wraps SDK operations in McloudBaseOperation and stores each wrapper in a static map keyed by its
 * SDK operation. recycle removes those entries once the operation reports a finished status.
 */
package com.chinamobile.mcloud.api.base.adapter;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsStatus;

import java.util.HashMap;
import java.util.Map;

public class McloudBaseAdapterOper {
	/**
	 * Static maps shared by all callers, with no synchronization around their reads or writes.
	 */
	public static Map<Object, Object> listenerMap = new HashMap<>();
	public static Map<McsOperation, McloudBaseOperation> operationMap = new HashMap<>();

	public static void recycle(Object listener, McsOperation operation) {
		// Only succeed, canceled and failed count as finished; an operation in any other state
		// keeps its entries, and a null operation is ignored.
		if (operation != null && (McsStatus.succeed == operation.status()
				|| McsStatus.canceled == operation.status()
                || McsStatus.failed == operation.status())) {
			listenerMap.remove(listener);
			operationMap.remove(operation);
		}
	}

	public static McloudOperation operation(McsOperation inOperation) {
		McloudBaseOperation operation = new McloudBaseOperation(inOperation);
		// A second call with the same inOperation replaces the earlier wrapper in the map.
		operationMap.put(inOperation, operation);
		return operation;
	}
}
