/*
 * Downloads a thumbnail of a cloud file to a local path in chained steps. exec checks the
 * operation and the local path, then asks SetFolderPreset to save a preset for the remote path,
 * with this object as its listener. Only setPresetSuccess continues: it looks up the file node by
 * remote path in the cache, picks the big or small thumbnail URL, and sends a PcDownloadFile
 * request with an optional Range. Request events come back through mcsCallback, and every event
 * reaches the McsTransListener along with a one-element McsTransNode array holding status, file,
 * URL and offsets.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.request.PcDownloadFile;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

/**
 * 下载缩略图到本地
 * 
 */
public class GetThumb extends McsBaseOperation implements
        SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "GetThumb";

    /**
     * This path is the cache lookup key in processRemotePath and the single entry passed to
     * SetFolderPreset.
     */
    private String mRemotePath;

    private String mLocalPath;

    private McsTransNode.Oper mTransOper;

    private McsTransListener transCallback;

    /**
     * bigThumb selects bigThumbURL and smallThumb selects thumbnailURL. Any other value leaves the
     * node's url unchanged, and if that is empty, sending fails with "url is null".
     */
    private McsFileNode.ThumbType mThumbType;

    private McsTransNode[] transNode = new McsTransNode[1];

    /**
     * A new instance is made on each send. pause and cancel cancel it only if one exists.
     */
    private PcDownloadFile pcDownloadFile;

    /**
     * 构造
     * 
     * @param invoker
     * @param callback
     * @param remotePath
     * @param localPath
     * @param oper
     * @param thumbType
     */
    public GetThumb(Object invoker, McsTransListener callback,
            String remotePath, String localPath,
            McsTransNode.Oper oper,
            McsFileNode.ThumbType thumbType) {
        // The node must exist before init runs, because init writes its type.
        transNode[0] = new McsTransNode();
        init(invoker, callback, remotePath, localPath, oper, thumbType);
    }

    /**
     * 初始化
     * 
     * @param invoker
     * @param callback
     * @param remotePath
     * @param localPath
     * @param oper
     * @param thumbType
     */
    public void init(Object invoker, McsTransListener callback,
            String remotePath, String localPath, McsTransNode.Oper oper,
            McsFileNode.ThumbType thumbType) {
        // When preInit() returns false, no field is assigned.
        if (!preInit()) {
            return;
        }
        mInvoker = invoker;
        transCallback = callback;
        mRemotePath = remotePath;
        mLocalPath = localPath;
        mTransOper = oper;
        mThumbType = thumbType;
        transNode[0].type = McsTransNode.Type.download;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }

        // GET_INFO is rejected with IllegalInputParam. Other operations mark the node running and
        // continue only if the local path is accepted.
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

            // The remote path is checked only after the local path passes. A null remote path is
            // rejected, but an empty string still goes on to the preset step.
            if (processLocalPath()) {
                if (mRemotePath == null) {
                    status = McsStatus.failed;
                    transNode[0].status = McsStatus.failed;
                    String desc = "remotePath is null";
                    Logger.e(TAG, desc);
                    callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
                } else {
                    // The download does not start here. It begins only from setPresetSuccess, so
                    // nothing is sent until the preset step reports success.
                    SetFolderPreset setFolderPreset = new SetFolderPreset();
                    setFolderPreset.saveFolderPreset(new String[] {mRemotePath}, this);
                }
            }
        }

    }

    /**
     * 继续执行
     */
    private void execContinue() {
        // A failed cache lookup reports FsNotFound and stops before any request is built.
        if (processRemotePath()) {
            // pcdownload file
            sendPcDownloadFileReq();
        }
    }

    @Override
    public void pause() {
        // 入参校验
        if (!prePause()) {
            return;
        }
        // The node is marked paused before the request is cancelled, and the paused event is sent
        // even if no request was ever made.
        transNode[0].status = McsStatus.paused;

        if (pcDownloadFile != null) {
            pcDownloadFile.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        // 入参校验
        if (!preCancel()) {
            return;
        }
        // The node is marked canceled before the request is cancelled, and the canceled event is
        // sent whether or not a request existed.
        transNode[0].status = McsStatus.canceled;

        if (pcDownloadFile != null) {
            pcDownloadFile.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    // ////////////////////// 参数校验///////////////////////////////////////
    /**
     * 校验remotePath,并获取缩略图url
     * 
     * @return
     */
    private boolean processRemotePath() {

        // The file node comes from CacheDbUtil by remote path, so a file missing there fails with
        // FsNotFound. The node's file is set before the URL is chosen.
        McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(mRemotePath);
        if (fileNode == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "File is not found. ";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.FsNotFound, desc, null);
            return false;
        }

        transNode[0].file = fileNode;

        switch (mThumbType) {
            case bigThumb:
                transNode[0].url = fileNode.bigThumbURL;
                break;
            case smallThumb:
                transNode[0].url = fileNode.thumbnailURL;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 处理localPath
     * 
     * @return
     */
    private boolean processLocalPath() {
        // Each failed check sets both status fields, reports IllegalInputParam and returns false,
        // so the preset step is never started.
        if (StringUtil.isNullOrEmpty(mLocalPath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return false;
        }

        // 1、localPath不能是目录
        File localFile = new File(mLocalPath);
        if (localFile.isDirectory()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath should be <path + fileName> ";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);

            return false;
        }

        // Resuming keeps a one-byte margin. A 1,000-byte file gives completeSize 999, and a file
        // of 0 or 1 byte restarts from 0.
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
                // 重新从服务器获取最后1个字节
                if (localFile.length() > 1) {
                    transNode[0].completeSize = localFile.length() - 1;
                } else {
                    transNode[0].completeSize = 0;
                }
            } else {
                transNode[0].completeSize = 0;
            }

        } else { // local路径对应的文件不存在
            transNode[0].completeSize = 0;

        }
        // The path is stored on the node only after every check passes, and sendPcDownloadFileReq
        // reads it from there.
        transNode[0].localPath = mLocalPath;
        return true;
    }

    // //////////////////////////////////////////////////////////////////////
    // 回调
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
            McsParam mcsParam) {
        // The request's result replaces this operation's result before dispatch, so the error code
        // and description forwarded on progress and success come from the request. The cast
        // requires every request arriving here to be a McsBaseRequest.
        result = ((McsBaseRequest) request).result;
        handlerPcDownloadFileRes(invoker, event, mcsParam);
        return 0;
    }

    /**
     * pcdownload file回调
     * 
     * @param invoker
     * @param event
     * @param mcsParam
     */
    private void handlerPcDownloadFileRes(Object invoker, McsEvent event,
            McsParam mcsParam) {
        // Progress is forwarded only while the inherited status is running. Errors go straight to
        // doError with no retry check.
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
            doError();
            break;

        default:
            break;
        }

    }

    /**
     * 发送 pcDownloadFile请求
     */
    private void sendPcDownloadFileReq() {
        PcDownloadFileInput pcDownloadFileInput = new PcDownloadFileInput();
        // url为空
        if (StringUtil.isNullOrEmpty(transNode[0].url)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "url is null";
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            Logger.e(TAG, desc);
            return;
        }
        pcDownloadFileInput.url = transNode[0].url;
        pcDownloadFileInput.localFilePath = transNode[0].localPath;
        // The Range is added only for RESUME, so an offset of 999 gives "bytes=999-".
        // localFileOffset is always set, and it is nonzero only for RESUME with a file larger than
        // one byte, because every other path sets completeSize to 0.
        if (mTransOper == McsTransNode.Oper.RESUME) {
            StringBuffer range = new StringBuffer("bytes=");
            range.append(transNode[0].completeSize).append("-");
            // 添加断点
            pcDownloadFileInput.range = range.toString();
        }
        pcDownloadFileInput.localFileOffset = transNode[0].completeSize;

        // The new request replaces the previous one, so pause and cancel act on the latest send.
        // This operation receives its callbacks.
        pcDownloadFile = new PcDownloadFile(mInvoker, this);
        pcDownloadFile.input = pcDownloadFileInput;

        Logger.d(TAG, "sendPcDownloadFileReq, range = " + pcDownloadFileInput.range);
        pcDownloadFile.send();

    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError,
            String mcsDesc, McsParam mcsParam) {
        Logger.d(TAG, "callback...");
        // Only error events write into result. The whole node array goes to the listener when one
        // is set.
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
     * This SetFolderPresetListener hook is the only route from exec to the download.
     */
    @Override
    public void setPresetSuccess() {
        execContinue();
    }

}
