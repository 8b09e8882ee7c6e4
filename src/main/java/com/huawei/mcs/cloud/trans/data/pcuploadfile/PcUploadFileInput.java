package com.huawei.mcs.cloud.trans.data.pcuploadfile;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Second phase of an upload: the bytes of localFilePath from the start of range ("first-last",
 * e.g. "0-1023"), contentLength bytes in all, posted to the upload URL the first phase returned.
 */
public class PcUploadFileInput extends McsInput
{
	public String url;
	
	public String contentType;
	
	public String localFilePath;
	
	public String uploadTaskID;
	
	public String contentSize;
	
	public String range;
	
	public String contentLength;
	
	/**
	 * The body is the file content, not XML, so there is nothing to pack.
	 */
	@Override
	public String pack() throws McsException
	{
		return null;
	}
	
	@Override
	public String toString()
	{
		return "PcUploadFileInput [url=" + url + ", contentType=" + contentType + ", localFilePath=" + localFilePath
			+ ", uploadTaskID=" + uploadTaskID + ", contentSize=" + contentSize + ", range=" + range
			+ ", contentLength=" + contentLength + "]";
	}
}
