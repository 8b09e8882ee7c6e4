/*
 * Sends an XML request to the fixed path /richlifeApp/devapp/IUploadAndDownload and parses the
 * reply into output. The body is an XML declaration followed by input.pack(). input must be set
 * before sending, or getRequestBody throws IllegalInputParam. When parsing fails, output is not
 * assigned and result carries IllegalOutputParam.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * First phase of an upload: opens the upload task and gets the URL the bytes go to.
 */
public class PcUploadFileRequest extends TransRequest {

	private static final String TAG = "PcUploadFileRequest";

	public PcUploadFileRequestInput input;
	public PcUploadFileRequestOutput output;

	public PcUploadFileRequest(Object invoker, McsResponse mcsResponse) {
		super(invoker, mcsResponse);
	}

	@Override
	protected int onSuccess() {
		try {
			// A parse failure is recorded only in result, and onSuccess returns 0 either way, so
			// callers need to check output or result.mcsError.
			output = new XmlParser().parseXmlString(PcUploadFileRequestOutput.class,
					mcsResponse);
			Logger.d(TAG, "parse(), pcUploadFileRequestOutput = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e);
		}
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected String getRequestUrl() throws McsException {
		// The request URL is only a path; no host is added in this class.
		return "/richlifeApp/devapp/IUploadAndDownload";
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (input == null) {
			throw new McsException(McsError.IllegalInputParam, "pcUploadFileRequestInput is null", 0);
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + input.pack();
	}

}
