/*
 * Adapts the HTTP layer's callbacks to an McsBaseRequest: each network event updates the request's
 * status, result and body fields, then calls the request's onSuccess or onError hook and notifies
 * its McsResponse callback with the invoker, the request and an McsEvent. onStart marks the
 * request running and onCancel marks it canceled. onError checks that canceled mark, so a canceled
 * request does not also report an error. Failures are mapped to McsError categories, mostly by the
 * exception's exact class name, and a response succeeds unless its parsed server code is present
 * and not "0".
 */
package com.huawei.mcs.base.request;

import android.util.Log;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.tep.component.net.http.HttpConfig;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;
import com.huawei.tep.exception.TepParamErrorException;
import com.huawei.tep.utils.Logger;

/**
 * 用于实现Tep中网络访问Http协议的回调方法
 */
public class TepCallback extends SimpleHttpCallback {

    private static final String TAG = "TepCallback";

    /**
     * The request whose status, result, byteData and mcsResponse fields every callback below
     * writes; it is supplied once at construction.
     */
    private McsBaseRequest mcsReqest;

    public TepCallback(McsBaseRequest mcsReqest) {
        this.mcsReqest = mcsReqest;
    }

    public void onResponseCode(IHttpRequest request, IResponse response)
            throws UnsupportedHttpCodeException {
        super.onResponseCode(request, response);
    }

    public void onStart(IHttpRequest request) {
        Logger.d(TAG, "onStart, requestID = " + request.getRequestID());
        super.onStart(request);
        // Running is the status in which McsStateManager refuses another start or init.
        mcsReqest.status = McsStatus.running;
    }

