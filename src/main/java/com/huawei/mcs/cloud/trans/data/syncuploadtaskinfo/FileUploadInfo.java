package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One file of an upload task: pgs is the number of bytes the server already holds.
 */
@Root(name = "fileUploadInfo", strict = false)
public class FileUploadInfo
{
	@Element(name = "fName", required = false)
	public String fName;
	
	@Element(name = "contentID", required = false)
	public String contentID;
	
	@Element(name = "pgs", required = false)
	public String pgs;
	
	@Override
	public String toString()
	{
		return "FileUploadInfo [fName=" + fName + ", contentID=" + contentID + ", pgs=" + pgs + "]";
	}
}
