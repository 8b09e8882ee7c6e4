/*
 * Sends one slice of a local file to the URL held in input. getRequestUrl checks that input, its
 * url and its localFilePath are set, and returns the url. createHttpRequest then builds a request
 * whose headers carry the content type, the byte range, the content size and the upload task ID,
 * and whose body readBody reads from disk. The input field must be set before sending, since the
 * URL, the headers and the body all come from it. onSuccess and onError do nothing and return 0.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.Request;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Second phase of an upload: posts the bytes of input.localFilePath named by input.range to the
 * upload URL, with the task ID and sizes as headers.
 */
public class PcUploadFile extends McsBaseRequest {

	/**
	 * Must be set by the caller before sending; getRequestUrl throws IllegalInputParam when it,
	 * its url or its localFilePath is null.
	 */
	public PcUploadFileInput input;

	public PcUploadFile(Object invoker, McsResponse mcsResponse) {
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

	@Override
	protected HttpClient getHttpClient() throws McsException {
		// Uploads go through McsClient's transfer HTTP client.
		return McsClient.getTransHttpClient();
	}

	@Override
	protected String getRequestUrl() throws McsException {
		if (input == null || input.url == null || input.localFilePath == null) {
			throw new McsException(McsError.IllegalInputParam, "pcUploadFileInput url or localFilePath is null", 0);
		}
		return input.url;
	}

	@Override
	protected String getRequestBody() throws McsException {
		// There is no string body because the file bytes are set on the Request in
		// createHttpRequest.
		return null;
	}

	@Override
	protected Request createHttpRequest() throws McsException {
		Request uploadRequest = new Request();
		uploadRequest.setRequestUrl(mRequestURL);
		uploadRequest.setRequestMethod(mRequestMethod);
		uploadRequest.addRequestProperty("Content-Type", input.contentType);
		// The header is "bytes=" plus input.range, e.g. range "0-1023" gives "bytes=0-1023";
		// readBody takes its start offset from the same string.
		uploadRequest.addRequestProperty("Range", "bytes=" + input.range);
		uploadRequest.addRequestProperty("contentSize", input.contentSize);
		uploadRequest.addRequestProperty("UploadtaskID", input.uploadTaskID);
		// The whole slice is held in memory as one byte array; an unreadable file or a bad range
		// makes createHttpRequest throw McsException.
		uploadRequest.setBody(readBody());
		uploadRequest.setWriteWithGzip((Boolean) McsConfig.getObject("hiCloud_GZip_Upload"));
		// Integer.valueOf throws NumberFormatException when the Mcs_Request_SocketBuffer value is
		// not a decimal integer.
		uploadRequest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
		return uploadRequest;
	}

	/**
	 * Reads contentLength bytes of the file from the first number of range, e.g. range "100-1023"
	 * with contentLength "924" gives bytes 100 to 1023.
	 */
	private byte[] readBody() throws McsException {
		long start;
		int length;
		try {
			// The start offset is the text before the first '-'. A range with no '-' makes indexOf
			// return -1 and substring throw, non-numeric text throws NumberFormatException, and a
			// null range or contentLength throws NullPointerException; the catch below turns all
			// of these into IllegalInputParam.
			start = Long.parseLong(input.range.substring(0, input.range.indexOf('-')));
			length = Integer.parseInt(input.contentLength);
		} catch (RuntimeException e) {
			throw new McsException(McsError.IllegalInputParam, "range or contentLength is error", 0);
		}
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(input.localFilePath, "r");
			// The check uses the file's current size: start 100 with length 924 needs a file of at
			// least 1024 bytes, or readFully would reach the end and throw EOFException.
			if (start < 0 || length < 0 || start + length > file.length()) {
				throw new McsException(McsError.IllegalInputParam, "range is out of the file", 0);
			}
			byte[] body = new byte[length];
			file.seek(start);
			file.readFully(body);
			return body;
		} catch (IOException e) {
			// Any I/O failure is reported as LocalFileNotFound with the exception's message,
			// whether the file is missing or cannot be read.
			throw new McsException(McsError.LocalFileNotFound, "read localFilePath failed: " + e.getMessage(), 0);
		} finally {
			// Releases the file handle on every path, including the throw on a bad range.
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					// nothing to do, the body is read already
				}
			}
		}
	}

}
