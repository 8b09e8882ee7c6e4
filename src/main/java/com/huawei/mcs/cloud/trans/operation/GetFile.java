/*
 * Downloads one remote file as a chain of asynchronous steps that share a single McsTransNode,
 * which the listener receives with every event. exec, or retryExec, checks the local and remote
 * paths, then asks SetFolderPreset to save the remote path. Its setPresetSuccess callback looks up
 * the file node in the cache database and sends a DownloadRequest to get a URL. With GET_INFO the
 * URL is the result; otherwise a PcDownloadFile request writes the file starting at the resume
 * offset. mcsCallback only routes responses from the current request instances, and pause and
 * cancel stop both requests.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.api.trans.McsTransNode.Oper;
import com.huawei.mcs.api.trans.McsTransNode.Type;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset.SetFolderPresetListener;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.request.DownloadRequest;
import com.huawei.mcs.cloud.trans.request.PcDownloadFile;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

/**
 * <p>
 * Title: 下载文件
 * </p>
 */
public class GetFile extends McsBaseOperation implements SetFolderPresetListener
{
	private static final String TAG = "GetFile";
	
	private McsTransListener transCallback;
	
	/**
	 * A one-element array so the same node can go to the listener with every event. The
	 * constructor creates the node before init runs.
	 */
	private McsTransNode[] transNode = new McsTransNode[1];
	
	private Oper mTransOper;
	
	private String mRemotePath;
	
	private String mLocalPath;
	
	private DownloadRequest downloadRequest;
	
	private PcDownloadFile pcDownloadFile;
	
	/**
	 * Stays null unless setShareID is called. Together with shareParentID it is copied into the
	 * download-link request, so setShareID must come before that request is sent.
	 */
	private String fullPathInID = null;	
	
	private String shareParentID = null;
	
	private String mEventID;//传进来的入口对应的event
	
	public GetFile(Object invoker, McsTransListener callback, String remotePath, String localPath, Oper oper)
	{
		transNode[0] = new McsTransNode();
		
		// init leaves every field unset and returns early when preInit returns false.
		init(invoker, callback, remotePath, localPath, oper);
	}
	
	public void init(Object invoker, McsTransListener callback, String remotePath, String localPath, Oper oper)
	{
		Logger.i(TAG, "init, Input mRemotePath = " + remotePath + "; mLocalPath = " + localPath + "; mTransOper = " + oper);
		
		if (!preInit())
		{
			return;
		}
		
		status = McsStatus.waitting;
		mInvoker = invoker;
		transCallback = callback;
		mRemotePath = remotePath;
		mLocalPath = localPath;
		mTransOper = oper;
		transNode[0].type = McsTransNode.Type.download;
		
		//初始化重试次数
        initRetryTimes();
	}
	
	/**
    *传进来的入口对应的event
	* @param eventID eventID
	*/
    public void setEventID(String eventID)
    {
        this.mEventID = eventID;
    }

	@Override
	public void exec()
	{
		if (!preExec())
		{
			return;
		}
		transNode[0].status = McsStatus.running;
		
		// 无论是获取下载链接还是需要下载文件，都需要本地路径
		if (!processLocalPath())
		{
			return;
		}
		// The local path is checked first, so a bad local path is reported even when the remote
		// path is also null.
		if (null == mRemotePath)
		{
			this.status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			String desc = "remotePath is null";
			Logger.e(TAG, desc);
			callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
			return;
		}

		// The download continues only when this object's setPresetSuccess is called; exec itself
		// sends no request.
		SetFolderPreset setFolderPreset = new SetFolderPreset();
		setFolderPreset.saveFolderPreset(new String[] { mRemotePath }, this);
	}

	private void execContinue()
	{
		// Fails with FsNotFound unless the cache database holds a node for mRemotePath. That
		// node's id becomes the contentID of the request.
		if (!processRemotePath())
		{
			return;
		}
		
		sendDwonloadRequestReq();
	}

