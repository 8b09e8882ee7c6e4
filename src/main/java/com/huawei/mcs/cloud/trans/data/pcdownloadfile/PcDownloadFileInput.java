package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

/**
 * What PcDownloadFile fetches and where it writes it. range is the Range header value, e.g.
 * "bytes=200-", or null for the whole file; localFileOffset is where the reply starts in the local
 * file and must match the start of range.
 */
public class PcDownloadFileInput
{
	public String url;
	
	public String localFilePath;
	
	public String range;
	
	public long localFileOffset;
	
	@Override
	public String toString()
	{
		return "PcDownloadFileInput [url=" + url + ", localFilePath=" + localFilePath + ", range=" + range
			+ ", localFileOffset=" + localFileOffset + "]";
	}
}
