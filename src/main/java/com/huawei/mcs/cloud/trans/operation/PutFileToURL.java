/*
 * Uploads one local file to a remote URL as a two-stage state machine built on the base operation.
 * exec checks the local path and then, by operation kind, either sends the byte-stream upload at
 * once (new or overwrite) or first sends a task-info query whose reply gives the server task ID
 * and the bytes already stored (resume, info only). Replies come back through mcsCallback, which
 * routes them by comparing the request with the two held request fields. The one-element transNode
 * array is shared state handed to the listener with every event, and pause and cancel both cancel
 * whichever requests exist.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.request.PcUploadFile;
import com.huawei.mcs.cloud.trans.request.SyncUploadTaskInfo;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class PutFileToURL extends McsBaseOperation {

	/**
	 * 处理文件上传的状态机
	 * 新文件上传 和 覆盖上传流程一致
	 * 1、发送第二阶段上传请求
	 * 断点续传上传流程
	 * 1、发送第一阶段上传请求 完成表示文件已经上传过一次
	 * 2、发送第二阶段上传请求
	 * 
	 */
	private static final String TAG = "PutFileToURL";

	private String localPath;
	/**
	 * Set at most once by parserLocalPath and used as the name in the upload content type.
	 */
	private String remoteName;
	public String contentID;

	/**
	 * The listener takes an array of nodes, so this same one-slot array is passed with every event
	 * and carries url, path, id, status and completeSize.
	 */
	private McsTransNode[] transNode = new McsTransNode[1];
	private McsTransListener transCallback;
	/**
	 * Starts as the caller's operation but becomes RESUME after the first upload reply, so a later
	 * exec or retry goes through the task-info query.
	 */
	private McsTransNode.Oper transOper;
	// 断点续传请求 用于获取文件在服务器存储的ID（taskID）
	private SyncUploadTaskInfo syncUploadFirstRequest;

	// 新文件上传或断点续传时用于将文件字节流第二次写入服务器的请求
	private PcUploadFile pcUpLoadRequest;

	public PutFileToURL(Object obj, McsTransListener listener, String rPath, String lPath, String id, String contentId, McsTransNode.Oper oper) {
		init(obj, listener, rPath, lPath, id, contentId, oper);
	}

	@Override
	public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam callback) {

		// Any event that arrives after cancel or pause is dropped: result is not copied and no
		// listener event is fired.
		if (status == McsStatus.canceled || status == McsStatus.paused) {
			Logger.w(TAG, "mcsCallback, curStatus = " + status + ", requestID = " + ((McsBaseRequest) request).curReqestID + ", event = " + event);
			// A progress event after pause or cancel means the transfer is still streaming, so the
			// request is cancelled here as well.
			if (event == McsEvent.progress) {
				request.cancel();
			}
		} else {
			// Copied before dispatch so that error details written by callback land in this
			// request's result object.
			result = ((McsBaseRequest)request).result;

			// Matching by identity means replies from a request that has since been replaced fall
			// through both branches and fire no event.
			if (request instanceof SyncUploadTaskInfo && request == syncUploadFirstRequest) {
				Logger.i(TAG, "断点续传第一阶段 返回结果");
				processSyncUploadFirstRequestResp(caller, event, callback);
			} else if (request instanceof PcUploadFile && request == pcUpLoadRequest) {
				Logger.i(TAG, "新文件或者断点续传上传第二阶段 返回结果");
				processPcUpLoadSecondRequestResp(caller, event, callback);

				// 避免暂停时，恢复无法用RESUME
				if (transOper == McsTransNode.Oper.NEW || transOper == McsTransNode.Oper.OVER_WRITE) {
					// This runs after any upload reply, errors included; e.g. a NEW upload that is
					// paused and then run again will query the task info and send only the missing
					// range.
					transOper = (McsTransNode.Oper.RESUME);
				}
			}
		}
		return 0;
	}

	// rPath 上传地址，lPath 本地文件路径，id 上传任务ID，oper 操作类型
	public void init(Object obj, McsTransListener listener, String rPath, String lPath, String id, String contentId, McsTransNode.Oper oper) {
		// If preInit refuses, no field is set and the node stays null, so exec must not be reached
		// in that case.
		if (preInit()) {
			Logger.i(TAG, "Input rPath = " + rPath + "\n lPath = " + lPath + "\n oper = " + oper);
			mInvoker = obj;
			transNode[0] = new McsTransNode();
			transNode[0].url = rPath;
			transNode[0].localPath = lPath;
			transNode[0].type = McsTransNode.Type.upload;
			transNode[0].id = id;
			transCallback = listener;

			this.contentID = contentId;
			localPath = lPath;
			transOper = oper;
			// Resets the retry budget that doNotRetry later consumes on error replies.
			initRetryTimes();
		}
	}

	private void parsePaths() {
		parserLocalPath(localPath);
	}

	/**
	 * Takes the text after the last '/', e.g. "/sdcard/a.txt" gives "a.txt"; a path with no slash,
	 * or one whose only slash is at index 0, leaves remoteName null.
	 */
	private void parserLocalPath(String lPath) {
		if (lPath != null) {
			int index = lPath.lastIndexOf("/");
			if (index > 0 && remoteName == null)
				remoteName = lPath.substring(index + 1);
		}

		Logger.d(TAG, "localPath = " + localPath + "\n" + "remoteFileName = " + remoteName);
	}

	@Override
	public void pause() {
		Logger.i(TAG, "停止任务请求发送");
		if (prePause()) {
			// 上传的状态机
			transNode[0].status = McsStatus.paused;
			if (syncUploadFirstRequest != null) {
				syncUploadFirstRequest.cancel();
				Logger.i(TAG, "syncUploadFirstRequest.cancel()");
			}
			if (pcUpLoadRequest != null) {
				pcUpLoadRequest.cancel();
				Logger.i(TAG, "pcUpLoadSencondRequest.cancel()");
			}
			// The paused event is fired only after both requests are cancelled.
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void exec() {
		if (preExec()) {
			// The started event is fired before the node is marked running; retryExec skips this
			// and calls execContinue directly.
			callback(McsEvent.started, null, null, null);
			transNode[0].status = McsStatus.running;
			Logger.i(TAG, "exec McsStatus.sending !");
			execContinue();
		}
	}

	private void execContinue() {
		// 上传的状态机
		parsePaths();
		switch (transOper) {
		case NEW:
			if (checkPath(localPath)) {
				createPcUploadFile();
				Logger.i(TAG, "NEW file first step send!");
			}
			break;
		case RESUME:
			// checkResumePath turns checkPath's boolean into 0 or -1; on failure checkPath has
			// already fired the error event.
			int res = checkResumePath(localPath);
			if (res == 0) {
				createSyncUploadFirstRequest();
				Logger.i(TAG, "断点续传第一阶段请求发送");
			}
			break;
		case OVER_WRITE:
			if (checkPath(localPath)) {
				createPcUploadFile();
				Logger.i(TAG, "覆盖上传第一阶段请求发送");
			}
			break;
		// Sends only the task-info query; its success reply ends the operation without uploading
		// unless the file is complete.
		case GET_INFO:
			if (checkPath(localPath)) {
				createSyncUploadFirstRequest();
				Logger.i(TAG, "获取信息 任务存在 第一阶段请求发送");
			}
			break;
		default:
			break;
		}
	}

	private void createSyncUploadFirstRequest() {
		if (syncUploadFirstRequest != null) {
			SyncUploadTaskInfo tempSyncUploadTaskInfo = syncUploadFirstRequest;
			// The new request is stored before the old one is cancelled, so any reply the
			// cancellation triggers fails the identity check in mcsCallback.
			syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker, PutFileToURL.this);
			tempSyncUploadTaskInfo.cancel();
		} else {
			syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker, PutFileToURL.this);
		}
		syncUploadFirstRequest.eventID = "IGNORE_EVENT";
		SyncUploadTaskInfoInput ginput = new SyncUploadTaskInfoInput();

		organizeRequestInput(ginput, transNode[0], transOper);
		syncUploadFirstRequest.input = ginput;
		syncUploadFirstRequest.send();

	}

	/**
	 * 构造文件字节流第二次写入服务器的请求
	 * 上传新文件或者断点续传上传第二阶段
	 */
	private void createPcUploadFile() {
		if (pcUpLoadRequest != null) {
			PcUploadFile tempPcUploadFile = pcUpLoadRequest;
			pcUpLoadRequest = new PcUploadFile(mInvoker, PutFileToURL.this);
			tempPcUploadFile.cancel();
		} else {
			pcUpLoadRequest = new PcUploadFile(mInvoker, PutFileToURL.this);
		}
		PcUploadFileInput input = new PcUploadFileInput();
		organizeRequestInput(input, transNode[0], transOper);
		pcUpLoadRequest.input = input;
		// With no URL the request is built but never sent, and the operation fails with an
		// illegal-input error.
		if (transNode[0].url != null) {
			pcUpLoadRequest.send();
			Logger.d(TAG, "pcUpLoadSencondRequest.getinput = " + pcUpLoadRequest.input.toString());
			Logger.i(TAG, "文件上传第二阶段上传发送");
		} else {
			// 上传地址为空，任务失败
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			if (transCallback != null) {
				// httpCode is cleared only when a listener exists, the same condition under which
				// the error event is sent.
				result.httpCode = null;
				String desc = "remoteUrl is null";
				callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
			}
			Logger.i(TAG, "文件上传第二阶段上传 URL 为空");
		}
	}
	
	/**
	 * Each of the three failures (empty path, missing file, directory) marks both statuses failed,
	 * fires an error event and returns false.
	 */
	private boolean checkPath(String lPath) {
		boolean result = false;
		if(StringUtil.isNullOrEmpty(lPath)) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			String desc = "localPath is null";
			Logger.e(TAG, desc);
			callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
		} else {
			File file = new File(lPath);
			if(!file.exists()) {
				status = McsStatus.failed;
				transNode[0].status = McsStatus.failed;
				String desc = "localPath is not exists ";
				Logger.e(TAG, desc);
				callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
			} else if(file.isDirectory()) {
				status = McsStatus.failed;
				transNode[0].status = McsStatus.failed;
				String desc = "localPath should be <path + fileName> ";
				Logger.e(TAG, desc);
				callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
			} else {
				result = true;
			}
		}
		return result;
	}
	
	private int checkResumePath(String lPath) {
		if(checkPath(lPath)) {
			return 0;
		} else {
			return -1;
		}
	}

	@Override
	public void cancel() {
		// Like pause, but the statuses and the event are canceled, and mcsCallback then drops all
		// later replies.
		if (preCancel()) {
			transNode[0].status = McsStatus.canceled;
			if (syncUploadFirstRequest != null) {
				syncUploadFirstRequest.cancel();
			}

			if (pcUpLoadRequest != null) {
				pcUpLoadRequest.cancel();
			}
			Logger.i(TAG, "取消任务请求发送");
			callback(McsEvent.canceled, null, null, null);
		}

	}

	private void organizeRequestInput(McsInput data, McsTransNode tNode, McsTransNode.Oper op) {
		long uploadFileSize = 0;
		String isUploadStr;
		if (data instanceof PcUploadFileInput) {
			((PcUploadFileInput) data).url = tNode.url;
			StringBuilder contentType = new StringBuilder(128);
			contentType.append("*/*;name=");
			contentType.append(utf8String(remoteName.trim()));
			((PcUploadFileInput) data).contentType = contentType.toString();
			((PcUploadFileInput) data).localFilePath = tNode.localPath;
			((PcUploadFileInput) data).uploadTaskID = tNode.id;
			// The size is read from disk each time a request is built, so the range matches the
			// file as it is at send time.
			uploadFileSize = FileUtil.getFileLength(tNode.localPath);
			((PcUploadFileInput) data).contentSize = String.valueOf(uploadFileSize);
			// 上传请求range参数和contentLength参数设置
			switch (op) {
			// Whole-file upload: a 1000-byte file gives range "0-999" and contentLength "1000".
			case NEW:
			case OVER_WRITE:
				Logger.i(TAG, "organizeRequestInput PcUploadFileInput OVER_WRITE or NEW");
				((PcUploadFileInput) data).range = "0-" + (uploadFileSize - 1);
				((PcUploadFileInput) data).contentLength = String.valueOf(uploadFileSize);
				break;
			case RESUME:
				Logger.i(TAG, "organizeRequestInput PcUploadFileInput RESUME");
				// Only reached after a successful task-info reply, so the output exists; pgs is
				// the byte count already stored, e.g. pgs "400" and a 1000-byte file give range
				// "400-999" and contentLength "600".
				isUploadStr = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs;
				Logger.i(TAG, "isUploadStr = " + isUploadStr + "  uploadFileSize = " + uploadFileSize);
				((PcUploadFileInput) data).range = isUploadStr + "-" + (uploadFileSize - 1);
				((PcUploadFileInput) data).contentLength = isUploadStr == null ? String.valueOf(uploadFileSize) : String.valueOf(uploadFileSize - Long.valueOf(isUploadStr));

				break;
			default:
				break;
			}
		} else if (data instanceof SyncUploadTaskInfoInput) {
			Logger.i(TAG, "organizeRequestInput SyncUploadTaskInfoInput");
			((SyncUploadTaskInfoInput) data).account = McsConfig.get("user_account");
			LiteTaskInfo[] liteTaskInfo = new LiteTaskInfo[1];
			liteTaskInfo[0] = new LiteTaskInfo();
			liteTaskInfo[0].taskID = tNode.id;
			liteTaskInfo[0].contentID = contentID;
			((SyncUploadTaskInfoInput) data).taskList = liteTaskInfo;
		}

	}

	private String utf8String(String str) {
		if(str != null) {
			try {
				// The bytes come from the platform default charset and are read back as
				// ISO-8859-1, one char per byte, so under a UTF-8 default "é" becomes two chars.
				return new String(str.getBytes(), "ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void processSyncUploadFirstRequestResp(Object caller, McsEvent event, McsParam callback) {
		Logger.i(TAG, "current event = " + status + "\n callback event = " + event);
		switch (event) {

		case success:
			saveSyncUploadFirstRequestResp();
			// If the server already holds as many bytes as the local file has, the operation
			// succeeds here without an upload stage, whatever the operation kind.
			if (transNode[0].completeSize == new File(localPath).length()) {
				transNode[0].status = McsStatus.succeed;
				status = McsStatus.succeed;
				callback(McsEvent.success, null, null, callback);
			} else if (transOper == McsTransNode.Oper.RESUME) {
				createPcUploadFile();//断点续传第二阶段
			} else if (transOper == McsTransNode.Oper.GET_INFO) {
				// 仅获取信息
				transNode[0].status = McsStatus.succeed;
				status = McsStatus.succeed;
				if (transCallback != null) {
					// Unlike callback, this passes the replying caller rather than mInvoker, along
					// with the original event and the reply param.
					transCallback.onMcsTransEvent(caller, PutFileToURL.this, event, callback, transNode);
				}
			}
			break;
		case error:
			// doError is called only when doNotRetry reports that no retry is left.
			if (doNotRetry(null, true)) {
				doError();
			}
			Logger.i(TAG, "断点续传第一阶段 异常");
			break;
		default:
			break;
		}
	}

	/**
	 * 保存第一阶段上传信息用于第二阶段提交数据使用
	 */
	private void saveSyncUploadFirstRequestResp() {
		// The server's task ID replaces the node id, and pgs is parsed as a long, so a reply that
		// is not numeric throws here.
		transNode[0].id = syncUploadFirstRequest.output.uploadInfos[0].taskID;
		transNode[0].completeSize = Long.valueOf(syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs);

	}

	/**
	 * 处理文件写入服务器的响应
	 */
	private void processPcUpLoadSecondRequestResp(Object caller, McsEvent event, McsParam callback) {
		Logger.i(TAG, "current event = " + status + "\n callback event = " + event);
		switch (event) {

		case success:
			transNode[0].status = McsStatus.succeed;
			status = McsStatus.succeed;
			callback(McsEvent.success, null, null, callback);

			break;

		case error:
			if (doNotRetry(null, true)) {

				doError();
			}
			break;
		case progress:
			// Each progress reply marks the node running again and passes the reply param on to
			// the listener.
			transNode[0].status = McsStatus.running;
			status = McsStatus.running;
			callback(McsEvent.progress, null, null, callback);
			break;
		default:
			break;
		}

	}

	@Override
	protected void callback(McsEvent event, McsError error, String desc, McsParam callback) {

		// Error code and text are stored in result only for error events; other events leave
		// earlier values as they are.
		if (event == McsEvent.error) {
			result.mcsError = error;
			result.mcsDesc = desc;
		}

		if (transCallback != null) {
			transCallback.onMcsTransEvent(mInvoker, PutFileToURL.this, event, callback, transNode);
		}
	}

	/**
	 * 插队 仅用于文件上传 已处于等待状态时不再重复处理
	 */
	@Override
	public void hangup() {
		// Returning early here keeps the listener from being told about the pending state twice.
		if (status == McsStatus.pendding) {
			Logger.d(TAG, "putfile current status is pendding, donot callback again.");
			return ;
		}
		NetMonitor.refresh(true);
		Logger.d(TAG, "putfile status turn to pendding.");
		super.hangup();
	}

	@Override
	public void retryExec() {
		// Retries only when not pending and not already paused, canceled, succeeded or failed; it
		// re-runs the state machine without firing another started event.
		if (status == McsStatus.pendding || status == McsStatus.canceled || status == McsStatus.succeed || status == McsStatus.paused || status == McsStatus.failed) {
			Logger.d(TAG, "putfile current status is " + status + ", donot retry again.");
		} else {
			transNode[0].status = McsStatus.running;
			Logger.i(TAG, "exec McsStatus.sending !");
			execContinue();
		}
	}
}
