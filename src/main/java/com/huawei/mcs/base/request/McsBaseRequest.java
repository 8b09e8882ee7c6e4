/*
 * Abstract base for one HTTP request built on SimpleHttpCallback. send() checks the state table,
 * marks the request running, and calls preSend, which fills in the client, URL, method, headers
 * and body from subclass hooks. It then builds a Request with createHttpRequest and queues it on
 * the HttpClient with a TepCallback. Any McsException along the way marks the request failed and
 * is reported to the McsResponse as an error event. sendWait adds a polling wait on count, and
 * cancel withdraws the queued request by the id that addRequest returned.
 */
package com.huawei.mcs.base.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.ConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.Constant;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.state.McsStateManager;
import com.huawei.mcs.util.McsResponseResultParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MCS请求基类，各个具体的功能请求应该直接继承自此基类（此基类也可作为通用McsRequest使用）<br>
 * 封装了基本的请求发送、回调等操作
 */
public abstract class McsBaseRequest extends SimpleHttpCallback implements McsRequest {
	private static final String TAG = "McsRequest";
	/** 创建时传入的ID */
	public Object invoker;

	/** 当前Request的请求状态 */
	public McsStatus status;

	/** 当前Request的请求结果 */
	public McsResult result = new McsResult();

	/** 用来回调结果的接口，mcsCallback会被调用 */
	public McsResponse callback;

	public HttpClient mHttpClient;

	public Request mHttpRequest;

	/**
	 * Id assigned by HttpClient.addRequest in send; cancel uses it to withdraw the request.
	 */
	public int curReqestID;

	public String mRequestURL;

	public String mRequestMethod;

	/**
	 * Collects headers from addRequestHead and setRequestHead; it is cleared after every send
	 * attempt, so each header applies to a single send.
	 */
	public Map<String, String> mRequestHeadMap = new HashMap<String, String>();

	public String mRequestBody;
	
	public String mcsResponse;

	public byte[] byteData;
	
	public String eventID;

	/**
	 * waitForResult treats a nonzero value as still in progress; cancel resets it to 0 so any
	 * waiter stops.
	 */
	public AtomicInteger count = new AtomicInteger();

	/**
	 * 基类构造函数
	 * @param invoker 用来标示是谁创建了这个Request
	 * @param callback 用来回调结果的接口
	 */
	public McsBaseRequest(Object invoker, McsResponse callback) {
		// On construction status is still null, so the state check in init is skipped.
		init(invoker, callback);
	}
	
	/**
	 * 初始化方法，用于子类
	 * @param invoker 创建者的标示符，唯一
	 */
	public void init(Object invoker, McsResponse callback) {

        // Applies only to re-initialising an existing request. If init is forbidden and reporting
        // is on, the error goes to the previous callback and the old invoker and callback are
        // kept. If reporting is off, the running request is cancelled and init continues.
        if (null != status && !McsStateManager.matchState(Constant.McsOperation.init, status))
        {
            if (ConfigUtil.isNeedReportConflictStatus())
            {
                result.mcsError = McsError.stateError;
                result.mcsDesc = "current state is " + status + ", can't init()";
                Logger.e(TAG, result.mcsDesc);
                this.callback.mcsCallback(this.invoker, this, McsEvent.error, null);
                return;
            }else{
                // 不需要报错时，此时终止当前，继续执行init
                cancel();
            }
        }
        
		this.invoker = invoker;
		this.callback = callback;

		// Leaves the request ready for send(), since waitting must be a state that allows start.
		status = McsStatus.waitting;
	}

