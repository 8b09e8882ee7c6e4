/*
 * Fetches details for a set of remote paths and passes them to a listener. Each path is resolved
 * to a file or folder ID through the local cache, and the IDs go out in batches of at most 50
 * through a MultiGetCatalogFileInfos request. The answers become McsFileNode arrays and are also
 * written back to the cache tables. exec checks the paths and saves a folder preset, and send runs
 * only once the preset listener calls setPresetSuccess. Each successful batch reports progress and
 * sends the next one, and the last batch reports success; with the cache flag set, send answers
 * from the cache at once without a request.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.FileNodeUtil;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.request.MultiGetCatalogFileInfos;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts both as the operation handed to the listener and as the callback target of its inner
 * request and of SetFolderPreset.
 */
public class GetFileInfo extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "GetFileInfo";

    /**
     * IDs of the current batch split by node type; getCatalogContentIDs rebuilds both lists before
     * each request.
     */
    private List<String> catalogIDs;
    private List<String> contentIDs;
    /**
     * Paths not yet sent; send cuts each batch off the front, so an empty array means the last
     * batch is in flight.
     */
    private String[] mPath;
    private boolean mIsFromCache;
    /**
     * The batch of paths in the request now in flight; its length is added to succeedCount when
     * that request succeeds.
     */
    private String[] waitingSourcePath = new String[0];//操作列表
    /**
     * Taken from the initial path count and reported as the second element of every paramInt;
     * stays 0 when init gets no paths.
     */
    private int totalCount = 0;   //总数
    private int succeedCount = 0;// 成功总数

    private static final int MAX_QUERY_SIZE = 50;

    /**
     * Nodes handed to the listener with each event; filled for each successful batch and emptied
     * again after every handled request event.
     */
    private McsFileNode[] fileNodes;
    private McsFileListener fileCallback;
    /**
     * Set only after a successful batch with paths left; sendMore checks it before sending the
     * next batch.
     */
    private boolean sendMore = false;

    private MultiGetCatalogFileInfos multiGetCatalogFileInfos;


    public GetFileInfo(Object invoker, McsFileListener callback,
                       String[] srcPath, boolean isFromCache) {


        init(invoker, callback, srcPath, isFromCache);
    }

    public void init(Object invoker, McsFileListener callback,
                     String[] path, boolean isFromCache) {

        // When the base check fails, nothing below is reset and earlier field values stay.
        if (!preInit()) {
            return;
        }
        sendMore = false;
        fileNodes = new McsFileNode[0];
        catalogIDs = new ArrayList<String>();
        contentIDs = new ArrayList<String>();
        multiGetCatalogFileInfos = new MultiGetCatalogFileInfos(invoker, this);
        fileCallback = callback;
        mPath = path;
        waitingSourcePath = new String[0];
        mIsFromCache = isFromCache;
        succeedCount = 0;

        if (!CommonUtil.isStrArrayNullOrEmpty(mPath)) {
            totalCount = mPath.length;
        }

        mInvoker = invoker;

    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
                           McsParam mcsParam) {

        // Keeps the request's result so later callbacks can read its error code and description.
        result = ((McsBaseRequest) request).result;

        // Events from any other request type are ignored, and the return value is 0 in every case.
        if (request instanceof MultiGetCatalogFileInfos) {
            parseGetFileInfo(invoker, (McsBaseRequest) request, event, mcsParam);
        }
        return 0;
    }

    private void parseGetFileInfo(Object invoker, McsBaseRequest request, McsEvent event, McsParam mcsParam) {


        switch (event) {
            case success: {

                McsParam param;
                MultiGetCatalogInfosOutput multiGetCatalogInfosOutput = null;


                // The output stays null when the request or its output is missing; both parsers
                // then log and return null.
                if (multiGetCatalogFileInfos != null
                        && multiGetCatalogFileInfos.output != null) {

                    multiGetCatalogInfosOutput = multiGetCatalogFileInfos.output;
                }

                ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
                ArrayList<McsFileNode> contentFileNode = paraseFileInfoList(multiGetCatalogInfosOutput);
                ArrayList<McsFileNode> catalogFileNode = paraseCatalogInfoList(multiGetCatalogInfosOutput);

                // When neither list parsed, the batch still counts as succeeded and the listener
                // receives an empty node array.
                if (contentFileNode == null && catalogFileNode == null) {
                    String desc = "contentFileNode and catalogFileNode is null";
                    Logger.e(TAG, desc);//打印错误日志
                } else {
                    if (contentFileNode != null) {
                        fileNodeList.addAll(contentFileNode);
                    }
                    if (catalogFileNode != null) {
                        fileNodeList.addAll(catalogFileNode);
                    }

                }

                fileNodes = fileNodeList.toArray(new McsFileNode[fileNodeList.size()]);
                // Counts the whole batch, not the number of nodes returned; with 120 paths, the
                // first success raises this to 50.
                succeedCount += waitingSourcePath.length;
                param = initMcsParam();
                // Paths left in mPath mean more batches: progress goes out with paramInt {50, 120}
                // and the next 50 are sent; otherwise success is reported, which also releases
                // resources.
                if (mPath.length > 0) {
                    sendMore = true;
                    callback(McsEvent.progress, request.result.mcsError, request.result.mcsDesc, param);
                    sendMore();
                } else {
                    status = McsStatus.succeed;
                    callback(McsEvent.success, request.result.mcsError, request.result.mcsDesc, param);
                }

            }
            break;

            case paused: {
            }
            break;

            case canceled: {
            }
            break;
            case error: {
                doError();
            }
            break;
            case progress: {
            }
            break;
        }
        // Clears the delivered nodes so a later event, such as a cancel, does not carry this
        // batch's results.
        fileNodes = new McsFileNode[0];
    }


    private McsParam initMcsParam() {
        McsParam mcsParam = new McsParam();
        // Progress pair: paths finished so far, then total paths.
        int[] paramInt = new int[]{succeedCount, totalCount};
        mcsParam.paramInt = paramInt;
        return mcsParam;
    }


    /**
     * Returns null when the output, the response or the file list is missing; otherwise converts
     * the files to nodes and updates the folder-view file cache with the same list.
     */
    private ArrayList<McsFileNode> paraseFileInfoList(MultiGetCatalogInfosOutput multiGetCatalogInfosOutput) {
        // 文件列表
        ArrayList<McsFileNode> contentFileNode = null;
        if (multiGetCatalogInfosOutput == null) {
            String desc = "multiGetCatalogInfosOutput is null";
            Logger.e(TAG, desc);//打印错误日志
        } else if (multiGetCatalogInfosOutput.multiGetCatalogInfosRes == null) {
            String desc = "getMultiGetCatalogInfosRes() is null";
            Logger.e(TAG, desc);//打印错误日志
        } else if (multiGetCatalogInfosOutput.multiGetCatalogInfosRes.fileInfoList == null) {
            String desc = "FileInfoList is null";
            Logger.i(TAG, desc);//打印信息日志
        } else {
            ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
            contentFileNode = FileNodeUtil.parseContentInfoList2FileNode(
                    Arrays.asList(multiGetCatalogInfosOutput.multiGetCatalogInfosRes.fileInfoList), true);
            CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(multiGetCatalogInfosOutput.multiGetCatalogInfosRes.fileInfoList);


        }
        return contentFileNode;

    }


    /**
     * Same checks as for files, but for the folder list; folder cache rows are stamped with the
     * current time in milliseconds.
     */
    private ArrayList<McsFileNode> paraseCatalogInfoList(MultiGetCatalogInfosOutput multiGetCatalogInfosOutput) {
        ArrayList<McsFileNode> catalogFileNode = null;
        // 目录列表

        if (multiGetCatalogInfosOutput == null) {
            String desc = "multiGetCatalogInfosOutput is null";
            Logger.e(TAG, desc);//打印错误日志
        } else if (multiGetCatalogInfosOutput.multiGetCatalogInfosRes == null) {
            String desc = "MultiGetCatalogFileInfos output is null";
            Logger.e(TAG, desc);//打印错误日志
        } else if (multiGetCatalogInfosOutput.multiGetCatalogInfosRes.catalogInfoList == null) {
            String desc = "CatalogInfoList is null or empty";
            Logger.i(TAG, desc);//打印信息日志
        } else {
            ArrayList<McsFileNode> catalogNodeList = new ArrayList<McsFileNode>();
            catalogFileNode = FileNodeUtil.parseCatalogInfoList2FileNode(
                    multiGetCatalogInfosOutput.multiGetCatalogInfosRes.catalogInfoList);
            CacheDbUtil.insertOrUpdateFolderViewFolderCacheTable(multiGetCatalogInfosOutput.multiGetCatalogInfosRes.catalogInfoList, System.currentTimeMillis());


        }
        return catalogFileNode;
    }


    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        // The status is set before the request is canceled; paused is not a terminal event in
        // callback, so the held state is kept.
        multiGetCatalogFileInfos.status = McsStatus.paused;
        multiGetCatalogFileInfos.cancel();
        callback(McsEvent.paused, null, null, null);
    }


    @Override
    public void exec() {
        // Cleared first, even when preExec refuses to start.
        sendMore = false;
        if (!preExec()) {
            return;
        }
        // Empty input is reported as an IllegalInputParam error, which marks the operation failed
        // and frees its state.
        if (CommonUtil.isStrArrayNullOrEmpty(mPath)) {
            String desc = "path is null or empty";
            callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
            Logger.e(TAG, desc);//打印错误日志
            return;
        }

        // Sending goes on only after the preset listener calls setPresetSuccess, which leads on to
        // send.
        new SetFolderPreset().saveFolderPreset(mPath, this);


    }

    private void execContinue() {
        send();

    }

    /**
     * Resolves each path through the cache: files go to contentIDs and folders to catalogIDs. The
     * first path without a cached node stops the loop with an FsNotFound error, which fails the
     * operation and frees its state, and the false return keeps send from building a request.
     */
    private boolean getCatalogContentIDs(String[] srcPath) {
        catalogIDs = new ArrayList<String>();
        contentIDs = new ArrayList<String>();

        for (String filePath : srcPath) {
            McsFileNode node = CacheDbUtil
                    .getFileNodeByRemotePath(filePath);//filenode中是否有这个文件
            if (node != null) {
                if (node.isFile) {
                    contentIDs.add(node.id);
                } else {
                    catalogIDs.add(node.id);
                }
            } else {
                String desc = "file or directory not exist：<" + filePath + " >";
                callback(McsEvent.error, McsError.FsNotFound, desc, initMcsParam());//不存在该文件，打印错误日志
                Logger.e(TAG, desc);
                return false;
            }
        }
        return true;
    }


    private void sendMore() {
        // Sends only after a successful batch has set the flag and counted at least one path.
        if (sendMore && succeedCount != 0) {

            send();
        }
    }

    private void send() {
        // Runs only while the operation is running, so a paused, canceled or failed operation
        // sends nothing more.
        if (status != McsStatus.running) {
            Logger
                    .w(TAG, "send(), current status is sending, no need to send");
            return;
        }

        // Cache mode answers all remaining paths in one success event; its first count is the
        // number of nodes found, which can be less than totalCount.
        if (mIsFromCache) {
            fileNodes = CacheDbUtil.getFileNodeListByPath(mPath);
            McsParam mcsParam = new McsParam();
            int[] paramInt = new int[]{fileNodes.length, totalCount};
            mcsParam.paramInt = paramInt;

            status = McsStatus.succeed;
            callback(McsEvent.success, result.mcsError, result.mcsDesc, mcsParam);
            return;
        }

        // A request carries at most MAX_QUERY_SIZE paths. The first 50 become the current batch and
        // the rest stay in mPath for later sends, so 120 paths go out as 50, 50 and 20.
        if (mPath.length > MAX_QUERY_SIZE) {
            //当前发送大于50，则剩余的放到下一次请求中发送
            waitingSourcePath = CommonUtil.copyArray(mPath, 0, MAX_QUERY_SIZE);
            mPath = CommonUtil.copyArray(mPath, waitingSourcePath.length, mPath.length - waitingSourcePath.length);
        } else {
            // Fits in one request: the whole remainder becomes the batch and mPath is emptied,
            // which tells parseGetFileInfo this is the last batch.
            waitingSourcePath = mPath;
            mPath = new String[0];
        }
        if (!getCatalogContentIDs(waitingSourcePath)) {
            return;
        }

        MultiGetCatalogInfosReq multiGetCatalogInfosReq = new MultiGetCatalogInfosReq();
        multiGetCatalogInfosReq.account = McsConfig.get("user_account");
        multiGetCatalogInfosReq.ctlgIDList = catalogIDs.toArray(new String[catalogIDs.size()]);
        multiGetCatalogInfosReq.fileIDList = contentIDs.toArray(new String[contentIDs.size()]);
        multiGetCatalogFileInfos.input = multiGetCatalogInfosReq;
        // The same request object serves every batch, so init runs before each send with the new
        // input.
        multiGetCatalogFileInfos.init(mInvoker, this);
        multiGetCatalogFileInfos.send();
    }


    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        // Canceled is a terminal event, so callback then releases the request and the other held
        // state.
        multiGetCatalogFileInfos.cancel();
        callback(McsEvent.canceled, null, null, null);
    }


    @Override
    protected void callback(final McsEvent mcsEvent, McsError mcsError, String mcsDesc,
                            McsParam mcsParam) {

        // Errors overwrite the result and mark the operation failed before the listener is told.
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }

        if (fileCallback != null) {

            // The listener receives the current fileNodes with every event, which is empty except
            // right after a successful batch.
            fileCallback.onMcsFileEvent(mInvoker, this, mcsEvent, mcsParam,
                    fileNodes);
        }

        // Every event except progress and paused ends the operation, so the held state is dropped
        // here.
        if (mcsEvent != McsEvent.progress && mcsEvent != McsEvent.paused) {
            destroyRes();
        }
    }

    /**
     * Nulls the listener, the inner request and the path data, so callback has no listener to
     * reach afterwards.
     */
    private void destroyRes() {
        fileCallback = null;
        multiGetCatalogFileInfos = null;
        mPath = null;
        fileNodes = null;
        waitingSourcePath = null;
        catalogIDs = null;
        contentIDs = null;
    }

    @Override
    public void setPresetSuccess() {
        execContinue();
    }
}
