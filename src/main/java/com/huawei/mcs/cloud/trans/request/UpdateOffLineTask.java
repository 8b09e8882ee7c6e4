/*
 * Sends an offline-task update to the same upload/download path that SyncUploadTaskInfo uses. Only
 * the packed input is sent, and both response callbacks ignore the reply and return 0.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.updateofflinetask.UpdateOffLineTaskInput;

public class UpdateOffLineTask extends TransRequest {

	public UpdateOffLineTask(Object invoker, McsResponse mcsResponse) {
		super(invoker, mcsResponse);
	}

	public UpdateOffLineTaskInput input;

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
		// The input must be assigned before the body is built; if it is null, IllegalInputParam is
		// thrown.
		if (input != null) {
			return input.pack();
		} else {
			throw new McsException(McsError.IllegalInputParam, "updateOffLineTaskInput is null", 0);
		}
	}

}
