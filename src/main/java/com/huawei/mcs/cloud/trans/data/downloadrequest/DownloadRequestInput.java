/*
 * Builds a downloadRequest XML fragment, with no declaration, from public fields that are all
 * optional. pack() first runs length checks that each let null pass, then writes every element in
 * a fixed order. Null strings become empty elements, and the numeric fields are always written.
 */
package com.huawei.mcs.cloud.trans.data.downloadrequest;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class DownloadRequestInput extends McsInput {

    public String appName;

    public String msisdn;

    public String contentID;

    public String ownerMsisdn;

    public String entryShareCatalogID;
    
    public int operation;
    
    public long fileVersion;
    
    public String path;

	@Override
	public String toString() {
		return "DownloadRequestInput [appName=" + appName + ", msisdn="
				+ msisdn + ", contentID=" + contentID + ", ownerMsisdn="
				+ ownerMsisdn + ", entryShareCatalogID=" + entryShareCatalogID
				+ ", operation=" + operation + ", fileVersion=" + fileVersion
				+ ", path=" + path + "]";
	}

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append("<downloadRequest>");
		bodyBuffer.append("<appName>").append(((appName == null) ? "" : appName)).append("</appName>");
		bodyBuffer.append("<MSISDN>").append(((msisdn == null) ? "" : msisdn)).append("</MSISDN>");
		bodyBuffer.append("<contentID>").append(((contentID == null) ? "" : contentID)).append("</contentID>");
		bodyBuffer.append("<OwnerMSISDN>").append(((ownerMsisdn == null) ? "" : ownerMsisdn)).append("</OwnerMSISDN>");
		bodyBuffer.append("<entryShareCatalogID>").append(((entryShareCatalogID == null) ? "" : entryShareCatalogID)).append("</entryShareCatalogID>");
		// operation and fileVersion have no null state and no range check, so unset values go out
		// as 0.
		bodyBuffer.append("<operation>").append(operation).append("</operation>");
		bodyBuffer.append("<fileVersion>").append(fileVersion).append("</fileVersion>");
		// path is the only string field with no length check.
		bodyBuffer.append("<path>").append(((path == null) ? "" : path)).append("</path>");
		bodyBuffer.append("</downloadRequest>");
		return bodyBuffer.toString();
	}

	/**
	 * 有效性检查
	 * @throws McsException
	 */
	private void checkInput() throws McsException {
	    
	    // The limits are appName 64, msisdn and ownerMsisdn 128, contentID 1650 and
	    // entryShareCatalogID 32. Because null passes every test, an untouched instance packs
	    // without error into empty elements and zero numbers.
	    if(appName != null && appName.length() > 64){
		throw new McsException(McsError.IllegalInputParam, "appname is error", 0);
	    }  
	    if(msisdn != null && msisdn.length() > 128){
		throw new McsException(McsError.IllegalInputParam, "msisdn is error", 0);
	    }
	    if(contentID != null && contentID.length() > 1650){
		throw new McsException(McsError.IllegalInputParam, "contentID is error", 0);
	    }
	    if(ownerMsisdn != null && ownerMsisdn.length() > 128){
		throw new McsException(McsError.IllegalInputParam, "owner msisdn is error", 0);
	    }
	    if(entryShareCatalogID != null &&  entryShareCatalogID.length() > 32){
		throw new McsException(McsError.IllegalInputParam, "entryShareCatalogID is error", 0);
	    }
	}  
}
