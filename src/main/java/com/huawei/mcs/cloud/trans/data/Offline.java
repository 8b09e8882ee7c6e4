/*
 * Plain holder for one offline download task; the caller fills every field before packing.
 * toString leaves out decodeUrl and urlHash, so log lines carry the plain download URL only.
 */
package com.huawei.mcs.cloud.trans.data;

/**
 * One offline download task, packed by UpdateOffLineTaskInput as an offLine element. Times are
 * yyyyMMddHHmmss.
 */
public class Offline
{
	public String contentID;
	
	public String ctnName;
	
	public String dlUrl;
	
	public String decodeUrl;
	
	public String urlHash;
	
	public int state;
	
	public long totalSize;
	
	public long revSize;
	
	public int priority;
	
	public String createTime;
	
	public String startTime;
	
	public String endTime;
	
	@Override
	public String toString()
	{
		return "Offline [contentID=" + contentID + ", ctnName=" + ctnName + ", dlUrl=" + dlUrl + ", state=" + state
			+ ", totalSize=" + totalSize + ", revSize=" + revSize + ", priority=" + priority + ", createTime="
			+ createTime + ", startTime=" + startTime + ", endTime=" + endTime + "]";
	}
}
