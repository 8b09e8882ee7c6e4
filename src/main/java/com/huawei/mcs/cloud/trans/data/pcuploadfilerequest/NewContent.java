package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A content the upload creates. isNeedUpload is "1" when its bytes must be sent and "0" when the
 * server already holds them.
 */
@Root(name = "newContent", strict = false)
public class NewContent
{
	@Element(name = "contentID", required = false)
	public String contentID;
	
	@Element(name = "contentName", required = false)
	public String contentName;
	
	@Element(name = "isNeedUpload", required = false)
	public String isNeedUpload;
	
	@Element(name = "fileEtag", required = false)
	public long fileEtag;
	
	@Element(name = "fileVersion", required = false)
	public long fileVersion;
	
	@Override
	public String toString()
	{
		return "NewContent [contentID=" + contentID + ", contentName=" + contentName + ", isNeedUpload="
			+ isNeedUpload + ", fileEtag=" + fileEtag + ", fileVersion=" + fileVersion + "]";
	}
}
