/*
 * Builds the request that syncs upload task info with the upload/download endpoint. The caller
 * sets the public input before the request body is built. getRequestBody packs that input into the
 * body. onSuccess parses the XML response into the public output field.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class SyncUploadTaskInfo extends TransRequest {

	private static final String TAG = "SyncUploadTaskInfo";

	public SyncUploadTaskInfo(Object invoker, McsResponse mcsResponse) {
		super(invoker, mcsResponse);
	}

	public SyncUploadTaskInfoInput input;
	public SyncUploadTaskInfoOutput output;

	@Override
	protected int onSuccess() {
		try {
			XmlParser<SyncUploadTaskInfoOutput> parser = new XmlParser<SyncUploadTaskInfoOutput>();
			// Parses the whole response into output. If parsing throws, output keeps its previous
			// value and the failure is recorded in result instead.
			output = parser.parseXmlString(SyncUploadTaskInfoOutput.class, mcsResponse);
			Logger.d(TAG, "parse(), syncUploadTaskInfoOutput = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "Parsing xml to MoveContentCatalogRes failed";
			Logger.e(TAG, "parse(), exception = " + e);
		}
		// Returns 0 even when parsing failed, so a parse error shows only in result.mcsError and
		// mcsDesc.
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

		// A null input raises IllegalInputParam here, so nothing is sent without a body.
		if (input != null) {
			return input.pack();
		} else {
			throw new McsException(McsError.IllegalInputParam, "syncUploadTaskInfoInput is null", 0);
		}
	}

}
