package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * An upload task still open on the server, with the URL to send the rest of its files to.
 */
@Root(name = "uploadInfo", strict = false)
public class UploadInfo
{
	@Element(name = "taskID", required = false)
	public String taskID;
	
	@Element(name = "uploadURL", required = false)
	public String uploadURL;
	
	@ElementArray(name = "fileUploadInfos", entry = "fileUploadInfo", required = false)
	public FileUploadInfo[] fileUploadInfos;
	
	@Override
	public String toString()
	{
		return "UploadInfo [taskID=" + taskID + ", uploadURL=" + uploadURL + ", fileUploadInfos="
			+ Arrays.toString(fileUploadInfos) + "]";
	}
}
