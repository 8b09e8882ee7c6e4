package com.huawei.mcs.cloud.trans.data.downloadrequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to downloadRequest: &lt;result resultCode="0"&gt;&lt;downloadURL&gt;...&lt;/downloadURL&gt;&lt;/result&gt;.
 * The URL is fetched as it is, without further authorization.
 */
@Root(strict = false)
public class DownloadRequestOutput {

	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	@Element(name = "downloadURL", required = false)
	public String downloadURL;

	@Override
	public String toString() {
		return "DownloadRequestOutput [resultCode=" + resultCode + ", downloadURL=" + downloadURL + "]";
	}
}
