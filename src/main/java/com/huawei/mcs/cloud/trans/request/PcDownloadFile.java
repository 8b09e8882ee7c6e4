package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.tep.component.net.http.DownloadRequest;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.Request;

/**
 * GET of a file or thumbnail URL handed out by the server, written into input.localFilePath. With
 * a range, a partial (206) reply is written from the start of that range into the existing file;
 * otherwise the file is written from the start. Progress arrives as paramLong {current, total}.
 */
public class PcDownloadFile extends McsBaseRequest {

	public PcDownloadFileInput input;

	public PcDownloadFile(Object invoker, McsResponse mcsResponse) {
		super(invoker, mcsResponse);
	}

	@Override
	protected int onSuccess() {
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	/**
	 * The reply is the file itself, written by the HTTP client, so there is no result XML to read.
	 */
	@Override
	public void parseResult() {
	}

	@Override
	protected HttpClient getHttpClient() throws McsException {
		return McsClient.getTransHttpClient();
	}

	@Override
	protected String getRequestMethod() throws McsException {
		return "GET";
	}

	@Override
	protected String getRequestUrl() throws McsException {
		if (input == null || input.url == null || input.localFilePath == null) {
			throw new McsException(McsError.IllegalInputParam, "pcDownloadFileInput url or localFilePath is null", 0);
		}
		return input.url;
	}

	@Override
	protected String getRequestBody() throws McsException {
		return null;
	}

	@Override
	protected Request createHttpRequest() throws McsException {
		DownloadRequest downloadRequest = new DownloadRequest();
		downloadRequest.setRequestUrl(mRequestURL);
		downloadRequest.setFileName(input.localFilePath);
		// A partial file stays in place, so a later RESUME can measure it.
		downloadRequest.setUsingTempDir(false);
		if (input.range != null) {
			downloadRequest.addRequestProperty("Range", input.range);
			downloadRequest.setSupportBreakpoint(true);
		} else {
			downloadRequest.setSupportBreakpoint(false);
		}
		downloadRequest.setWriteWithGzip((Boolean) McsConfig.getObject("hiCloud_GZip_Download"));
		downloadRequest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
		return downloadRequest;
	}

}
