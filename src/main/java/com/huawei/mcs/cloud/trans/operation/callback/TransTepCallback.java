/*
 * Bridges the TEP HTTP client's callbacks to one operation's event stream. Every event is passed
 * through operation.mcsCallback with the operation's own invoker, so listeners cannot tell it
 * apart from a request-driven event. The error path writes operation.result before raising the
 * event, and the listener reads the error from there.
 */
package com.huawei.mcs.cloud.trans.operation.callback;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;
import com.huawei.tep.exception.TepParamErrorException;
import com.huawei.tep.utils.Logger;

import java.io.IOException;

/**
 * Reports a TEP transfer that an operation sends itself (without an McsBaseRequest) straight to that
 * operation's mcsCallback, with a null request: progress as paramLong {current, total}, then
 * success or error. On error the operation's result carries the error kind, so its retry rules
 * apply.
 */
public class TransTepCallback extends SimpleHttpCallback {

	private static final String TAG = "TransTepCallback";

	private McsBaseOperation operation;

	public TransTepCallback(McsBaseOperation operation) {
		this.operation = operation;
	}

	@Override
	public void onProcess(IHttpRequest request, long totalLen, long currLen) {
		McsParam mcsParam = new McsParam();
		// Reordered to current first, then total, although the TEP callback passes total first.
		mcsParam.paramLong = new long[] { currLen, totalLen };
		operation.mcsCallback(operation.mInvoker, null, McsEvent.progress, mcsParam);
	}

	@Override
	public void onResult(IHttpRequest request, IResponse response) {
		Logger.i(TAG, "onResult, requestID = " + request.getRequestID());
		// Success leaves operation.result as it is and passes no parameters.
		operation.mcsCallback(operation.mInvoker, null, McsEvent.success, null);
	}

	@Override
	public void onError(IHttpRequest request, Throwable e) {
		Logger.e(TAG, "onError, requestID = " + request.getRequestID() + ", e = " + e);
		// Checks run from specific to general. A NoHttpResponseException that is also an
		// IOException is caught by the name test before the IOException branch, so it reports
		// NoResponse instead of SocketError.
		if (e instanceof UnsupportedHttpCodeException) {
			// The HTTP status is kept as text, for example "503".
			operation.result.httpCode = String.valueOf(((UnsupportedHttpCodeException) e).getHttpCode());
			operation.result.mcsError = McsError.HttpError;
		} else if (e != null && e.getClass().getName().endsWith(".NoHttpResponseException")) {
			operation.result.mcsError = McsError.NoResponse;
		} else if (e instanceof IOException) {
			operation.result.mcsError = McsError.SocketError;
		} else if (e instanceof TepParamErrorException) {
			operation.result.mcsError = McsError.IllegalInputParam;
		} else {
			operation.result.mcsError = McsError.sdkInnerError;
		}
		// A null throwable falls through to sdkInnerError and leaves the description null.
		operation.result.mcsDesc = e == null ? null : e.getMessage();
		// Raised only after result is filled, so the listener sees the error kind.
		operation.mcsCallback(operation.mInvoker, null, McsEvent.error, null);
	}
}
