/*
 * Validates an MSISDN, a URL and an optional catalog ID, then writes them as a complete
 * addOffLineTask XML document, including the declaration. Validation runs at the start of pack().
 * Before appending, pack() also sets a null catalogID to "" on the instance. The finished body is
 * logged at debug level before it is returned.
 */
package com.huawei.mcs.cloud.trans.data.addofflinetask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * This class is used for adding offline task input.
 * 
 */
public class AddOffLineTaskInput extends McsInput {

	/**
	 * Log tag used by pack() for the debug output.
	 */
	private static final String TAG = "AddOffLineTaskInput";

	private static final int ACCOUNT_MAXLENGHT = 128;

	private static final int URL_MAXLENGHT = 1024;
	
	/**
	 * Upper bound for catalogID length.
	 */
	private static final int LIST_MAXLENGHT = 32;

	/**
	 * The MSISDN
	 */
	public String msisdn;

	/**
	 * The url
	 */
	public String url;

	/**
	 * The catalog ID
	 */
	public String catalogID;
	
	@Override
	public String toString() {
		return "AddOffLineTaskInput [msisdn=" + msisdn + ", url=" + url
				+ ", catalogID=" + catalogID + "]";
	}

	@Override
	public String pack() throws McsException {
		// Runs before the buffer is built and before catalogID is modified, so a rejected input
		// leaves the object unchanged.
		checkInput();

		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		bodyBuffer.append("<addOffLineTask>");
		bodyBuffer.append("<MSISDN>");
		// No null substitution is needed here, because checkInput() has already required msisdn
		// and url to be non-empty.
		bodyBuffer.append(msisdn);
		bodyBuffer.append("</MSISDN>");
		bodyBuffer.append("<url>");
		bodyBuffer.append(url);
		bodyBuffer.append("</url>");
		// This writes back to the field, so after a successful pack() a null catalogID reads as
		// "". Null and "" both skip the length check.
		if (null == catalogID) {
			this.catalogID = "";
		}
		bodyBuffer.append("<catalogID>");
		bodyBuffer.append(catalogID);
		bodyBuffer.append("</catalogID>");
		bodyBuffer.append("</addOffLineTask>");
		// The logged body includes the MSISDN and the URL in full.
		Logger.d(TAG, "input.pack, packedData = " + bodyBuffer.toString());
		return bodyBuffer.toString();
	}

	/**
	 * Check the input fields. If input error, throw the Exception with
	 * IllegalInputParam error code
	 */
	private void checkInput() throws McsException {
		// Check msisdn input
		if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > ACCOUNT_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "AddOffLineTask pack() msisdn is null or error.", 0);
		}
		// Check url input
		if (StringUtil.isNullOrEmpty(url) || url.length() > URL_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "AddOffLineTask pack() url is null or error.", 0);
		}
		// Check catalogID input
		if (!StringUtil.isNullOrEmpty(catalogID) && catalogID.length() > LIST_MAXLENGHT) {
			throw new McsException(McsError.IllegalInputParam, "AddOffLineTask pack() catalogID is error.", 0);
		}
	}

}
