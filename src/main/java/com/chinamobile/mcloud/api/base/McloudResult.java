/*
 * Holds an operation's outcome in mcloud types, converting an McsResult by copying its codes and
 * description and translating its error through McloudBaseAdapterEnum.
 */
package com.chinamobile.mcloud.api.base;

import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.huawei.mcs.api.base.McsResult;

public class McloudResult {
	public String serverCode = null;
	public String socketCode = null;
	public String httpCode = null;
	
	public String mcloudDesc = null;
	public McloudError mcloudError;

	public McloudResult(){}
	
	/**
	 * A null inResult leaves every field null, including mcloudError; an McsError with no matching
	 * case also yields a null mcloudError.
	 */
	public McloudResult(McsResult inResult){
		if(null != inResult){
			mcloudError = McloudBaseAdapterEnum.error(inResult.mcsError);
			mcloudDesc = inResult.mcsDesc;
			socketCode = inResult.socketCode;
			httpCode = inResult.httpCode;
			serverCode = inResult.serverCode;
		}
	}
}
