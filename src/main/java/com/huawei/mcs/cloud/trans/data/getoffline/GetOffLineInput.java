package com.huawei.mcs.cloud.trans.data.getoffline;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * It is used for getting offline task input
 * 
 */
public class GetOffLineInput extends McsInput {

	/**
	 * the account
	 */
	public String msisdn;

	/**
	 * the status
	 */
	public int status;

	/**
	 * the index of start
	 */
	public int startNumber;
	
	/**
	 * the index of end
	 */
	public int endNumber;
	
	@Override
	public String toString() {
		return "GetOffLineInput [msisdn=" + msisdn + ", status=" + status
				+ ", startNumber=" + startNumber + ", endNumber=" + endNumber
				+ "]";
	}

	@Override
	public String pack() throws McsException {
		// Validation runs first, so nothing is built without a usable msisdn.
		checkInput();
		return covertToString();
	}


	/**
	 * convert fields to string.
	 * 
	 * @return the request body
	 */
	private String covertToString() {
		StringBuffer bodyBuffer = new StringBuffer();
		               
		bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		bodyBuffer.append("<getOffLine>");
		bodyBuffer.append("<MSISDN>").append(msisdn).append("</MSISDN>");
		// status, startNumber and endNumber are written as plain ints. No range or order between
		// start and end is checked.
		bodyBuffer.append("<status>").append(status).append("</status>");
		bodyBuffer.append("<startNumber>").append(startNumber).append("</startNumber>");
		bodyBuffer.append("<endNumber>").append(endNumber).append("</endNumber>");
		bodyBuffer.append("</getOffLine>");
		return bodyBuffer.toString();
	}

	/**
	 * Check the input fields. If input error, throw the Exception with
	 * IllegalInputParam error code
	 */
	private void checkInput() throws McsException {
		// check msisdn
		if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
			// Thrown for a null, empty or over-128-character msisdn, although the message says
			// account.
			throw new McsException(McsError.IllegalInputParam, "account is error", 0);
		}
	}
}