    public void onError(IHttpRequest request, Throwable e) {
        Logger.e(TAG, "onError, requestID = " + request.getRequestID());
        if (HttpConfig.needWriteLog(Log.ERROR)) {
            Logger.e(TAG, "get error " + Log.getStackTraceString(e));
        }
        // onCancel sets canceled, so an error arriving after cancellation is only logged: no
        // onError hook runs and no error event is sent.
        if (mcsReqest.status == McsStatus.canceled) {
            Logger.e(TAG, "onError, event = error, curStatus = canceled");
            return;
        }
        // A null throwable cannot be classified, so it is reported as an internal SDK error, with
        // status set to failed before the listener is told.
        if (e == null) {
            mcsReqest.result.mcsError = McsError.sdkInnerError;
            mcsReqest.onError();
            mcsReqest.status = McsStatus.failed;
            mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest,
                    McsEvent.error, null);
            return;
        }
        // Categories are tried in this order and the first match wins. For example, a
        // java.net.SocketTimeoutException fails the first two tests and becomes SocketError, while
        // an unlisted type such as javax.net.ssl.SSLException falls through to sdkInnerError.
        if (e instanceof UnsupportedHttpCodeException) {
            Logger.e(TAG, "onError, event = error, UnsupportedHttpCodeException");
            // The unsupported HTTP status is kept as a decimal string, e.g. 404 becomes "404".
            mcsReqest.result.httpCode = String
                    .valueOf(((UnsupportedHttpCodeException) e).getHttpCode());
            mcsReqest.result.mcsError = McsError.HttpError;
        }
        else if (isHttpNoResponseError(e)) {
            Logger.e(TAG, "onError, event = error, NoResponse");
            mcsReqest.result.mcsError = McsError.NoResponse;
        }
        else if (isSocketError(e)) {
            Logger.e(TAG, "onError, event = error, isSocketError");
            mcsReqest.result.mcsError = McsError.SocketError;
        }
        else if (e instanceof TepParamErrorException) {
            Logger.e(TAG, "onError, event = error, isSocketError");
            mcsReqest.result.mcsError = McsError.IllegalInputParam;
        }
        else {
            Logger.e(TAG, "onError, event = error, sdkInnerError");
            mcsReqest.result.mcsError = McsError.sdkInnerError;
        }
        // The request's own onError hook runs first, then the status becomes failed, then the
        // listener is notified, the same order as the null case above.
        mcsReqest.onError();
        mcsReqest.status = McsStatus.failed;
        if (null != mcsReqest.callback) {
            mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest,
                    McsEvent.error, null);
        }
    }

    public void onFinish(IHttpRequest request) {
        Logger.d(TAG, "onFinish, requestID = " + request.getRequestID());
        super.onFinish(request);
    }

    /**
     * Unlike the other handlers, pause only logs: the parent handler is not called and the request
     * status is left unchanged.
     */
    public void onPause(IHttpRequest request) {
        Logger.d(TAG, "onPause, requestID = " + request.getRequestID());
    }

    public void onCancel(IHttpRequest request) {
        Logger.d(TAG, "onCancel, requestID = " + request.getRequestID());
        super.onCancel(request);
        mcsReqest.status = McsStatus.canceled;
    }

    @SuppressWarnings("boxing")
    public void onProcess(IHttpRequest request, long totalLen, long currLen) {
        Logger.d(TAG, "onProcess, requestID = " + request.getRequestID()
                + ", currLen = " + currLen + ", totalLen = " + totalLen);
        McsParam mcsParam = new McsParam();
        // Progress goes out as a two-element array, with index 0 the bytes so far and index 1 the
        // total, e.g. 512 of 2048 bytes arrives as {512, 2048} in paramLong.
        long[] progress = new long[] { currLen, totalLen };
        mcsParam.paramLong = progress;
        mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest,
                McsEvent.progress, mcsParam);
        Logger.d(TAG, "onProcess finish,  requestID = " + request.getRequestID()
                + ", currLen = " + currLen + ", totalLen = " + totalLen);
    }

    public void onResult(IHttpRequest request, IResponse response) {
        Logger.i(TAG, "onResult, requestID = " + request.getRequestID());
        mcsReqest.byteData = response.getBytes();
        // A reply with no body bytes is treated as success without parsing, and only the response
        // headers are read through parseHttpReqHead.
        if (null == mcsReqest.byteData) {
            Logger.d(TAG, "onResult(), response.getBytes() = null");
            mcsReqest.parseHttpReqHead(request);
            mcsReqest.onSuccess();
            if (null != mcsReqest.callback) {
                mcsReqest.status = McsStatus.succeed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest,
                        McsEvent.success, null);
            }
            return;
        }
        // Decodes the body with the platform default charset before parseResult reads it.
        mcsReqest.mcsResponse = new String(mcsReqest.byteData);
        Logger.d(TAG, "onResult, mcsResponse = " + mcsReqest.mcsResponse);
        mcsReqest.parseResult();
        // After parsing, a missing server code counts as success and so does "0". Any other code,
        // e.g. "9000", marks the result McsError and takes the error path.
        if (null == mcsReqest.result.serverCode) {
            mcsReqest.parseHttpReqHead(request);
            mcsReqest.onSuccess();
            if (null != mcsReqest.callback) {
                mcsReqest.status = McsStatus.succeed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest,
                        McsEvent.success, null);
            }
            return;
        }
        if (mcsReqest.result.serverCode.equals("0")) {
            mcsReqest.parseHttpReqHead(request);
            mcsReqest.onSuccess();
            if (null != mcsReqest.callback) {
                mcsReqest.status = McsStatus.succeed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest,
                        McsEvent.success, null);
            }
        }
        else {
            mcsReqest.result.mcsError = McsError.McsError;
            mcsReqest.onError();
            if (null != mcsReqest.callback) {
                mcsReqest.status = McsStatus.failed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest,
                        McsEvent.error, null);
            }
        }
    }

    /**
     * 判断是否为网络异常(按异常类名判断)
     * 
     * @param e
     * @return
     */
    private boolean isSocketError(Throwable e) {

        // Matching uses the exact runtime class name, so a subclass of a listed exception is not
        // counted unless its own name is listed, and the check needs none of the named client
        // libraries loaded.
        String name = e.getClass().getName();

        return ("java.net.ConnectException".equals(name)
                || "java.net.SocketException".equals(name)
                || "java.net.SocketTimeoutException".equals(name)
                || "org.apache.http.conn.ConnectTimeoutException".equals(name)
                || "org.apache.http.conn.ConnectionPoolTimeoutException"
                        .equals(name)
                || "org.apache.http.conn.HttpHostConnectException".equals(name)
                || "org.apache.http.ConnectionClosedException".equals(name)
                || "ch.boye.httpclientandroidlib.conn.HttpHostConnectException"
                        .equals(name)
                || "ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException"
                        .equals(name)
                || "ch.boye.httpclientandroidlib.conn.ConnectTimeoutException"
                        .equals(name)
                || "ch.boye.httpclientandroidlib.ConnectionClosedException"
                        .equals(name) || "java.io.EOFException".equals(name)
                || "java.io.IOException".equals(name) || "java.net.UnknownHostException"
                        .equals(name));

    }

    /**
     * 因为服务器端超时等原因, 客户端等候一段时间仍未收到服务器响应 <br>
     * 以NoHttpResponseException异常为特征
     * 
     * @param e
     * @return
     */
    private boolean isHttpNoResponseError(Throwable e) {

        // Uses the same exact-name match as isSocketError and covers the NoHttpResponseException
        // of both HTTP client packages.
        String name = e.getClass().getName();
        Logger.d(TAG, "isHttpNoResponseError name:" + name);
        return ("ch.boye.httpclientandroidlib.NoHttpResponseException"
                .equals(name) || "org.apache.http.NoHttpResponseException"
                    .equals(name));
    }
}
