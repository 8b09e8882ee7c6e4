/*
 * Downloads a file from a URL to a local file path using the shared transfer HTTP client, and
 * reports each state change to a McsTransListener with a one-element McsTransNode array. init
 * stores the request. exec checks the operation and the local path, then sendTepDownloadReq builds
 * a DownloadRequest and queues it with a TransTepCallback that points back to this object. Events
 * from that request arrive in mcsCallback. pause and cancel stop the queued request by its ID.
 * retryExec repeats the same path, choosing RESUME when the local file already exists.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.callback.TransTepCallback;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.component.net.http.DownloadRequest;
import com.huawei.tep.component.net.http.HttpConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

/**
 * 实现从Url地址下载存储到本地地址
 * 
 */
public class GetFileFromURL extends McsBaseOperation {

    private static final String TAG = "GetFileFromURL";

    private String mUrl; // 同步的URL

    private String mLocalPath; // 本地地址

    /**
     * Set by the caller, but retryExec overwrites it with RESUME or NEW depending on whether the
     * local file exists.
     */
    private McsTransNode.Oper mTransOper;

    private McsTransListener transCallback;

    /**
     * The same array goes to the listener on every event, and its status, type, completeSize and
     * localPath track this download.
     */
    private McsTransNode[] transNode = new McsTransNode[1];

    /**
     * Assigned only after the URL check passes, so pause and cancel skip the network cancel while
     * it is still null.
     */
    private DownloadRequest downloadRequest;
    
    /**
     * 构造
     * 
     * @param invoker
     * @param callback
     * @param url
     * @param localPath
     * @param oper
     */
    public GetFileFromURL(Object invoker, McsTransListener callback, String url,
            String localPath, McsTransNode.Oper oper) {
        // The node must exist before init runs, because init writes its type.
        transNode[0] = new McsTransNode();
        init(invoker, callback, url, localPath, oper);
    }

    /**
     * 初始化
     * 
     * @param invoker
     * @param callback
     * @param url
     * @param localPath
     * @param oper
     */
    public void init(Object invoker, McsTransListener callback, String url,
            String localPath, McsTransNode.Oper oper) {
        // When preInit() returns false, no field is assigned and the previous values stay in
        // place.
        if (!preInit()) {
            return;
        }
        mInvoker = invoker;
        transCallback = callback;
        mUrl = url;
        mLocalPath = localPath;
        mTransOper = oper;
        transNode[0].type = McsTransNode.Type.download;
        initRetryTimes();

    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }

