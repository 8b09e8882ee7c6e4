/*
 * Uploads one local file to a cloud folder in two server stages and keeps a local task table so an
 * interrupted upload can resume. exec or retryExec resolves the target folder and may preset it
 * through SetFolderPreset; execContinue then sends either a new-file request or a resume query,
 * depending on the mode and any stored task row. mcsCallback routes each reply by matching it
 * against the current request fields, and most replies lead to a PcUploadFile request that sends
 * the byte range. On success the folder cache is updated, task rows are cleaned up and the single
 * shared transNode is reported to the listener.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.request.DelUploadtask;
import com.huawei.mcs.cloud.trans.request.PcUploadFile;
import com.huawei.mcs.cloud.trans.request.PcUploadFileRequest;
import com.huawei.mcs.cloud.trans.request.SyncUploadTaskInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * title: 上传文件任务
 * </p>
 */
public class PutFile extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    /**
     * 日志TAG
     */
    private static final String TAG = "PutFile";
    /**
     * While the file is hashed, a progress event is sent each time this many bytes (5 * 1024 *
     * 1024 = 5,242,880) have been read since the last report.
     */
    private static final int SIZE_INTERVAL = 5 * 1024 * 1024;

    // ====================输入字段//====================
    private String remotePath;
    /**
     * Requested mode, which changes during a run. execContinue turns NEW into RESUME when a task
     * row already exists. A RESUME without a task ID is turned back into NEW. OVER_WRITE without a
     * stored content ID becomes NEW inside organizeRequestInput. Later branches read the updated
     * value.
     */
    private McsTransNode.Oper transOper;
    private String localPath;

    // ====================输出字段//====================
    private McsTransNode[] transNode = new McsTransNode[1];

    // ====================中间字段//====================
    private String remoteFullPath;
    /**
     * Holds the parent folder path ending in "/", or, when remotePath does not start with "/", the
     * catalog ID taken unchanged. It is used for the folder preset, for every cache lookup and for
     * the ListDir refresh.
     */
    private String remotePathOrId;
    /**
     * Comes from setUploadName or from the last path segment. The parse methods only fill it while
     * it is null, so a name set before exec wins.
     */
    private String remoteName;
    /**
     * Stored task row found by parsePaths for the folder's cached ID and localPath. Null means no
     * earlier task exists, and that decides between the new-file path and the resume path.
     */
    private HiCloudSdkUploadTaskModel model;
    /**
     * Receives every event, both through callback and through the direct calls in the GET_INFO and
     * missing-URL branches.
     */
    private McsTransListener transCallback;
    private GetFileInfo getFileInfo;
    private ListDir listDir;
    /**
     * Sent as the path field of the new-file and resume inputs. It is only set through setShareID.
     */
    private String fullPathInID = null;
    /**
     * Created by option from the transfer node's ExifCreateTime field. It is then attached to
     * every later new-file input.
     */
    private Exif exif;
    private String mEventID;
    /**
     * MD5 hex digest computed while the new-file input is built. It is copied into the task row
     * and onto the file node.
     */
    private String mMd5File;

    // 新增文件第一阶段请求
    private PcUploadFileRequest pcUploadFirstRequest;
    // 断点续传第一阶段请求
    private SyncUploadTaskInfo syncUploadFirstRequest;
    // 新增文件或者断点续传上传第二阶段请求
    private PcUploadFile pcUpLoadSencondRequest;
    // 删除服务端任务请求
    private DelUploadtask delUploadRequest;

    /**
     * Delegates to init, so the preInit gate also applies to construction.
     */
    public PutFile(Object invoker, McsTransListener callback, String remotePath, String localPath, McsTransNode.Oper oper) {
        init(invoker, callback, remotePath, localPath, oper);
    }

    /**
     * Receives replies for all four request types. Success or progress events that arrive while
     * the status is canceled or paused are dropped. Otherwise the handler is chosen by identity
     * with the current request field, so a request that has been replaced and cancelled cannot
     * drive the flow. A DelUploadtask is matched by type only, because both cancel and
     * clearDBDelTask create one.
     */
    @Override
    public int mcsCallback(Object invoker, final McsRequest request, McsEvent event, McsParam mcsParam) {
        // 任务已取消或暂停时，忽略请求的成功回调
        if ((event == McsEvent.success || event == McsEvent.progress) && (status == McsStatus.canceled || status == McsStatus.paused)) {
            Logger.w(TAG, "mcsCallback, curStatus = " + status + ", requestID = " + ((McsBaseRequest) request).curReqestID + ", event = "
                    + event);
            if (event == McsEvent.progress) {
                // Only a late progress event cancels its request, which stops further sending; a
                // late success is only logged.
                request.cancel();
            }
        } else {
            // Copied before dispatch because handlers read it; processDelUploadRequestResp checks
            // result.mcsError, for example.
            result = ((McsBaseRequest) request).result;
            if (request instanceof PcUploadFileRequest && request == pcUploadFirstRequest) {
                Logger.i(TAG, "\u65b0\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e00\u9636\u6bb5 \u8fd4\u56de\u7ed3\u679c");
                processPcUploadFirstRequestResp(invoker, event, mcsParam);
            } else if (request instanceof SyncUploadTaskInfo && request == syncUploadFirstRequest) {
                Logger.i(TAG, "\u65ad\u70b9\u7eed\u4f20\u7b2c\u4e00\u9636\u6bb5 \u8fd4\u56de\u7ed3\u679c");
                processSyncUploadFirstRequestResp(invoker, event, mcsParam);
            } else if (request instanceof PcUploadFile && request == pcUpLoadSencondRequest) {
                Logger.i(TAG, "\u65b0\u6587\u4ef6\u6216\u8005\u65ad\u70b9\u7eed\u4f20\u4e0a\u4f20\u7b2c\u4e8c\u9636\u6bb5 \u8fd4\u56de\u7ed3\u679c");
                processPcUpLoadSecondRequestResp(invoker, event, mcsParam);
            } else if (request instanceof DelUploadtask) {
                Logger.i(TAG, "\u5220\u9664\u670d\u52a1\u7aef\u4efb\u52a1\u8bf7\u6c42 \u8fd4\u56de\u7ed3\u679c");
                processDelUploadRequestResp(invoker, event, mcsParam);
            }
        }
        return 0;
    }

    /**
     * Takes effect only when preInit returns true. It creates the single upload transfer node and
     * stores the inputs; path parsing waits for exec.
     */
    public void init(Object invoker, McsTransListener callback, String rPath, String lPath, McsTransNode.Oper oper) {
        if (preInit()) {
            Logger.i(TAG, "Input rPath = " + rPath + "\n lPath = " + lPath + "\n oper = " + oper);
            mInvoker = invoker;
            transNode[0] = new McsTransNode();
            transNode[0].localPath = lPath;
            transNode[0].type = McsTransNode.Type.upload;
            transCallback = callback;
            localPath = lPath;
            remotePath = rPath;
            // The retry setup runs here, once per init, before any request can reach doNotRetry.
            transOper = oper;
            // 初始化重试基本次数
            initRetryTimes();
        }
    }

    /**
     * The event ID is attached only to new-file first-stage requests in NEW and OVER_WRITE mode;
     * the other modes send "IGNORE_EVENT".
     */
    public void setEventID(String eventID) {
        mEventID = eventID;
    }


    /**
     * @param rPath: 目录/目录/文件名
     */
    private void parserRemotePath(String rPath) {
        // Splits at the last "/". For "/a/b/c.txt" the index is 4, so remotePathOrId becomes
        // "/a/b/" and remoteName becomes "c.txt", unless a name was already set. A path whose only
        // "/" is at index 0, such as "/c.txt", leaves both fields unchanged, so remotePathOrId can
        // stay null.
        if (rPath != null) {
            int index = rPath.lastIndexOf("/");
            if (index > 0) {
                // 上级目录路径
                remotePathOrId = rPath.substring(0, index + 1);
                if (remoteName == null) {
                    // 文件名
                    remoteName = rPath.substring(index + 1);
                }
            }
        }
        Logger.i(TAG, "remoteFullPath = " + remoteFullPath + "\nremotePathOrId = " + remotePathOrId + "\nremoteFileName = " + remoteName);
    }

    /**
     * Handles three remotePath forms. With "/dir/file" the folder is split off the full path. With
     * "/dir/" the name comes from the local path, so "/up/" with "/sdcard/x.jpg" gives
     * "/up/x.jpg". A value without a leading "/" is treated as a catalog ID. A null remotePath
     * leaves model untouched.
     */
    private void parsePaths() {
        McsFileNode fileNode;
        if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
            remoteFullPath = remotePath;
            parserRemotePath(remoteFullPath);
            // Task rows are keyed by the folder's cached node ID plus the local path, not by the
            // path text. No row can be found if the folder is missing from the cache.
            fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId,true);
            if (fileNode != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), fileNode.id, localPath);
            }
        } else if (remotePath != null && remotePath.startsWith("/") && remotePath.endsWith("/")) {
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            remoteFullPath = remotePath + remoteName;
            fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId,true);
            if (fileNode != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), fileNode.id, localPath);
            }
        } else if (remotePath != null && !remotePath.startsWith("/")) {
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            // No cache lookup is needed here, because the ID itself is the key.
            model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), remotePathOrId, localPath);
        }
        if (model != null) {
            Logger.d(TAG, "parsePaths, model: taskID = " + model.taskID + ", contentID = " + model.contentID + ", state = " + model.state);
        }
    }

    /**
     * Takes the file name after the last "/" of the local path, so "/sdcard/DCIM/a.jpg" gives
     * "a.jpg". It does nothing when a name is already set or when no "/" appears past index 0.
     */
    private void parserLocalPath(String lPath) {
        if (lPath != null) {
            int index = lPath.lastIndexOf("/");
            if (index > 0) {
                if (remoteName == null)
                    // 文件名
                    remoteName = lPath.substring(index + 1);
            }
        }
        Logger.i(TAG, "localPath = " + localPath + "\nremoteFileName = " + remoteName);
    }

    /**
     * Runs only when prePause allows it. It cancels whichever of the three upload requests exist,
     * but not a pending delete request, and reports paused. While the status is paused,
     * mcsCallback drops late success and progress replies.
     */
    @Override
    public void pause() {
        Logger.i(TAG, "\u505c\u6b62\u4efb\u52a1\u8bf7\u6c42\u53d1\u9001");
        if (prePause()) {
            transNode[0].status = McsStatus.paused;
            if (pcUploadFirstRequest != null) {
                pcUploadFirstRequest.cancel();
                Logger.i(TAG, "pcUploadFirstRequest.cancel()");
            }
            if (syncUploadFirstRequest != null) {
                syncUploadFirstRequest.cancel();
                Logger.i(TAG, "syncUploadFirstRequest.cancel()");
            }
            if (pcUpLoadSencondRequest != null) {
                pcUpLoadSencondRequest.cancel();
                Logger.i(TAG, "pcUpLoadSencondRequest.cancel()");
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    /**
     * After preExec, reports started and then resolves remotePathOrId the same way retryExec does.
     * The "/dir/" form is not resolved here, so remotePathOrId stays null and execContinue runs at
     * once without a preset. Otherwise execContinue runs later from setPresetSuccess.
     */
    @Override
    public void exec() {
        if (preExec()) {
            callback(McsEvent.started, null, null, null);
            transNode[0].status = McsStatus.running;
            Logger.i(TAG, "exec McsStatus.sending !");
            // 处理FolderPreset
            if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
                parserRemotePath(remotePath);
            } else if (remotePath != null && !remotePath.startsWith("/")) {
                remotePathOrId = remotePath;
            }
            if (remotePathOrId == null) {
                execContinue();
            } else {
                /**
                 * 需要先FolderPreset
                 */
                SetFolderPreset presetReq = new SetFolderPreset();
                // This operation is passed as the preset listener, and its setPresetSuccess
                // resumes the flow.
                presetReq.saveFolderPreset(new String[]{remotePathOrId}, this);
            }
        }
    }

    /**
     * Chooses the first request from transOper after parsePaths. For example, a NEW call for a
     * file that already has a task row becomes RESUME. checkResumePath then returns 1 (new-file
     * request, transOper back to NEW), 0 (resume query) or -1 (error already reported, nothing
     * sent). GET_INFO picks the request type by whether a row exists.
     */
    private void execContinue() {
        parsePaths();
        // 已存在上传任务记录
        if (model != null && transOper == McsTransNode.Oper.NEW) {
            transOper = McsTransNode.Oper.RESUME; // 改为续传
        }
        switch (transOper) {
            case NEW:
                if (checkPath(localPath, remotePathOrId)) {
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "NEW file first step send!");
                }
                break;

            case RESUME:
                int res = checkResumePath(localPath, remoteFullPath);
                if (-1 != res) {
                    if (1 == res) {
                        transOper = McsTransNode.Oper.NEW;
                        createPcUploadFirstRequest();
                        Logger.i(TAG, "\u65ad\u70b9\u7eed\u4f20\u7b2c\u4e00\u9636\u6bb5 \u8d70\u5165\u65b0\u6587\u4ef6\u4e0a\u4f20\u6d41\u7a0b \u8bf7\u6c42\u53d1\u9001");
                    } else if (res == 0) {
                        createSyncUploadFirstRequest();
                        Logger.i(TAG, "\u65ad\u70b9\u7eed\u4f20\u7b2c\u4e00\u9636\u6bb5\u8bf7\u6c42\u53d1\u9001");
                    }
                }
                break;

            case OVER_WRITE:
                if (checkPath(localPath, remotePathOrId)) {
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "\u8986\u76d6\u4e0a\u4f20\u7b2c\u4e00\u9636\u6bb5\u8bf7\u6c42\u53d1\u9001");
                }
                break;

            case GET_INFO:
                if (checkPath(localPath, remotePathOrId)){
                    if (model == null){
                        createPcUploadFirstRequest();
                        Logger.i(TAG, "\u83b7\u53d6\u4fe1\u606f \u4efb\u52a1\u4e0d\u5b58\u5728 \u7b2c\u4e00\u9636\u6bb5\u8bf7\u6c42\u53d1\u9001");
                    } else {
                        createSyncUploadFirstRequest();
                        Logger.i(TAG, "\u83b7\u53d6\u4fe1\u606f \u4efb\u52a1\u5b58\u5728 \u7b2c\u4e00\u9636\u6bb5\u8bf7\u6c42\u53d1\u9001");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Stores the replacement before cancelling the old request, so any callback from the cancelled
     * one fails the identity check in mcsCallback. GET_INFO and RESUME send the fixed event ID
     * "IGNORE_EVENT" instead of mEventID.
     */
    private void createPcUploadFirstRequest() {
        if (pcUploadFirstRequest != null) {
            PcUploadFileRequest tempPcUploadFileRequest = pcUploadFirstRequest;
            pcUploadFirstRequest = new PcUploadFileRequest(mInvoker, this);
            tempPcUploadFileRequest.cancel();
        } else {
            pcUploadFirstRequest = new PcUploadFileRequest(mInvoker, this);
        }
        if (transOper == McsTransNode.Oper.GET_INFO || transOper == McsTransNode.Oper.RESUME) {
            pcUploadFirstRequest.eventID = "IGNORE_EVENT";
        } else {
            pcUploadFirstRequest.eventID = mEventID;
        }
        PcUploadFileRequestInput input = new PcUploadFileRequestInput();
        // Building this input reads and hashes the whole local file and emits progress events, all
        // before the request is sent.
        organizeRequestInput(input, transNode[0], transOper);
        pcUploadFirstRequest.input = input;
        pcUploadFirstRequest.send();
    }

    /**
     * Follows the same replace-then-cancel order as the new-file request. It always sends
     * "IGNORE_EVENT", and its input names the stored task row.
     */
    private void createSyncUploadFirstRequest() {
        if (syncUploadFirstRequest != null) {
            SyncUploadTaskInfo tempSyncUploadTaskInfo = syncUploadFirstRequest;
            syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker, this);
            tempSyncUploadTaskInfo.cancel();
        } else {
            syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker, this);
        }
        syncUploadFirstRequest.eventID = "IGNORE_EVENT";
        SyncUploadTaskInfoInput ginput = new SyncUploadTaskInfoInput();
        organizeRequestInput(ginput, transNode[0], transOper);
        syncUploadFirstRequest.input = ginput;
        syncUploadFirstRequest.send();
    }

    /**
     * Checks, in order, a non-empty local path, a non-null remote folder, a local file that exists
     * and is not a directory, and a remote folder present in the file cache. Each failure marks
     * both statuses failed, sends one error event and returns false. On success the cached folder
     * node becomes the transfer node's file.
     */
    private boolean checkPath(String lPath, String rPath) {
        boolean valid = false;
        if (StringUtil.isNullOrEmpty(lPath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return valid;
        }
        if (rPath == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "remotePath is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return valid;
        }
        File file = new File(lPath);
        // path判断
        if (!file.exists()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath is not exists ";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
        } else if (file.isDirectory()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath should be <path + fileName> ";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
        } else {

            McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(rPath,true);
            if (fileNode == null) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                String desc = "File is not found. ";
                Logger.e(TAG, desc);
                callback(McsEvent.error, McsError.FsNotFound, desc, null);
            } else {
                // The folder ID becomes parentID because organizeRequestInput sends it as
                // parentCatalogID. id is emptied so the server's content ID can fill it later.
                fileNode.parentID = fileNode.id; // 将渠道返回的文件/文件夹ID保存到parentID
                fileNode.id = null; // 清空id
                transNode[0].file = fileNode;
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Returns -1 after reporting an error, 1 when a new upload should be made instead, and 0 for a
     * real resume. The folder is looked up through remotePathOrId. A resume needs the row's
     * localPath to equal lPath and that file to still exist; otherwise FsChanged is reported.
     */
    private int checkResumePath(String lPath, String rPath) {

        int resumeState = -1; // 错误
        if (lPath == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "localPath is null";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.IllegalInputParam, desc, null);
            return resumeState;
        }

        McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId,true);
        if (fileNode == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            String desc = "File is not found. ";
            Logger.e(TAG, desc);
            callback(McsEvent.error, McsError.FsNotFound, desc, null);
            return resumeState;
        }

        // The same parentID move as in checkPath is done here because the resume branch never
        // calls checkPath.
        fileNode.parentID = fileNode.id; // 将渠道返回的文件/文件夹ID保存到parentID
        fileNode.id = null; // 清空id
        transNode[0].file = fileNode;

        // Without a stored task ID, checkPath runs the full validation again and replaces
        // transNode[0].file. If it fails, its own error has already been reported and -1 is
        // returned.
        if (model == null || model.taskID == null) {
            if (checkPath(lPath, remotePathOrId)) {
                resumeState = 1; // 走新增流程
                return resumeState;
            }
        } else {
            if (model.localPath != null && model.localPath.equals(lPath)) {
                File file = new File(lPath);
                if (!file.exists()) {
                    status = McsStatus.failed;
                    transNode[0].status = McsStatus.failed;
                    String desc = "localPath file is changed";
                    Logger.e(TAG, desc);
                    callback(McsEvent.error, McsError.FsChanged, desc, null);
                } else {
                    resumeState = 0; // 正常断点续传
                }
            } else {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                String desc = "localPath file is changed";
                Logger.e(TAG, desc);
                callback(McsEvent.error, McsError.FsChanged, desc, null);
            }
        }
        return resumeState;
    }

    /**
     * Runs only when preCancel allows it. It marks the task canceled and cancels the three upload
     * requests. When a server task exists, it first sets the row's state to 10000 and then sends
     * DelUploadtask. Rows in that state are picked up again by clearDBDelTask. The canceled event
     * is sent at once, without waiting for the delete reply.
     */
    @Override
    public void cancel() {
        if (preCancel()) {
            transNode[0].status = McsStatus.canceled;
            if (pcUploadFirstRequest != null) {
                pcUploadFirstRequest.cancel();
            }
            if (syncUploadFirstRequest != null) {
                syncUploadFirstRequest.cancel();
            }
            if (pcUpLoadSencondRequest != null) {
                pcUpLoadSencondRequest.cancel();
            }
            if (model != null && model.taskID != null) {
                delUploadRequest = new DelUploadtask(mInvoker, this);
                DelUploadtaskInput delInput = new DelUploadtaskInput();
                organizeRequestInput(delInput, transNode[0], transOper);
                McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId,true);
                if (fileNode != null) {
                    HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(), fileNode.id, localPath, 10000);
                }
                delUploadRequest.input = delInput;
                delUploadRequest.send();
            }
            Logger.i(TAG, "\u53d6\u6d88\u4efb\u52a1\u8bf7\u6c42\u53d1\u9001");
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * Reads the file in 1 KB blocks, feeding MD5 and putting the cumulative byte count in
     * paramLong[2] of each progress event. A 12 MiB file yields reports near 5 MiB, 10 MiB and 12
     * MiB. It returns null when the file is missing or any exception occurs.
     */
    private String getMD5FileAndReportProgress(String filename) {
        String returned = null;
        File file = new File(filename);
        if (!file.exists())
            return null;
        InputStream inputStream = null;
        int numRead = 0;
        byte[] buffer = new byte[1024];
        long updatedNum = 0;
        long unReportNum = 0;
        try {
            inputStream = new FileInputStream(filename);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // read returns -1 at end of stream, which ends the loop.
            while ((numRead = inputStream.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
                updatedNum += numRead;
                unReportNum += numRead;
                // 每读取SIZE_INTERVAL字节反馈一次进度
                if (unReportNum >= SIZE_INTERVAL) {
                    // The counter is reset to 0 rather than reduced, so the next interval starts
                    // from the read that crossed the threshold.
                    unReportNum = 0;
                    McsParam mcsParam = new McsParam();
                    mcsParam.paramLong = new long[3];
                    mcsParam.paramLong[2] = updatedNum;
                    callback(McsEvent.progress, null, null, mcsParam); // 反馈进度
                }
            }
            // 再回调一次，防止进度<100%
            McsParam param = new McsParam();
            param.paramLong = new long[3];
            // The final report uses file.length(), so progress reaches the full size even when the
            // last interval was shorter than 5 MiB.
            param.paramLong[2] = file.length();
            callback(McsEvent.progress, null, null, param); // 反馈进度
            returned = CommonUtil.toHexString(md5.digest());
        } catch (Exception e) {
            Logger.e("MD5", "\u8bfb\u53d6\u6587\u4ef6md5\u5931\u8d25", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.e("MD5", "\u8bfb\u53d6\u6587\u4ef6IOException", e);
                }
            }
        }
        return returned;
    }

    /**
     * Fills one of four input types, chosen by runtime type. The new-file input gets one content
     * entry with name, size, MD5 and optional Exif. The second-stage input gets URL, task ID and a
     * byte range. The resume input names the stored task. The delete input reads the row for this
     * folder and local path.
     */
    private void organizeRequestInput(McsInput data, McsTransNode tNode, McsTransNode.Oper op) {

        if (data instanceof PcUploadFileRequestInput) {
            Logger.i(TAG, "organizeRequestInput PcUploadFileRequestInput");
            ((PcUploadFileRequestInput) data).ownerMSISDN = McsConfig.get("user_account");
            ((PcUploadFileRequestInput) data).fileCount = 1;
            ((PcUploadFileRequestInput) data).newCatalogName = "";
            ((PcUploadFileRequestInput) data).operation = 0;
            ((PcUploadFileRequestInput) data).parentCatalogID = tNode.file.parentID;
            ((PcUploadFileRequestInput) data).path = fullPathInID;
            // Holds a single entry, matching fileCount 1.
            UploadContentInfo[] uploadContentList = new UploadContentInfo[]{new UploadContentInfo()};
            File file = new File(tNode.localPath);
            uploadContentList[0].contentSize = file.length();
            uploadContentList[0].contentName = remoteName.trim();
            uploadContentList[0].contentDesc = "";
            // Hashing happens here, so every new-file first stage reads the whole file, including
            // GET_INFO and the new-upload fallback of RESUME.
            mMd5File = getMD5FileAndReportProgress(file.getPath());
            uploadContentList[0].digest = mMd5File;
            uploadContentList[0].contentTAGList = "";
            uploadContentList[0].fileEtag = 0L;
            uploadContentList[0].fileVersion = 0L;
            // option only runs while exif is null; once created, the Exif is reused for later
            // inputs.
            if (exif == null)
                option(tNode.fields);
            if (exif != null)
                uploadContentList[0].exif = exif;
            uploadContentList[0].comlexFlag = 0;
            uploadContentList[0].resCID = null;
            uploadContentList[0].comlexCID = null;
            if (op == McsTransNode.Oper.NEW) {
                uploadContentList[0].updateContentID = null;
                // 同名文件处理策略
                ((PcUploadFileRequestInput) data).manualRename = 2;
            } else if (op == McsTransNode.Oper.OVER_WRITE) {
                // Overwriting reuses the stored content ID and etag and sets version -1.
                // manualRename is 0 here, compared with 2 for NEW.
                if (model != null && model.contentID != null) {
                    uploadContentList[0].updateContentID = model.contentID; // 唯一标示一个文件的ID
                    if (model.etag != null)
                        uploadContentList[0].fileEtag = Long.valueOf(model.etag);
                    uploadContentList[0].fileVersion = -1L; // etag存在时一定要设置-1
                } else {
                    // With no stored content ID the overwrite becomes a plain new upload. This
                    // also changes the branches later taken in cachePutFile.
                    transOper = McsTransNode.Oper.NEW;
                    uploadContentList[0].updateContentID = null;
                }
                ((PcUploadFileRequestInput) data).manualRename = 0;
            }
            ((PcUploadFileRequestInput) data).uploadContentList = uploadContentList;
            // 总上传字节
            ((PcUploadFileRequestInput) data).totalSize = (int) file.length();
        } else if (data instanceof PcUploadFileInput) {
            ((PcUploadFileInput) data).url = tNode.url;
            StringBuilder contentType = new StringBuilder(128);
            contentType.append("*/*;name=");
            String fileName = tNode.file.name;
            // The name is the server-returned name, or remoteName as a fallback, set by the save
            // methods for either first stage.
            contentType.append(utf8String(fileName.trim()));

            ((PcUploadFileInput) data).contentType = contentType.toString();
            ((PcUploadFileInput) data).localFilePath = tNode.localPath;
            ((PcUploadFileInput) data).uploadTaskID = tNode.id;
            // The size is read again here; the range and the length below both use this value.
            long uploadFileSize = FileUtil.getFileLength(tNode.localPath);
            ((PcUploadFileInput) data).contentSize = String.valueOf(uploadFileSize);

            // With a 1000-byte file, NEW and OVER_WRITE send range "0-999" with length "1000".
            // RESUME with a stored progress of "400" sends "400-999" with length "600".
            switch (op) {
                case OVER_WRITE:
                case NEW:
                    Logger.i(TAG, "organizeRequestInput PcUploadFileInput OVER_WRITE or NEW");
                    ((PcUploadFileInput) data).range = "0-" + (uploadFileSize - 1);
                    ((PcUploadFileInput) data).contentLength = String.valueOf(uploadFileSize);
                    break;

                case RESUME:
                    Logger.i(TAG, "organizeRequestInput PcUploadFileInput RESUME");
                    // This is the byte count the server already holds, taken from the first file
                    // entry of the first task in the resume reply. The second stage starts from
                    // it.
                    String isUploadStr = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs;

                    Logger.i(TAG, "isUploadStr = " + isUploadStr + "  uploadFileSize = " + uploadFileSize);
                    ((PcUploadFileInput) data).range = isUploadStr + "-" + (uploadFileSize - 1);
                    ((PcUploadFileInput) data).contentLength = (isUploadStr == null ? String.valueOf(uploadFileSize) : String.valueOf(uploadFileSize - Long.valueOf(isUploadStr)));
                    break;

                default:
                    break;
            }
        } else if (data instanceof SyncUploadTaskInfoInput) {
            Logger.i(TAG, "organizeRequestInput SyncUploadTaskInfoInput");
            ((SyncUploadTaskInfoInput) data).account = McsConfig.get("user_account");

            // The array always has length 1. Its element stays null when no task row was loaded.
            LiteTaskInfo[] liteTaskInfo = new LiteTaskInfo[1];
            if (model != null) {
                liteTaskInfo[0] = new LiteTaskInfo();
                liteTaskInfo[0].taskID = model.taskID;
                liteTaskInfo[0].contentID = model.contentID;
                liteTaskInfo[0].path = fullPathInID;
            }
            ((SyncUploadTaskInfoInput) data).taskList = liteTaskInfo;
        } else if (data instanceof DelUploadtaskInput) {
            Logger.i(TAG, "organizeRequestInput DelUploadtaskInput");
            ((DelUploadtaskInput) data).account = McsConfig.get("user_account");
            // The file name and task ID come from the row for this folder and local path.
            // clearDBDelTask overwrites both afterwards with the row it selected.
            McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId,true);
            if (fileNode != null) {
                HiCloudSdkUploadTaskModel dmodel = HiCloudSdkUploadTaskDb.queryByID(McsRuntime.getContext(), fileNode.id, localPath);
                if (dmodel != null && dmodel.taskID != null) {
                    ((DelUploadtaskInput) data).fileName = dmodel.contentName;
                    ((DelUploadtaskInput) data).uploadTaskID = dmodel.taskID;
                }
            }
        }
    }

    /**
     * Encodes the string with the platform default charset and decodes those bytes as ISO-8859-1,
     * so each byte becomes one char in the range 0–255. With a UTF-8 default, a 2-byte character
     * becomes two chars. It returns null for null input or when the encoding is rejected.
     */
    private String utf8String(String str) {
        if (str != null){
            try {
                return new String(str.getBytes(), "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /*
     * 回调处理
     */

    private void processPcUploadFirstRequestResp(Object invoker, McsEvent event, McsParam mcsParam) {
        // On success, stores the reply in transNode. When flash upload is off, or the server
        // answers isNeedUpload "1", it saves a resumable task row and then either starts the
        // second stage (NEW, OVER_WRITE) or ends GET_INFO. With flash upload on and "0", the
        // server already holds the content and the upload completes without sending bytes. Errors
        // reach doError only when doNotRetry allows no further retry.
        Logger.i(TAG, "current event = " + status + " callback event = " + event);
        switch (event) {
            case success:
                savePcUploadFirstRequestResp();
                if (McsConfig.getObject("hiCloud_flashupload").equals(false) || "1".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)){
                    // 服务端没命中，需要正常走第二阶段上传
                    HiCloudSdkUploadTaskModel imodel = new HiCloudSdkUploadTaskModel();
                    imodel.type = 0;
                    imodel.remotePath = remoteFullPath;
                    imodel.remoteURL = transNode[0].url;
                    imodel.localPath = localPath;
                    imodel.contentID = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentID;
                    imodel.parentCatalogID = transNode[0].file.parentID;
                    imodel.taskID = transNode[0].id;
                    imodel.contentName = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentName;
                    imodel.contentSuffix = null;
                    File file = new File(transNode[0].localPath);
                    imodel.size = file.length();
                    imodel.etag = String.valueOf(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileEtag);
                    imodel.fileVersion = String.valueOf(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileVersion);
                    imodel.digest = mMd5File;
                    imodel.createTime = CommonUtil.getStringToday();
                    // Expiry is computed from the configured hiCloud_Upload_ExpireTime value;
                    // state 0 marks a normal, active task.
                    imodel.clearTime = CommonUtil.getTimesLater((Integer)McsConfig.getObject("hiCloud_Upload_ExpireTime"));
                    imodel.state = 0;
                    // The row is written before the second stage starts, so an interrupted
                    // transfer can later be resumed from it.
                    HiCloudSdkUploadTaskDb.insertOrUpdate(McsRuntime.getContext(), imodel);

                    if (transOper == McsTransNode.Oper.NEW || transOper == McsTransNode.Oper.OVER_WRITE) {
                        // The old second-stage request is replaced before it is cancelled, for the
                        // same identity reason as in the first-stage create methods.
                        if (pcUpLoadSencondRequest != null) {
                            PcUploadFile tempPcUploadFile = pcUpLoadSencondRequest;
                            pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                            tempPcUploadFile.cancel();
                        } else {
                            pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                        }
                        final PcUploadFileInput input = new PcUploadFileInput();
                        organizeRequestInput(input, transNode[0], transOper);
                        pcUpLoadSencondRequest.input = input;
                        pcUpLoadSencondRequest.send();
                        Logger.i(TAG, "\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e8c\u9636\u6bb5\u4e0a\u4f20\u53d1\u9001");
                    } else if (transOper == McsTransNode.Oper.GET_INFO) {
                        transNode[0].status = McsStatus.succeed;
                        status = McsStatus.succeed;
                        Logger.i(TAG, "GET_INFO \u67e5\u8be2\u4fe1\u606f\u7ed3\u675f");
                        if (transCallback != null) {
                            // GET_INFO ends here. The success event and its parameters go straight
                            // to transCallback, skipping callback.
                            transCallback.onMcsTransEvent(invoker, this, event, mcsParam, transNode);
                        }
                    }
                }else if (McsConfig.getObject("hiCloud_flashupload").equals(true) && "0".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)){
                    // 服务端命中，走秒传流程
                    Logger.i(TAG, "\u6587\u4ef6\u4e0a\u4f20 \u79d2\u4f20\u6d41\u7a0b\u7ed3\u675f");
                    Integer cacheOp = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                    cachePutFile(cacheOp);
                    transNode[0].status = McsStatus.succeed;
                    status = McsStatus.succeed;
                    // For cacheOp 1 or 2, success is sent later by processGetFileInfoResp or
                    // processListDirResp, after the cache refresh completes.
                    if (cacheOp != 1 && cacheOp != 2) {
                        callback(McsEvent.success, null, null, mcsParam);
                    }
                }
                break;
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies URL, task ID, content ID, etag and version from the first reply entry. The name falls
     * back to remoteName when the server gives none. isNeedUpload is true only for "1"; any other
     * value, including null, gives false.
     */
    private void savePcUploadFirstRequestResp() {
        transNode[0].url = pcUploadFirstRequest.output.uploadResult.redirectionUrl;
        transNode[0].id = pcUploadFirstRequest.output.uploadResult.uploadTaskID;
        String fileName = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentName;
        transNode[0].file.name = (fileName == null ? remoteName : fileName);
        transNode[0].file.id = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentID;
        transNode[0].file.eTag = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileEtag;
        transNode[0].file.version = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileVersion;
        transNode[0].file.localPath = localPath;
        transNode[0].file.remotePath = remoteFullPath;
        transNode[0].file.digest = mMd5File;

        if ("1".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)) {
            transNode[0].file.isNeedUpload = true;
        }else{
            transNode[0].file.isNeedUpload = false;
        }
    }

    /**
     * After saving, compares the server's stored byte count with the local file length. For a
     * 1000-byte file, "1000" means the upload is done: cache update, row deletion, cleanup and
     * success. "400" leads, in RESUME mode, to a second stage for range 400-999. GET_INFO instead
     * refreshes the row and reports success.
     */
    private void processSyncUploadFirstRequestResp(Object invoker, McsEvent event, McsParam mcsParam) {
        Logger.i(TAG, "current event = " + status + "\n callback event = " + event);
        switch (event) {
            case success:
                saveSyncUploadFirstRequestResp();
                long temFileLength = new File(localPath).length();
                if (transNode[0].completeSize == temFileLength) {//跟本地文件长度相等，则认为上传完成
                    Integer cacheOp = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                    cachePutFile(cacheOp);
                    transNode[0].status = McsStatus.succeed;
                    status = McsStatus.succeed;
                    HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), transNode[0].id);
                    clearDBDelTask();
                    if (cacheOp != 1
                            && cacheOp != 2) {
                        callback(McsEvent.success, null, null, mcsParam);
                    }
                } else {
                    if (transOper == McsTransNode.Oper.RESUME) {
                        if (pcUpLoadSencondRequest != null) {
                            PcUploadFile tempPcUploadFile = pcUpLoadSencondRequest;
                            pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                            tempPcUploadFile.cancel();
                        } else {
                            pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);
                        }
                        final PcUploadFileInput input = new PcUploadFileInput();
                        organizeRequestInput(input, transNode[0], transOper);
                        pcUpLoadSencondRequest.input = input;
                        // The input is built even when no URL came back; in that case it is never
                        // sent.
                        if (transNode[0].url != null) {
                            pcUpLoadSencondRequest.send();
                            Logger.d(TAG, "pcUpLoadSencondRequest.getinput = " + pcUpLoadSencondRequest.input.toString());
                            Logger.i(TAG, "\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e8c\u9636\u6bb5\u4e0a\u4f20\u53d1\u9001");
                        } else {
                            status = McsStatus.failed;
                            transNode[0].status = McsStatus.failed;
                            if (transCallback != null) {
                                // Clears the HTTP code before the error goes to the listener,
                                // since the resume query itself succeeded.
                                result.httpCode = null;
                                transCallback.onMcsTransEvent(invoker, this, McsEvent.error, mcsParam, transNode);
                            }
                            Logger.i(TAG, "\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e8c\u9636\u6bb5\u4e0a\u4f20 URL \u4e3a\u7a7a");
                        }
                    } else if (transOper == McsTransNode.Oper.GET_INFO) {
                        HiCloudSdkUploadTaskModel umodel = new HiCloudSdkUploadTaskModel();
                        umodel.remotePath = remoteFullPath;
                        umodel.remoteURL = transNode[0].url;
                        umodel.localPath = localPath;
                        umodel.contentID = transNode[0].file.id;
                        umodel.taskID = transNode[0].id;
                        umodel.contentName = transNode[0].file.name;
                        umodel.createTime = CommonUtil.getStringToday();
                        umodel.clearTime = CommonUtil.getTimesLater((Integer) McsConfig.getObject("hiCloud_Upload_ExpireTime"));
                        umodel.state = 0;
                        // Refreshes the stored row with the server's task ID, URL and content
                        // data, with state 0 and a new expiry.
                        HiCloudSdkUploadTaskDb.updateByRemotePath(McsRuntime.getContext(), umodel);
                        transNode[0].status = McsStatus.succeed;
                        status = McsStatus.succeed;
                        if (transCallback != null) {
                            transCallback.onMcsTransEvent(invoker, this, event, mcsParam, transNode);
                        }
                    }
                }
                break;
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }
                Logger.i(TAG, "\u65ad\u70b9\u7eed\u4f20\u7b2c\u4e00\u9636\u6bb5 \u5f02\u5e38");
                break;
            default:
                break;
        }
    }

    /**
     * Reads only the first task and its first file entry. The server's progress text becomes
     * completeSize, which processSyncUploadFirstRequestResp compares with the local length.
     */
    private void saveSyncUploadFirstRequestResp() {
        transNode[0].id = syncUploadFirstRequest.output.uploadInfos[0].taskID;
        transNode[0].url = syncUploadFirstRequest.output.uploadInfos[0].uploadURL;
        String fileName = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].fName;
        transNode[0].file.name = (fileName == null ? remoteName : fileName);
        transNode[0].file.id = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].contentID;
        transNode[0].completeSize = Long.valueOf(syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs);
        transNode[0].file.localPath = localPath;
        transNode[0].file.remotePath = remoteFullPath;
    }

    /**
     * On success, updates the cache, deletes the task row by the server task ID, runs cleanup and
     * reports success unless cacheOp is 1 or 2. Each progress event sets the status back to
     * running and is forwarded. Errors follow the retry check.
     */
    private void processPcUpLoadSecondRequestResp(Object invoker, McsEvent event, McsParam mcsParam) {
        Logger.i(TAG, "current event = " + status + "\n callback event = " + event);
        switch (event) {
            case success:
                Integer cacheOp = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                cachePutFile(cacheOp);
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), transNode[0].id);
                clearDBDelTask();

                if (cacheOp != 1
                        && cacheOp != 2) {
                    callback(McsEvent.success, null, null, mcsParam);
                }
                break;
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }
                break;
            case progress:
                transNode[0].status = McsStatus.running;
                status = McsStatus.running;
                callback(McsEvent.progress, null, null, mcsParam); // 反馈进度
                break;

            default:
                break;
        }
    }

    /**
     * Writes a folder-cache entry for the uploaded file, with a lower-case US-locale sort key and
     * a type derived from remoteName. NEW fills size, digest, etag and version from the local file
     * and transNode; RESUME with a row fills them from the row. cacheOp 1 then fetches file info,
     * 2 relists the folder, and other values skip the refresh.
     */
    private void cachePutFile(int cacheOp) {
        Logger.i(TAG, "cachePutFile cacheOp = " + cacheOp);
        FolderViewFileCacheModel fileModel = new FolderViewFileCacheModel();
        fileModel.contentID = transNode[0].file.id;
        fileModel.parentCatalogID = transNode[0].file.parentID;
        fileModel.contentName = transNode[0].file.name;
        fileModel.contentSort = transNode[0].file.name.toLowerCase(Locale.US);
        fileModel.contentType = CommonUtil.getTypeByFileName(remoteName);
        Logger.i(TAG, "cachePutFile ContentType = " + fileModel.contentType);
        if (transOper == McsTransNode.Oper.NEW) {
            File file = new File(localPath);
            // contentSize is an int in this model, so the long length is cast.
            fileModel.contentSize = (int)file.length();
            fileModel.updateTime = CommonUtil.getStringToday();
            fileModel.uploadTime = CommonUtil.getStringToday();
            fileModel.digest = transNode[0].file.digest;
            fileModel.fileEtag = String.valueOf(transNode[0].file.eTag);
            fileModel.fileVersion = String.valueOf(transNode[0].file.version);
            fileModel.remoteFullpath = remoteFullPath;
        } else if (transOper == McsTransNode.Oper.RESUME && model != null) {
            fileModel.contentSize = (int)(model.size);
            FileUtil.getFileTypeString(remoteName);
            fileModel.updateTime = CommonUtil.getStringToday();
            fileModel.uploadTime = CommonUtil.getStringToday();
            fileModel.digest = model.digest;
            fileModel.fileEtag = model.etag;
            fileModel.fileVersion = model.fileVersion;
            fileModel.remoteFullpath = remoteFullPath;
        }
        CacheDbUtil.insertDbCache(fileModel);


        /**
         * 刷新缓存逻辑
         */
        if (cacheOp == 1){
            Logger.d(TAG, "cachePutFile,REQUEST_FILE, file id = " + transNode[0].file.id);
            String[] remotePaths = new String[]{transNode[0].file.id};
            // The reply returns through fileCallback to processGetFileInfoResp, which sends the
            // final success.
            getFileInfo = new GetFileInfo(mInvoker, fileCallback, remotePaths, false);
            getFileInfo.exec();
        } else if (cacheOp == 2){
            Logger.d(TAG, "cachePutFile, REQUEST_DIR, remotePathOrId = " + remotePathOrId);
            // The reply returns through fileCallback to processListDirResp, which sends the final
            // success.
            listDir = new ListDir(mInvoker, fileCallback, remotePathOrId, 1, 2, null, McsFileNode.SyncType.forceSync);
            listDir.exec();
        }
    }

    /**
     * On success, deletes the task row by the sent task ID and by folder plus local path, then
     * runs cleanup. An error marks the task failed. Unless the error is stateError, it falls
     * through into the canceled handling. That handling sets the row's state to 10000, so
     * clearDBDelTask will try the delete again.
     */
    private void processDelUploadRequestResp(Object invoker, McsEvent event, McsParam mcsParam) {
        switch (event) {
            case success: {
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                if (delUploadRequest != null && delUploadRequest.input.uploadTaskID != null) {
                    HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), delUploadRequest.input.uploadTaskID);
                }
                McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId,true);
                if (fileNode != null) {
                    HiCloudSdkUploadTaskDb.deleteByRemotePath(McsRuntime.getContext(), fileNode.id, localPath);
                    Logger.i(TAG, "delete server task success. remoteFullPath = " + remoteFullPath);
                }
                // clearDBDelTask may send another DelUploadtask. Each reply comes back here, so
                // deletion continues one row at a time while rows in state 10000 with a task ID
                // remain.
                clearDBDelTask();
                break;
            }
            case error:
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                // No break follows other errors, so they continue into the canceled branch on
                // purpose.
                if (result.mcsError != null && result.mcsError.equals(McsError.stateError)) {
                    break;
                }
            case canceled: {
                Logger.i(TAG, "\u5220\u9664\u670d\u52a1\u7aef\u4efb\u52a1 \u5f02\u5e38");
                McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId,true);
                if (fileNode != null) {
                    HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(), fileNode.id, localPath, 10000);
                    Logger.i(TAG, "delete server task success. remoteFullPath = " + remoteFullPath);
                }
                // Drops the reference so a later success check cannot read this request's input.
                delUploadRequest = null;
                break;
            }

            default:
                break;
        }
    }

    /**
     * Runs after the ListDir refresh (cacheOp 2). It reloads the file node from the cache by
     * content ID, keeping the old node if none is found, then reports success. An error goes to
     * doError.
     */
    protected void processListDirResp(Object invoker, McsEvent event, McsParam mcsParam) {
        switch (event) {
            case success:
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                Logger.d(TAG, "processListDirResp, file id = " + transNode[0].file.id);
                McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(transNode[0].file.id);
                if (fileNode != null) {
                    Logger.d(TAG, "processListDirResp, getFileNodeByRemotePath success");
                    transNode[0].file = fileNode;
                }
                callback(McsEvent.success, null, null, mcsParam);
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after the GetFileInfo refresh (cacheOp 1). Like the ListDir handler, it swaps in the
     * cached node when one is found and then reports success.
     */
    protected void processGetFileInfoResp(Object invoker, McsEvent event, McsParam mcsParam) {
        switch (event) {
            case success:
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                Logger.d(TAG, "processGetFileInfoResp, file id = " + transNode[0].file.id);
                McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(transNode[0].file.id);
                if (fileNode != null) {
                    Logger.d(TAG, "processGetFileInfoResp, getFileNodeByRemotePath success");
                    transNode[0].file = fileNode;
                }
                callback(McsEvent.success, null, null, mcsParam);
                break;

            case error:
                doError();
                break;

            default:
                break;
        }
    }

    /**
     * 删除过期任务 清空服务端删除异常任务
     */
    private void clearDBDelTask() {
        // First deletes every row that queryOverTimeTask returns. Then it selects one row in state
        // 10000 and sends a delete for it, so each call handles at most one such row.
        List<String> taskIdList = HiCloudSdkUploadTaskDb.queryOverTimeTask(McsRuntime.getContext());
        if (taskIdList != null) {
            for (String taskID : taskIdList) {
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), taskID);
                Logger.i(TAG, "Delete Overtime task ID = " + taskID);
            }
        }
        HiCloudSdkUploadTaskModel cmodel = HiCloudSdkUploadTaskDb.queryByState(McsRuntime.getContext(), String.valueOf(10000));
        if (cmodel != null && cmodel.taskID != null) {
            delUploadRequest = new DelUploadtask(mInvoker, this);
            DelUploadtaskInput delInput = new DelUploadtaskInput();
            organizeRequestInput(delInput, transNode[0], transOper);
            // These lines replace the values organizeRequestInput took from the current folder's
            // row, so the delete targets the selected row.
            delInput.fileName = cmodel.contentName;
            delInput.uploadTaskID = cmodel.taskID;
            delUploadRequest.input = delInput;
            delUploadRequest.send();
        }
    }

    /**
     * Stores the error code and description on result only for error events. It then forwards the
     * event to transCallback with mInvoker and the shared transNode array, and does nothing when
     * there is no listener.
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (transCallback != null) {
            transCallback.onMcsTransEvent(mInvoker, this, mcsEvent, mcsParam, transNode);
        }
    }

    /**
     * Must be called before exec. The value is sent in the path field of the new-file and resume
     * inputs.
     */
    public void setShareID(String fullPathInIDTemp) {
        fullPathInID = fullPathInIDTemp;
    }

    /**
     * Must be called before exec. It overrides the path-derived name, because the parse methods
     * only fill remoteName while it is null.
     */
    public void setUploadName(String remoteNameTemp) {
        remoteName = remoteNameTemp;
    }

    @Override
    public void setPresetSuccess() {
        // SetFolderPreset calls this after the folder preset succeeds, and the normal upload flow
        // continues.
        execContinue();
    }

    @Override
    public void option(Map<String, String> fileds) {
        // Only a non-empty ExifCreateTime creates an Exif; all other keys are ignored, and without
        // it exif stays null.
        if (fileds != null) {
            String createTime = fileds.get("ExifCreateTime");
            if (!StringUtil.isNullOrEmpty(createTime)) {
                exif = new Exif();
                exif.createTime = createTime;
            }
        }
    }

    @Override
    public void hangup() {
        // A task that is already pending is left alone, so the base hangup and its callback do not
        // run a second time.
        if (status == McsStatus.pendding) {
            Logger.d(TAG, "putfile current status is pendding, donot callback again.");
        } else {
            NetMonitor.refresh(true);
            Logger.d(TAG, "putfile status turn to pendding.");
            super.hangup();
        }
    }

    @Override
    public void retryExec() {
        // Nothing is retried in pending, canceled, succeeded, paused or failed state. Otherwise it
        // repeats exec's folder resolution and preset without preExec or a started event.
        if (status == McsStatus.pendding || status == McsStatus.canceled || status == McsStatus.succeed || status == McsStatus.paused || status == McsStatus.failed) {
            Logger.d(TAG, "putfile current status is " + status + ", donot retry again.");
        } else {
            transNode[0].status = McsStatus.running;
            Logger.i(TAG, "exec McsStatus.sending !");
            // 处理FolderPreset
            if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
                parserRemotePath(remotePath);
            } else if (remotePath != null && !remotePath.startsWith("/")) {
                remotePathOrId = remotePath;
            }
            if (remotePathOrId == null) {
                execContinue();
            } else {
                /**
                 * 需要先FolderPreset
                 */
                SetFolderPreset presetReq = new SetFolderPreset();
                presetReq.saveFolderPreset(new String[]{remotePathOrId}, this);
            }
        }
    }

    // 获取上传后的查询信息回调
    private McsFileListener fileCallback = new McsFileListener() {

        @Override
        public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event, McsParam mcsParam, McsFileNode[] paramEntry) {
            // Copies the refresh operation's result into this operation before dispatching by
            // operation type, so the handlers and listener see that result.
            result = ((McsBaseOperation) operation).result;
            if (operation instanceof GetFileInfo) {
                processGetFileInfoResp(invoker, event, mcsParam);
            } else if (operation instanceof ListDir) {
                processListDirResp(invoker, event, mcsParam);
            }
            return 0;
        }
    };

}
