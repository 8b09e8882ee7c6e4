package com.huawei.mcs.api.base;

/**
 * Receives the events of the requests it created.
 */
public interface McsResponse {
	/**
	 * @param invoker the invoker given when the request was created
	 * @param request the request the event belongs to
	 * @param event what happened
	 * @param param extra values of the event, may be null
	 */
	int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param);
}
