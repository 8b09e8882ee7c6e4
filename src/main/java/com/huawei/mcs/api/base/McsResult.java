package com.huawei.mcs.api.base;

/**
 * Result of a request or an operation: the SDK error kind and its description, and the codes
 * returned by the socket, the HTTP layer and the server.
 */
public class McsResult {
	public McsError mcsError = null;
	public String mcsDesc = null;
	public String socketCode = null;
	public String httpCode = null;
	public String serverCode = null;
}
