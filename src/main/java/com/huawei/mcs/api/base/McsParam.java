package com.huawei.mcs.api.base;

/**
 * Extra values of an event, e.g. progress as paramLong {current, total} or a retry delay as
 * paramInt {delay}.
 */
public class McsParam {
	public int[] paramInt = null;
	public long[] paramLong = null;
	public String[] paramString = null;
}
