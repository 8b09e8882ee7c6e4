/*
 * Carries generic int, long and string parameter arrays, built either empty or from an McsParam.
 */
package com.chinamobile.mcloud.api.base;

import com.huawei.mcs.api.base.McsParam;

public class McloudParam {
	public int[] paramInt = null;
	public long[] paramLong = null;
	public String[] paramString = null;
	public McloudParam(){}
	
	/**
	 * The array references are shared with inParam rather than cloned, so a later change to an
	 * element shows in both objects; a null inParam leaves all three fields null.
	 */
	public McloudParam(McsParam inParam){
		if(null != inParam){
			paramInt = inParam.paramInt;
			paramLong = inParam.paramLong;
			paramString = inParam.paramString;
		}
		else{
			paramInt = null;
			paramLong = null;
			paramString = null;
		}
	}
}