	/**
	 * 发送请求
	 */
	@Override
	public void send() {
		// A forbidden send returns without touching status; the error callback fires only when
		// conflict reporting is on.
		if(!McsStateManager.matchState(Constant.McsOperation.start, status)){
            if (ConfigUtil.isNeedReportConflictStatus())
            {
                result.mcsError = McsError.stateError;
                result.mcsDesc = "current state is " + status + ", can't send()";
                Logger.e(TAG, result.mcsDesc);
                callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
			return;
		}
		// Set before preSend so that any McsException thrown later moves the request from running
		// to failed.
		status = McsStatus.running;
		try {
			preSend();	
			mHttpRequest = createHttpRequest();
			if (mHttpClient != null) {
				curReqestID = mHttpClient.addRequest(mHttpRequest,
						new TepCallback(this));
				// The headers have already been copied into mHttpRequest at this point, so
				// clearing them does not affect the queued request.
				mRequestHeadMap.clear();
				Logger.d(TAG, "MCSRequestID, send, requestID = " + curReqestID + "; url = " + mRequestURL + "; body = " + mRequestBody);
			} else {
				throw new McsException(McsError.McsError,
						"httpClient is null", 0);
			}
		}catch(McsException e){
			status = McsStatus.failed;
			result.mcsError = e.mcsError;
			result.mcsDesc = e.getMessage();
			mRequestHeadMap.clear();
			Logger.e(TAG, "McsException occurs, e = " + e.getMessage());
			callback.mcsCallback(this.invoker, this, McsEvent.error, null);
		}
		return;
	}

	/**
	 * 发送请求，同步
	 */
	public void sendWait(int waitTimeMills){

		// On timeout, waitForResult cancels the HTTP request itself; only an interrupt reaches the
		// catch below, where it is reported as a Timeout error.
		send();
		
		try{
			waitForResult(waitTimeMills, mHttpRequest, false);
		}catch(InterruptedException e){
            status = McsStatus.failed;
            result.mcsError = McsError.Timeout;
            result.mcsDesc = e.getMessage();
			Logger.e(TAG, "McsException occurs, e = " + e.getMessage());
			callback.mcsCallback(this.invoker, this, McsEvent.error, null);
		}
		return;
	}

	/**
	 * 取消操作，如果是pendding状态的，则不可以取消请求。<br>
	 *
	 * 1.request可控制状态:waitting, running, paused, canceled <br>
	 * 2.request不可控:pendding, failed, completed
	 */
	@Override
	public void cancel() {

		// Pendding, failed and completed cannot be cancelled under the state table, per the
		// comment above.
		if (!McsStateManager.matchState(Constant.McsOperation.cancel, status)) {
            if (ConfigUtil.isNeedReportConflictStatus())
            {
                result.mcsError = McsError.stateError;
                result.mcsDesc = "current state is " + status + ", can't cancel()";
                Logger.e(TAG, result.mcsDesc);
                callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
			return;
		}
		status = McsStatus.canceled;
		if (mHttpClient != null)
        {
		    Logger.d(TAG, "MCSRequestID, cancel, requestID = " + curReqestID);
			// Withdraws the queued request by its id; zeroing count releases a sendWait that is
			// polling.
			mHttpClient.cancelRequest(curReqestID);
			count.set(0);
        }
	}

	/**
	 * 对请求信息进行赋值，如果请求时对前信息，则直接在调用接口时塞请求头
	 * 
	 * @param reqHeadMap
	 *            head
	 */
	public void addRequestHead(Map<String, String> reqHeadMap) {
		// putAll replaces earlier values for duplicate header names; a null map is ignored.
		if (reqHeadMap != null) {
			mRequestHeadMap.putAll(reqHeadMap);
		}
	}

	/**
	 * Parse the request definition, the subclass can override this interface to
	 * process the definition fields.
	 * 
	 * @param head
	 *            The IHttpRequest aggregates all of the definition fields.
	 */
	protected int parseHttpReqHead(IHttpRequest head) {
		// Default does no parsing and returns 0; subclasses override it to read definition fields.
		return 0;
	}

	/**
	 * send前准备，主要用于连接、发送失败后调用
	 * 
	 * @throws McsException
	 */
	protected void preSend() throws McsException {

		// Subclass hooks run in this order: client, URL, method, headers, body. Any of them may
		// throw McsException, which send() turns into a failed state.
		mHttpClient = getHttpClient();
		mRequestURL = getRequestUrl();
		mRequestMethod = getRequestMethod();
		setRequestHead();
		mRequestBody = getRequestBody();
	}

	/**
	 * 根据httpCallBack自定义HttpRequest，若不重写，默认加入RequestUrl、Method、请求头和body
	 * 
	 * @return
	 * @throws McsException
	 */

	protected Request createHttpRequest() throws McsException {

		// A null URL is rejected as IllegalInputParam before any Request object is built.
		if (mRequestURL == null) {
			throw new McsException(McsError.IllegalInputParam,
					"requestURL is null", 0);
		}
		Request ihttpRequest = new Request();
		ihttpRequest.setRequestUrl(mRequestURL);
		ihttpRequest.setRequestMethod(mRequestMethod);

		Iterator<Map.Entry<String, String>> iter = mRequestHeadMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> headInfo = iter.next();
			ihttpRequest.addRequestProperty(headInfo.getKey(),
					headInfo.getValue());
		}
		if (mRequestBody != null) {
			// The body is encoded with the platform default charset.
			ihttpRequest.setBody(mRequestBody.getBytes());
			if((Boolean)McsConfig.getObject("Mcs_GZip_Request"))
			{
				// Gzip is applied only when request gzip is enabled and the body is over 2048
				// bytes. For example, a 3000-byte body is compressed and a 1500-byte body is not.
				if (ihttpRequest.getBody().length > 2 * 1024)
				{
					ihttpRequest.setWriteWithGzip(true);
				}
			}

		}
		//设置读取包的长度
		ihttpRequest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
		return ihttpRequest;
	}

	/**
	 * 不需要特殊请求头处理时可重写此方法申请内存空间
	 * throws McsException
	 */
	protected void setRequestHead() throws McsException
	{
		// When response gzip is enabled, the request advertises that it accepts gzip or deflate
		// response bodies.
		if ((Boolean)McsConfig.getObject("Mcs_GZip_Response"))
		{
			
			// 请求需要返回的包体是 gzip压缩的。
			mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
			
		}
	}
		
	protected abstract int onSuccess();

	protected abstract int onError();

	// get的方式可以重写该方法

	protected String getRequestMethod() throws McsException {

		// Default method; subclasses override it for GET.
		return "POST";
	}

	/**
	 * 获取当前请求客户端,目前一个客户端对应处理一个请求
	 * 
	 * @return httpClient
	 * @throws McsException
	 */
	protected abstract HttpClient getHttpClient() throws McsException;

	/**
	 * 生成请求URL
	 * 
	 * @return destUrl
	 * @throws McsException
	 */
	protected abstract String getRequestUrl() throws McsException;

	/**
	 * 构造消息体
	 * 
	 * @return requestBody
	 * @throws McsException
	 */
	protected abstract String getRequestBody() throws McsException;

	/**
	 * 等待结果返回
	 * 
	 * 等待count归0，如果超过规定时间仍未归0，则暂停或取消该请求
	 * 
	 * @param maxWaitMilleSeconds
	 *            最长等待时间
	 * @param request
	 *            IHttpRequest
	 * @param pauseOvertimeRequest
	 *            超时时true为暂停请求，false为取消请求
	 * @return boolean 是否在规定时间内完成
	 * @throws InterruptedException
	 */
	private boolean waitForResult(int maxWaitMilleSeconds, IHttpRequest request,
			boolean pauseOvertimeRequest) throws InterruptedException {
		// Polls every 100 ms and checks the deadline only after each sleep. For example, 1000 ms
		// allows about ten polls. On timeout the request is paused or cancelled by its own request
		// id, depending on pauseOvertimeRequest.
		long start = System.currentTimeMillis();
		long maxWait = start + maxWaitMilleSeconds;
		while (count.get() != 0) { // count是否归0
			Thread.sleep(100);
			if (System.currentTimeMillis() > maxWait) {
				if (pauseOvertimeRequest) {
					mHttpClient.pauseRequest(request.getRequestID());
				} else {
					mHttpClient.cancelRequest(request.getRequestID());
				}
				return false;
			}
		}
		return true;
	}

	public void parseResult() {
		// doParse returns an array with the server code at index 0 and the description at index 1.
		// A null entry leaves the previous value in result unchanged.
		McsResponseResultParser httpHandler = new McsResponseResultParser();

		String[] retArr = httpHandler.doParse(mcsResponse);
		if (retArr[0] != null) {
			result.serverCode = retArr[0];
		}
		if (retArr[1] != null) {
			result.mcsDesc = retArr[1];
		}
	}
	
	@Override
	public McsStatus status() {
		return status;
	}

	@Override
	public McsResult result()
	{
		return result;
	}
}
