/*
 * Server call that drops an unfinished upload task. It uses the same endpoint path as
 * DownloadRequest.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;

/**
 * Deletes an unfinished upload task on the server. The reply carries nothing beyond its result
 * code.
 */
public class DelUploadtask extends TransRequest {

	public DelUploadtaskInput input;

	public DelUploadtask(Object invoker, McsResponse mcsResponse) {
		super(invoker, mcsResponse);
	}

	/**
	 * Nothing is parsed, so the caller has only the result code.
	 */
	@Override
	protected int onSuccess() {
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/IUploadAndDownload";
	}

	@Override
	protected String getRequestBody() throws McsException {
		// Fails before anything is sent when no input was set.
		if (input == null) {
			throw new McsException(McsError.IllegalInputParam, "delUploadtaskInput is null", 0);
		}
		return input.pack();
	}

}
