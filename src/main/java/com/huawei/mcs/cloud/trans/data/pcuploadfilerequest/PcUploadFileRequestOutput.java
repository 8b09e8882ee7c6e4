/*
 * Top level of the upload-request reply, parsed leniently, so unknown elements are ignored.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to pcUploadFileRequest: &lt;result resultCode="0"&gt;&lt;uploadResult&gt;&lt;uploadTaskID/&gt;
 * &lt;redirectionUrl/&gt;&lt;newContentIDList length="1"&gt;&lt;newContent&gt;...&lt;/newContent&gt;&lt;/newContentIDList&gt;
 * &lt;/uploadResult&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class PcUploadFileRequestOutput
{
	/**
	 * Stays 0 when the attribute is absent.
	 */
	@Attribute(name = "resultCode", required = false)
	public int resultCode;
	
	/**
	 * Stays null when the server omits uploadResult; callers must check before reading the task ID
	 * or URL.
	 */
	@Element(name = "uploadResult", required = false)
	public UploadResult uploadResult;
	
	@Override
	public String toString()
	{
		return "PcUploadFileRequestOutput [resultCode=" + resultCode + ", uploadResult=" + uploadResult + "]";
	}
}
