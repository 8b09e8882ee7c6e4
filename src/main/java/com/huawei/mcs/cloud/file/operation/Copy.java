/*
 * Copies remote files and folders into one destination folder, taking source paths in batches
 * sized by MAX_COPY_SIZE. exec() checks the input and saves a folder preset for all paths, and its
 * setPresetSuccess callback starts send(). send() turns the batch's paths into catalog and content
 * IDs and issues a CopyContentCatalog request. Each reply comes back through mcsCallback; on
 * success, the destination listing is refreshed or marked stale. dealNext() then counts the copied
 * items, sends the files of a mixed batch, and either moves on to the next batch or reports
 * success, with progress given to the listener as {succeedCount, totalCount}.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.data.copycontentcatalog.CopyContentCatalogInput;
import com.huawei.mcs.cloud.file.request.CopyContentCatalog;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功  能：复制
 *
 */
public class Copy extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "Copy";

    private CopyContentCatalog copyContentCatalog;
    private String mDestPath;
    private String[] mSourcePath;
    /**
     * Paths of the batch now being copied. send(false) drops this many paths from the front of
     * mSourcePath before taking the next batch, so it starts empty.
     */
    private String[] waitingSourcePath = {};

    /**
     * IDs resolved for the current batch. dealNext clears each list once its request succeeds, and
     * that is how it tells which half of a mixed batch has finished.
     */
    private List<String> catalogIDs = new ArrayList<String>();
    private List<String> contentIDs = new ArrayList<String>();
    /**
     * Only element 0 is used: it is the destination catalog ID sent as newCatalogID.
     */
    private String[] newCatalogIDs = {};
    private McsFileListener fileCallback;
    private McsFileNode[] fileNodes;
    private int succeedCount = 0;
    private int totalCount = 0;
    /**
     * sendMore() sends nothing unless this is true. dealNext sets it before each follow-up send,
     * and exec clears it.
     */
    private boolean sendMore = false;

    /**
     * 一次复制的操作数
     */
    private static final int MAX_COPY_SIZE = 50;

    /**
     * 判断路径是内容ID
     */
    private static final int IS_FULL_ID_CONTENT = 1;
    
    /**
     * 判断路径是目录ID
     */
    private static final int IS_FULL_ID_CATALOG = 2;

    public Copy(Object invoker, McsFileListener callback, String[] sourcePath, String destPath) {
        init(invoker, callback, sourcePath, destPath);
    }

    /**
     * Resets all per-run state so the instance can be reused, but only when preInit() allows it.
     * totalCount keeps its old value when sourcePath is null or empty.
     */
    public void init(Object invoker, McsFileListener callback, String[] sourcePath, String destPath) {
        if (preInit()) {
            sendMore = false;
            waitingSourcePath = new String[0];
            catalogIDs = new ArrayList<String>();
            contentIDs = new ArrayList<String>();
            fileNodes = new McsFileNode[0];

            copyContentCatalog = new CopyContentCatalog(invoker, this);
            fileCallback = callback;
            mSourcePath = sourcePath;
            mDestPath = destPath;
            succeedCount = 0;
            if (!CommonUtil.isObjArrayNullOrEmpty(mSourcePath)) {
                totalCount = mSourcePath.length;
            }
            mInvoker = invoker;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {

        setResultCodeReturnByReq((McsBaseRequest) request);

        if (request instanceof CopyContentCatalog) {
            parseCopyContentCatalog(invoker, event, mcsParam);
        }

        return 0;
    }

    @Override
    public void pause() {
        if (prePause()) {
            // Marks the request paused before cancelling it. send() also refuses to issue a
            // request while the operation is not running.
            copyContentCatalog.status = McsStatus.paused;
            copyContentCatalog.cancel();
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void exec() {
        sendMore = false;
        if (preExec()) {
            if (mDestPath == null) {
                String desc = "destPath is null or empty";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                Logger.e(TAG, desc);
                return;
            }

            if (CommonUtil.isObjArrayNullOrEmpty(mSourcePath)) {
                String desc = "sourcePath is null or empty";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                Logger.e(TAG, desc);
                return;
            }

            // Sources and destination go into one array, destination last, so the folder preset
            // covers every path. Copying only continues in setPresetSuccess.
            String[] tempAllPath = new String[mSourcePath.length + 1];
            for (int i = 0; i < mSourcePath.length; i++) {
                tempAllPath[i] = mSourcePath[i];
            }
            tempAllPath[mSourcePath.length] = mDestPath;
            new SetFolderPreset().saveFolderPreset(tempAllPath, this);
        }
    }

    private void execContinue() {
    	Logger.i(TAG, "execContinue");
        send(false);
    }

    /**
     * Each path is classified by checkFullPath: ID-form paths are used as they are, and any other
     * path is looked up in the cache and sorted by isFile. The first empty or unresolved path
     * reports an error and stops the batch, and IDs already added stay in the lists.
     */
    private boolean getIDsBySrcePath() {

        for (String path : waitingSourcePath) {
            if (StringUtil.isNullOrEmpty(path)) {
                String desc = "sourcePath:\"" + path + "\" is null or empty.";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                Logger.e(TAG, desc);
                return false;
            }
            
            int fullPathTag = checkFullPath(path);
            if (IS_FULL_ID_CONTENT == fullPathTag) {
                contentIDs.add(path);
            } else if (IS_FULL_ID_CATALOG == fullPathTag) {
                catalogIDs.add(path);
            } else {
                McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(path);
                if (fileNode == null) {
                    String desc = "sourcePath:\"" + path + "\" can not be found in memory.";
                    callback(McsEvent.error, McsError.FsNotFound, desc, initMcsParam());
                    Logger.e(TAG, desc);
                    return false;
                }
                if (fileNode.isFile) {
                    contentIDs.add(fileNode.id);
                } else {
                    catalogIDs.add(fileNode.id);
                }
            }
        }
        return true;
    }

    /**
     * The destination must be a catalog. A catalog-form ID is used directly; otherwise the cached
     * node must exist and must not be a file. Both failures are reported as FsNotFound.
     */
    private boolean getIDByDestPath() {
        if (IS_FULL_ID_CATALOG == checkFullPath(mDestPath)) {
            newCatalogIDs = new String[]{mDestPath};
        } else {
            McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(mDestPath);
            if (fileNode == null) {
                String desc = "destPath:\"" + mDestPath + "\" can not be found in memory.";
                callback(McsEvent.error, McsError.FsNotFound, desc, initMcsParam());
                Logger.e(TAG, desc);
                return false;
            } else if (fileNode.isFile) {
                String desc = "destPath: \"" + mDestPath + "\" is not a directory.";
                callback(McsEvent.error, McsError.FsNotFound, desc, initMcsParam());
                Logger.e(TAG, desc);
                return false;
            } else {
                newCatalogIDs = new String[]{fileNode.id};
            }
        }
        return true;
    }

    /**
     * Only paths that contain a slash but do not start with one count as IDs. "a/b" returns 1
     * (content); "a/b/" splits into two parts and returns 2 (catalog); "a/" splits into one part
     * and returns 0; "/x/y" returns 0, so the caller resolves it through the cache.
     */
    private int checkFullPath(String path) {
        int result = 0;

        if (!path.startsWith("/") && path.contains("/")) {
            if (!path.endsWith("/")) {

                result = IS_FULL_ID_CONTENT;
            } else {
                String[] temp = path.split("/");
                if (temp.length > 1) {

                    result = IS_FULL_ID_CATALOG;
                }
            }
        }
        return result;
    }

    /**
     * Nothing is sent until dealNext has set the flag and at least one item has been counted.
     */
    private void sendMore(boolean isOnlySend) {
        if (sendMore && succeedCount != 0) {
            send(isOnlySend);
        }
    }

    private void send(boolean isOnlySend) {
    	Logger.d(TAG, "send(), " + Arrays.toString(mSourcePath) + "||" + Arrays.toString(waitingSourcePath));
        if (status != McsStatus.running) {
            Logger.w(TAG, "send(), current status is paused or canceled, can not to send");
            return;
        }

        // With isOnlySend true, the ID lists already resolved (the files of a mixed batch) are
        // sent again without taking new paths. Otherwise the previous batch is dropped from
        // mSourcePath, the next one is taken with length MAX_COPY_SIZE, and its paths are resolved
        // into IDs. On the first call waitingSourcePath is empty, so nothing is dropped.
        if (!isOnlySend) {
            mSourcePath = CommonUtil.copyArray(mSourcePath, waitingSourcePath.length, mSourcePath.length
                    - waitingSourcePath.length);
            waitingSourcePath = CommonUtil.copyArray(mSourcePath, 0, MAX_COPY_SIZE);

            if (!getIDsBySrcePath() || !getIDByDestPath()) {
                return;
            }
        }

        CopyContentCatalogInput copyContentCatalogInput = new CopyContentCatalogInput();
        copyContentCatalogInput.msisdn = McsConfig.get("user_account");
        // One request carries either catalogs or files, never both. Catalogs go first, and the
        // files wait until dealNext sees the catalog request succeed.
        if (catalogIDs.size() != 0) {
            copyContentCatalogInput.catalogInfoList = catalogIDs.toArray(new String[catalogIDs.size()]);
        } else {
            copyContentCatalogInput.contentInfoList = contentIDs.toArray(new String[contentIDs.size()]);
        }
        copyContentCatalogInput.newCatalogID = newCatalogIDs[0];
        copyContentCatalog.input = copyContentCatalogInput;
        copyContentCatalog.init(mInvoker, this);
        copyContentCatalog.send();
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            copyContentCatalog.cancel();
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * Success continues the batch, and an error goes to the inherited doError(). fileNodes is
     * reset afterwards in every case.
     */
    private void parseCopyContentCatalog(Object invoker, McsEvent event, McsParam mcsParam) {
        switch (event) {
        	case success:
                getCatalogContentInfo();
                break;
        	case error:
        		doError();
        		break;
			default:
				break;
        }
        fileNodes = new McsFileNode[0];
    }

    private McsParam initMcsParam() {
        McsParam mcsParam = new McsParam();
        // Index 0 holds the items copied so far and index 1 the total number of source paths.
        int[] paramInt = new int[]{succeedCount, totalCount};
        mcsParam.paramInt = paramInt;
        return mcsParam;
    }

    private void getCatalogContentInfo() {
        // When the sync-cache setting is 2, the destination is listed again with a forced sync
        // before going on, and a failed listing ends the run with that event. Otherwise the
        // destination's cached update time is set to 0 and the next step runs at once.
        if ((Integer) McsConfig.getObject("hiCloud_SyncCacheOperation") == 2) {
            McsFileListener listDirFileInfoCallback = new McsFileListener() {

                @Override
                public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event, McsParam mcsParam,
                                          McsFileNode[] paramEntry) {
                    setResultCodeReturnByOper((McsBaseOperation) operation);
                    switch (event) {
                    	case success:
                            Logger.d(TAG, "ListDir succeed");
                            dealNext();
                            break;
                        default:
                            Logger.d(TAG, "ListDir failed");
                            dealCallBack(event);
                            break;
                    }
                    return 0;
                }
            };

            ListDir listDir = new ListDir(mInvoker, listDirFileInfoCallback, mDestPath, 1,
                    2, null, McsFileNode.SyncType.forceSync);
            listDir.exec();
        } else {
            CacheDbUtil.updateLocalUpdateTime(newCatalogIDs[0], 0L);
            dealNext();
        }
    }

    private void setResultCodeReturnByOper(McsBaseOperation operation) {
        this.result = operation.result;
    }

    private void setResultCodeReturnByReq(McsBaseRequest request) {
        this.result = request.result;
    }

    private void dealCallBack(McsEvent event) {
        McsParam mcsParam = initMcsParam();
        fileCallback.onMcsFileEvent(mInvoker, this, event, mcsParam, fileNodes);
    }

    /**
     * Worked case: one batch holds 3 folders and 2 files, so totalCount is 5. The first reply
     * clears the catalogs, makes succeedCount 3 and sends the 2 files with send(true). The second
     * reply finds no catalogs and adds 2, and since 5 equals totalCount it reports success.
     */
    private void dealNext() {
        if (catalogIDs != null && catalogIDs.size() > 0) {
            succeedCount = succeedCount + catalogIDs.size();
            catalogIDs = new ArrayList<String>();
            if (contentIDs != null && contentIDs.size() > 0) {// 同时存在文件和文件夹时，由于先调用目录操作再调用文件操作，所以文件的计划并未执行
                sendMore = true;
                sendMore(true);
                return;        // 同时存在文件和文件夹的操作，优先复制文件夹，然后通过sendMore方法调用复制文件
            }        //当只有目录或者文件时，以下才生效
        }

        if (contentIDs != null && contentIDs.size() > 0) {
            succeedCount = succeedCount + contentIDs.size();
            contentIDs = new ArrayList<String>();
        }
        // 取本批源路径对应的节点，用于回调
        fileNodes = CacheDbUtil.getFileNodeListByPath(waitingSourcePath);

        // While items remain, a progress event is sent and send(false) starts the next batch.
        if (succeedCount != totalCount) {
            sendMore = true;
            if (fileCallback != null) {
                dealCallBack(McsEvent.progress);
            }
            sendMore(false);
        } else if (fileCallback != null) {
            status = McsStatus.succeed;
            dealCallBack(McsEvent.success);
        }
    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        // An error is recorded in result and marks the operation failed before the listener is
        // told. The listener receives the current fileNodes.
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }
        if (fileCallback != null) {
            fileCallback.onMcsFileEvent(mInvoker, this, mcsEvent, mcsParam, fileNodes);
        }
    }

    @Override
    public void setPresetSuccess() {
        execContinue();
    }
}
