package com.huawei.mcs.cloud.trans.data.deluploadtask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * It is used for deleting an upload task
 * 
 */
public class DelUploadtaskInput extends McsInput {
	/**
	 * The account
	 */
	public String account;
	
	/**
	 * The upload taskID
	 */
	public String uploadTaskID;
	
	/**
	 * The server filename
	 */
	public String fileName;
	
	/**
	 * The server path
	 */
	public String path;

	@Override
	public String toString() {
		return "DelUploadtaskInput [account=" + account + ", uploadTaskID="
				+ uploadTaskID + ", fileName=" + fileName + ", path=" + path
				+ "]";
	}

	@Override
	public String pack() throws McsException {
		// Validation runs first, so no body is built for a rejected account or task ID.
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
		bodyBuffer.append("<delUploadTask>");
		// account and uploadTaskID are non-empty after checkInput. fileName and path are not
		// checked, and only fileName is wrapped by addCDATA.
		bodyBuffer.append("<account>").append(account).append("</account>");
		bodyBuffer.append("<taskID>").append(uploadTaskID).append("</taskID>");
		bodyBuffer.append("<fileName>").append(CommonUtil.addCDATA(fileName)).append("</fileName>");
		bodyBuffer.append("<path>").append(path).append("</path>");
		bodyBuffer.append("</delUploadTask>");
		return bodyBuffer.toString();
	}

	/**
	 * Check the input fields. If input error, throw the Exception with
	 * IllegalInputParam error code
	 */
	private void checkInput() throws McsException {
		// check account
		if (StringUtil.isNullOrEmpty(account) || account.length() > 128) {
			throw new McsException(McsError.IllegalInputParam, "account is error", 0);
		}
		// uploadTaskID must be non-empty but has no upper length. account above must be 1 to 128
		// characters.
		if(StringUtil.isNullOrEmpty(uploadTaskID)){
			throw new McsException(McsError.IllegalInputParam, "UploadTaskID length is error", 0);
		}
	}
}
