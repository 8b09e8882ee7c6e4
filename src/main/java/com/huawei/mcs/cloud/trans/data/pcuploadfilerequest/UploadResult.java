package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The upload task the server opened: its ID, the URL to send the bytes to and the contents.
 */
@Root(name = "uploadResult", strict = false)
public class UploadResult
{
	@Element(name = "uploadTaskID", required = false)
	public String uploadTaskID;
	
	@Element(name = "redirectionUrl", required = false)
	public String redirectionUrl;
	
	@Element(name = "newContentIDList", required = false)
	public NewContentIDList newContentIDList;
	
	@Override
	public String toString()
	{
		return "UploadResult [uploadTaskID=" + uploadTaskID + ", redirectionUrl=" + redirectionUrl
			+ ", newContentIDList=" + newContentIDList + "]";
	}
}
