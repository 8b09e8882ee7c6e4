package com.huawei.mcs.cloud.trans.data;

/**
 * An upload task to resume, packed by SyncUploadTaskInfoInput as
 * &lt;liteTaskInfo&gt;&lt;taskID/&gt;&lt;contentID/&gt;[&lt;path/&gt;]&lt;/liteTaskInfo&gt;.
 */
public class LiteTaskInfo
{
	public String taskID;
	
	public String contentID;
	
	/**
	 * Optional; left out of the body when null.
	 */
	public String path;
	
	@Override
	public String toString()
	{
		return "LiteTaskInfo [taskID=" + taskID + ", contentID=" + contentID + ", path=" + path + "]";
	}
}