        // GET_INFO fails at once with IllegalInputParam. Any other operation marks the node
        // running and sends only if the local path passes its checks.
        if (mTransOper == McsTransNode.Oper.GET_INFO) {
            // 不支持获取信息
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;

            String desc = "Not support this oper: GET_INFO";
            Logger.e(TAG, desc);

            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return;

        } else {
            transNode[0].status = McsStatus.running;

            if (processLocalPath()) {
                sendTepDownloadReq();
            }
            return;
        }

    }

    private void sendTepDownloadReq() {
        if (StringUtil.isNullOrEmpty(mUrl)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "url is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return;
        }

        // 通过Tep组件下载
        downloadRequest = new DownloadRequest();
        downloadRequest.setUsingTempDir(false);
        // 替换URL中的特殊字符
        downloadRequest.setRequestUrl(CommonUtil.replaceSpecialStrs(mUrl));
        downloadRequest.setFileName(mLocalPath);
        // With RESUME, the Range header starts at the completeSize computed by processLocalPath.
        // For a 1,000-byte local file that is 990, so the header is "bytes=990-", an open-ended
        // range.
        if (mTransOper == McsTransNode.Oper.RESUME) {
            StringBuffer range = new StringBuffer("bytes=");
            range.append(transNode[0].completeSize).append("-");
            downloadRequest.addRequestProperty("Range", range.toString());
            // 添加断点
            downloadRequest.setSupportBreakpoint(true);
        } else {
            downloadRequest.setSupportBreakpoint(false);
        }

        // The gzip setting is read from config on every send, so a change takes effect on the next
        // attempt.
        Boolean gzip = (Boolean) McsConfig.getObject("hiCloud_GZip_Download");
        if (gzip) {
            //强制压缩
            downloadRequest.setWriteWithGzip(true);
        } else {
            //强制不压缩
            downloadRequest.setWriteWithGzip(false);
        }

        // A missing transfer client fails with the generic McsError code rather than
        // IllegalInputParam, after the request object is already built.
        if (McsClient.getTransHttpClient() == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "httpClient is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.McsError, desc, null);
            return;
        }

        // The progress interval is set through a static HttpConfig call just before queuing, using
        // the Mcs_ProgressInterval config value.
        HttpConfig.setStateUpdateInterval((Integer) McsConfig
                .getObject("Mcs_ProgressInterval"));

        McsClient.getTransHttpClient().addRequest(downloadRequest,
                new TransTepCallback(this));
    }

    @Override
    public void pause() {
        // 入参校验
        if (!prePause()) {
            return;
        }
        // The node is marked paused before the network cancel. The paused event is sent even when
        // no request had been created.
        transNode[0].status = McsStatus.paused;

        if (McsClient.getTransHttpClient() != null && downloadRequest != null) {
            McsClient.getTransHttpClient().cancelRequest(downloadRequest.getRequestID());
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        // 入参校验
        if (!preCancel()) {
            return;
        }
        // The node is marked canceled before the request is stopped, and the canceled event is
        // sent whether or not a request existed.
        transNode[0].status = McsStatus.canceled;

        if (McsClient.getTransHttpClient() != null && downloadRequest != null) {
            McsClient.getTransHttpClient().cancelRequest(downloadRequest.getRequestID());
        }
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * 处理localPath
     * 
     * @return
     */
    private boolean processLocalPath() {
        // Each failed check sets both status fields, reports IllegalInputParam and returns false,
        // so no request is sent.
        if (StringUtil.isNullOrEmpty(mLocalPath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return false;
        }

        // localPath不能是目录
        File localFile = new File(mLocalPath);
        if (localFile.isDirectory()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath should be <path + fileName> ";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return false;
        }

        // Resuming keeps a 10-byte margin. A 1,000-byte file gives completeSize 990, and a file of
        // 10 bytes or less restarts from 0. An existing file under any other operation also starts
        // from 0.
        if (localFile.exists()) {
            if (mTransOper == McsTransNode.Oper.NEW) {
                // 新建的localPath不能存在
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                String desc = "localPath already exist, but oper can't be NEW ";
                Logger.e(TAG, desc);
                callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
                return false;
            } else if (mTransOper == McsTransNode.Oper.RESUME) {
                // 重新从服务器获取最后10个字节
                long size = localFile.length() - 10;
                if (size > 0) {
                    transNode[0].completeSize = size;
                } else {
                    transNode[0].completeSize = 0;
                }
            } else {
                transNode[0].completeSize = 0;
            }

        } else { // local路径对应的文件不存在
            transNode[0].completeSize = 0;
        }
        // The path is stored on the node only after every check passes.
        transNode[0].localPath = mLocalPath;
        return true;
    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError,
            String mcsDesc, McsParam mcsParam) {

        // Only error events write the error code and description into result. Other events pass
        // their values to the listener without storing them.
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (transCallback != null) {
            transCallback.onMcsTransEvent(mInvoker, this, mcsEvent, mcsParam,
                    transNode);
        }

    }

    /**
     * Progress is forwarded only while the inherited status is running, so updates after a pause
     * or cancel are dropped. An error reaches doError only when doNotRetry(null, false) returns
     * true, and otherwise nothing is reported here. The method always returns 0.
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
            McsParam mcsParam) {
      switch (event) {
      case progress:
          if (status == McsStatus.running) {
              callback(event, result.mcsError, result.mcsDesc, mcsParam);
          }
          break;

      case success:
          transNode[0].status = McsStatus.succeed;
          status = McsStatus.succeed;
          callback(event, result.mcsError, result.mcsDesc, mcsParam);
          break;
      case error:
          if (doNotRetry(null,false)){
              doError();
          }
          break;
      default:
          break;
      }

      return 0;
    }

	@Override
	public void retryExec() {
		// Runs only when the status is none of pendding, canceled, succeed, paused or failed.
		// Because an existing file switches the operation to RESUME, the rejection for NEW with an
		// existing file can't happen here. The download continues from the file's length minus 10.
		if (status != McsStatus.pendding
				&& status != McsStatus.canceled
				&& status != McsStatus.succeed
				&& status != McsStatus.paused
				&& status != McsStatus.failed) {
			Logger.d(TAG, "mLocalPath = " + mLocalPath);
			File tempFile = new File(mLocalPath);
			mTransOper = tempFile.exists() ? McsTransNode.Oper.RESUME : McsTransNode.Oper.NEW ;
			Logger.d(TAG, "mTransOper = " + mTransOper);
			transNode[0].status = McsStatus.running;

			if (processLocalPath()) {
				sendTepDownloadReq();
			}
		} else {
			Logger.d(TAG, "getfilefromurl current status is" + status + ", donot retry again.");
		}
	}
}