	private void sendDwonloadRequestReq()
	{
		// 发送下载链接请求
		DownloadRequestInput downloadRequestInput = new DownloadRequestInput();
		
		downloadRequestInput.contentID = transNode[0].file.id;
		downloadRequestInput.fileVersion = -1;
		downloadRequestInput.msisdn = McsConfig.get("user_account");
		downloadRequestInput.ownerMsisdn = McsConfig.get("user_account");
		downloadRequestInput.path = fullPathInID;
		downloadRequestInput.entryShareCatalogID = shareParentID;
		
		// The new request is assigned before the old one is cancelled. Anything the old instance
		// reports afterwards no longer matches downloadRequest, so mcsCallback drops it.
		if (null != downloadRequest)
		{
			DownloadRequest tempDownloadRequest = downloadRequest;
			downloadRequest = new DownloadRequest(mInvoker, this);
			tempDownloadRequest.cancel();
		}
		else
		{
			downloadRequest = new DownloadRequest(mInvoker, this);
		}
		
		if(mTransOper == Oper.GET_INFO
				|| mTransOper == Oper.RESUME)
		{
			//这两种情形在Uploader中都不需要埋点记录
			downloadRequest.eventID = "IGNORE_EVENT";
		}
		else
		{
			// With NEW or any other oper apart from GET_INFO and RESUME, the caller's event ID is
			// passed on; it may be null if setEventID was never called.
			downloadRequest.eventID = mEventID;
		}
		
		downloadRequest.input = downloadRequestInput;
		downloadRequest.send();
	}

	@Override
	public void pause()
	{
		if (!prePause())
		{
			return;
		}
		
		transNode[0].status = McsStatus.paused;
		
		// Whichever requests exist are cancelled, and a paused event is reported even when neither
		// had been sent yet.
		if (null != downloadRequest)
		{
			//调用cancel方法，暂停请求
			downloadRequest.cancel();
		}
		
		if(null != pcDownloadFile)
		{
		    pcDownloadFile.cancel();
		}
		
		callback(McsEvent.paused, null, null, null);
	}

	@Override
	public void cancel()
	{
		if (!preCancel())
		{
			return;
		}
		
		// Mirrors pause, but marks the node canceled and reports a canceled event.
		transNode[0].status = McsStatus.canceled;
		
		if (null != downloadRequest)
		{
			downloadRequest.cancel();
		}
		
		if(null != pcDownloadFile)
        {
            pcDownloadFile.cancel();
        }
		
		callback(McsEvent.canceled, null, null, null);
	}

	private boolean processRemotePath()
	{
		McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(mRemotePath);
		
		if (null == fileNode)
		{
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			String desc = "File is not found. ";
			Logger.e(TAG, desc);
			callback(McsEvent.error, McsError.FsNotFound, desc, null);
			return false;
		}
		transNode[0].file = fileNode;
		
		return true;
	}
	
