/*
 * Top level of the syncUploadTaskInfo reply, read leniently, so extra elements are skipped.
 */
package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import java.util.Arrays;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Reply to syncUploadTaskInfo: &lt;result resultCode="0"&gt;&lt;uploadInfos length="1"&gt;&lt;uploadInfo&gt;
 * &lt;taskID/&gt;&lt;uploadURL/&gt;&lt;fileUploadInfos length="1"&gt;&lt;fileUploadInfo&gt;&lt;fName/&gt;&lt;contentID/&gt;
 * &lt;pgs/&gt;&lt;/fileUploadInfo&gt;&lt;/fileUploadInfos&gt;&lt;/uploadInfo&gt;&lt;/uploadInfos&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class SyncUploadTaskInfoOutput
{
	@Attribute(name = "resultCode", required = false)
	public int resultCode;
	
	/**
	 * The uploadInfo entries sit inside an uploadInfos wrapper element; the field stays null when
	 * the wrapper is missing.
	 */
	@ElementArray(name = "uploadInfos", entry = "uploadInfo", required = false)
	public UploadInfo[] uploadInfos;
	
	@Override
	public String toString()
	{
		// Arrays.toString prints "null" for a missing array instead of throwing.
		return "SyncUploadTaskInfoOutput [resultCode=" + resultCode + ", uploadInfos=" + Arrays.toString(uploadInfos)
			+ "]";
	}
}
