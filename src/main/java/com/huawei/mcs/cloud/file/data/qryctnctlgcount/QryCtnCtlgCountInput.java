/*
 * Builds the request body that queries counts for a catalog. pack() checks msisdn, then writes
 * msisdn, catalogID and contentType inside qryCtnCtlgCount, with no XML declaration before the
 * root element.
 */
package com.huawei.mcs.cloud.file.data.qryctnctlgcount;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class QryCtnCtlgCountInput extends McsInput {
    
	public String msisdn;
	
	public String catalogID;
	
	/**
	 * Written as its decimal int value, which is 0 when never set.
	 */
	public int contentType;
	
	/**
	 * msisdn may have at most 21 characters here, so a 22-character value fails checkInput().
	 */
	private static final int MAX_LENGTH_MSISDN = 21; 
	
	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer body = new StringBuffer();
		body.append("<qryCtnCtlgCount>");
		
		body.append("<msisdn>");
		body.append(msisdn);
		body.append("</msisdn>");
		
		// A null or empty catalogID is not validated; it is sent as a self-closing catalogID
		// element rather than left out.
		if (StringUtil.isNullOrEmpty(catalogID)) {
			body.append("<catalogID/>");
		} else {
			body.append("<catalogID>");
			body.append(catalogID);
			body.append("</catalogID>");
		}
		
		body.append("<contentType>");
		body.append(contentType);
		body.append("</contentType>");
		
		
		body.append("</qryCtnCtlgCount>");
		return body.toString();
	}
	
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > MAX_LENGTH_MSISDN) {
            throw new McsException(McsError.IllegalInputParam, "QryCtnCtlgCountInput pack() msisdn is null or error.", 0);
        }
	}

	@Override
	public String toString() {
		return "QryCtnCtlgCountInput [msisdn=" + msisdn + ", catalogID="
				+ catalogID + ", contentType=" + contentType + "]";
	}

}