	private boolean processLocalPath()
	{
		if (StringUtil.isNullOrEmpty(mLocalPath))
		{
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			String desc = "localPath is null";
			Logger.e(TAG, desc);
			callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
			return false;
		}
		
		File localFile = new File(mLocalPath);
		
		// 本地文件路径指向了一个文件夹，是非法的，外部应该到一个具体的文件，若是告知要下载的文件名称和文件所在文件夹进行合成
		if (localFile.isDirectory())
		{
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			String desc = "localPath should be <path + fileName> ";
			Logger.e(TAG, desc);
			callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
			return false;
		}
		
		if (localFile.exists())
		{
			// With RESUME, an existing 200-byte file gives completeSize 199. The range then
			// becomes "bytes=199-" and writing starts at offset 199, so the last byte is fetched
			// again.
			if (Oper.NEW == mTransOper)
			{
				status = McsStatus.failed;
				transNode[0].status = McsStatus.failed;
				String desc = "localPath already exist, but oper can't be NEW ";
				Logger.e(TAG, desc);
				callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
				return false;
			}
			else if (Oper.RESUME == mTransOper)
			{
				//设置续传偏移量：本地文件长度减1，空文件为0
				transNode[0].completeSize = localFile.length() == 0L ? 0L : localFile.length() - 1;
			}
			else
			{
				// Any other oper, such as GET_INFO, starts from offset 0 even when the file
				// exists.
				transNode[0].completeSize = 0L;
			}
		}
		else
		{
			transNode[0].completeSize = 0L;
		}

		transNode[0].localPath = mLocalPath;
		
		return true;
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam)
	{
		// While canceled or paused, events are dropped and the handlers are not run. A progress
		// event also cancels the request that sent it.
		if (McsStatus.canceled == status || McsStatus.paused == status)
		{
			Logger.w(TAG, "mcsCallback, curStatus = " + status
					+ ", requestID = " + ((McsBaseRequest)request).curReqestID+ ", event = " + event);
			
			//已取消或暂停时仍收到进度回调，取消该请求
			if (McsEvent.progress == event)
			{
				request.cancel();
			}
			
            return 0;
        }
		
		// result is taken from every request that reaches this point, and the handlers' callbacks
		// report its error and description.
		result = ((McsBaseRequest) request).result;

		if (request instanceof DownloadRequest)
		{
			// Matching by identity drops late events from a request instance that has been
			// replaced.
			if (request == downloadRequest)
			{
				handlerDownloadRequestRes(invoker, event, mcsParam);
			}
		}
		else if(request instanceof PcDownloadFile)
		{
		    if(request == pcDownloadFile)
		    {
		        handlerPcDownloadFileRes(invoker, event, mcsParam);
		    }
		}

		return 0;
	}

	private void handlerPcDownloadFileRes(Object invoker, McsEvent event, McsParam mcsParam)
    {
        switch (event)
        {
            case progress:
            {
            	// 非运行状态下的进度回调不上报
            	if (McsStatus.running != status)
            	{
            		Logger.e(TAG, "handlerPcDownloadFileRes, event = progress, curStatu = " + status);
            		break;
            	}

            	// 总大小未知时使用文件节点中的大小
            	if (mcsParam.paramLong[1] == 0)
            	{
            		// The total size in paramLong[1] is filled in place, so the listener sees the
            		// size from the file node instead of 0.
            		mcsParam.paramLong[1] = transNode[0].file.size;
            	}

            	callback(event, result.mcsError, result.mcsDesc, mcsParam);
            }
            break;
            case success:
            {
            	transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                callback(event, result.mcsError, result.mcsDesc, mcsParam);
            }
            break;
            case error:
            {
                // doError runs only when doNotRetry returns true; otherwise this method reports
                // nothing for the error.
                if(doNotRetry(null, true))
                {
                    doError();
                }
            }
            break;
            
            default:
                break;
        }
    }
	
	private void handlerDownloadRequestRes(Object invoker, McsEvent event, McsParam mcsParam)
	{
		switch (event)
		{
			case success:
			{
			    handlerDownloadRequestSuccess(invoker, event, mcsParam);
                break;
			}
			case error:
			{
			    if(doNotRetry(null, true))
			    {
			        doError();
	            }
				break;
			}
			default:
				break;
		}
	}

	private void handlerDownloadRequestSuccess(Object invoker, McsEvent event, McsParam mcsParam)
    {
        // The URL is stored on the node in every case, so with GET_INFO the listener reads it from
        // transNode after the success event.
        transNode[0].url = downloadRequest.output.downloadURL;
        
        if(mTransOper == Oper.GET_INFO)
        {
            transNode[0].status = McsStatus.succeed;
            status = McsStatus.succeed;
            callback(event, result.mcsError, result.mcsDesc, mcsParam);
        }
        else{
            sendPcDownloadFileReq();
        }
    }

