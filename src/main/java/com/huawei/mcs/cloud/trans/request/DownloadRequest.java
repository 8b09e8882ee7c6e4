/*
 * Request that fetches a content's download URL. onSuccess parses the reply into output, and the
 * caller reads output.downloadURL once the request completes.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * Asks the server for the download URL of one content; the URL arrives in output.downloadURL.
 */
public class DownloadRequest extends TransRequest {

	private static final String TAG = "DownloadRequest";

	public DownloadRequestInput input;
	public DownloadRequestOutput output;

	public DownloadRequest(Object invoker, McsResponse mcsResponse) {
		super(invoker, mcsResponse);
	}

	@Override
	protected int onSuccess() {
		try {
			// Parses the reply carried by mcsResponse into a fresh DownloadRequestOutput.
			output = new XmlParser().parseXmlString(DownloadRequestOutput.class, mcsResponse);
			Logger.d(TAG, "parse(), downloadRequestOutput = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e);
		}
		return 0;
	}

	@Override
	protected int onError() {
		// No extra handling on error; result already holds what the base request set.
		return 0;
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/IUploadAndDownload";
	}

	@Override
	protected String getRequestBody() throws McsException {
		// A missing input is reported as IllegalInputParam before any body is built.
		if (input == null) {
			throw new McsException(McsError.IllegalInputParam, "downloadRequestInput is null", 0);
		}
		// The input carries no XML declaration, so it is added here.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + input.pack();
	}

}