	private void sendPcDownloadFileReq()
	{
		PcDownloadFileInput pcDownloadFileInput = new PcDownloadFileInput();
		pcDownloadFileInput.url = transNode[0].url;
		pcDownloadFileInput.localFilePath = transNode[0].localPath;
		
		// Opers other than RESUME send no range. Their write offset is still completeSize, which
		// processLocalPath set to 0 for them.
		if(mTransOper == Oper.RESUME)
		{
			//Range 从续传偏移量开始到文件末尾，例如"bytes=200-"
			StringBuffer range = new StringBuffer("bytes=");
			range.append(transNode[0].completeSize).append("-");
			pcDownloadFileInput.range = range.toString();
		}
		
		//本地文件写入偏移量
		pcDownloadFileInput.localFileOffset = transNode[0].completeSize;
		
		// Replaced and cancelled in the same order as downloadRequest, so events from the old
		// instance fail the identity check in mcsCallback.
		if(null != pcDownloadFile)
		{
		    PcDownloadFile tempPcDownloadFile = pcDownloadFile;
			pcDownloadFile = new PcDownloadFile(mInvoker, this);
			tempPcDownloadFile.cancel();
		}
		else
		{
		    pcDownloadFile = new PcDownloadFile(mInvoker, this);
		}
		
		pcDownloadFile.input = pcDownloadFileInput;
		
		Logger.d(TAG, "sendPcDownloadFileReq, range = " + pcDownloadFileInput.range);

		pcDownloadFile.send();
	}

	@Override
	protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam)
	{
		// Only error events overwrite the shared result; other events pass it on unchanged along
		// with the node array.
		if (mcsEvent == McsEvent.error)
		{
			result.mcsError = mcsError;
			result.mcsDesc = mcsDesc;
		}

		if (transCallback != null)
		{
			transCallback.onMcsTransEvent(mInvoker, this, mcsEvent, mcsParam, transNode);
		}
	}
	
	public void setShareID(String fullPathInIDTemp, String shareParentIDTemp){
		this.fullPathInID = fullPathInIDTemp;
		this.shareParentID = shareParentIDTemp;
	}
	
	@Override
	public void setPresetSuccess()
	{
		execContinue();
	}
	
	@Override
	public void hangup()
	{
		// While already pending, both the network refresh and super.hangup are skipped, so the
		// pending transition is not reported twice.
		if (status == McsStatus.pendding) {
			Logger.d(TAG , "getfile current status is pendding, donot callback again.");
		}else {
			
			NetMonitor.refresh(true);		
			
			Logger.d(TAG , "getfile status turn to pendding.");
			
			super.hangup();
		}
	}
	
	@Override
	public void retryExec()
	{
		// Retrying goes ahead only from states not listed here, such as waiting or running.
		if (status == McsStatus.pendding 
			|| status == McsStatus.canceled 
			|| status == McsStatus.succeed
			|| status == McsStatus.paused
			|| status == McsStatus.failed) {
			
			Logger.d(TAG , "getfile current status is " + status + ", donot retry again.");
			
			return;
		}
		
		Logger.d(TAG , "mLocalPath = " + mLocalPath);
		
		File tempFile = new File(mLocalPath);
		// Oper is worked out again from the disk, except for GET_INFO, which is kept. An existing
		// partial file switches to RESUME, so processLocalPath does not reject it as NEW and the
		// download continues from the file length minus one.
		mTransOper = mTransOper == Oper.GET_INFO ? Oper.GET_INFO : (tempFile.exists() ? Oper.RESUME : Oper.NEW);
		
		Logger.d(TAG , "mTransOper = " + mTransOper);
		
		// The node goes back to running before the path checks, and any check that fails sets it
		// to failed again.
		transNode[0].status = McsStatus.running;
		if (!processLocalPath())
		{
			return;
		}
		
		if (null == mRemotePath)
		{
			this.status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			String desc = "remotePath is null";
			Logger.e(TAG, desc);
			callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
			return;
		}

		// As in exec, the rest of the retry happens in setPresetSuccess, which looks up the file
		// node again and sends a new download-link request.
		SetFolderPreset setFolderPreset = new SetFolderPreset();
		setFolderPreset.saveFolderPreset(new String[] { mRemotePath }, this);
	}
	
}
