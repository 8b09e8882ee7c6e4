/*
 * Lists one remote directory's nodes to a McsFileListener, merging server changes into a local
 * cache database and reading the requested page back from that cache. exec validates the indexes
 * and saves a folder preset; setPresetSuccess then resolves the catalog ID from the cache and
 * either loads from the database or sends a SyncDirFileInfo request carrying the stored sync
 * token. Each response returns through mcsCallback, is written to the cache, and is reported as
 * progress or final success, and a further request is sent while the page is short and the token
 * keeps changing. The sync token, catalog ID, start index, node array and counters are shared by
 * every step, and any terminal callback clears most fields, so the instance needs init again
 * before another exec.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.CatalogInfoList;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.ContentInfoList;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoOutput;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoReq;
import com.huawei.mcs.cloud.file.request.SyncDirFileInfo;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class ListDir extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "ListDir";

    /**
     * Value of the response's completed flag meaning the server has more changes to deliver; any
     * other value ends the sync loop.
     */
    private static final int SYNC_UNCOMPLETED = 0;

    // 当前目录深度
    private static final int NEXT_DEPTH = 1;

    // 全量同步深度
    private static final int ALL_DEPTH = -1;

    // 返回内容包含目录基本信息
    private static final int SYNC_FLAG = 1;

    /**
     * Set only by getDestCatalogID from the cached node at mPath; it keys every cache write and
     * token update.
     */
    public String currentCatalogID = "";

    /**
     * Sync token sent with each request and stored per catalog; 0 from the database means none is
     * stored, which makes execContinue clear that catalog's cache first.
     */
    public long syncToke = 0;

    //监听
    public McsFileListener fileCallback;

    /**
     * Created in init and reused for every page request; cancel and pause act on it, and
     * destroyRes drops it.
     */
    public SyncDirFileInfo syncReq;

    //节点列表
    public McsFileNode[] fileNodes;

    // 实际已同步的文件节点数
    public int syncCntntCount = 0;

    // 当前同步目录内，总的文件和目录节点数
    public final int totalSyncCntntCount = 0;

    // 实际已同步的目录和文件节点数（包括递归深度目录内的节点）
    public int syncCtlgCntntCount = 0;

    // 需要同步操作的当前目录内，总的目录节点数（包括递归深度目录内，所有目录节点数）
    public int totalSyncCtlogCntntCount = 0;

    // 获取目录内容参数
    public int mStartIndex;

    public int mEndIndex;

    public McsFileNode.Order fileOrder;

    public McsFileNode.SyncType fileSyncType;

    public String mPath;

    /**
     * Set to true only when a short page was reported as progress, and it gates the follow-up
     * request in sendMore; exec and init reset it.
     */
    public boolean sendMore = false;

    //构造函数
    public ListDir(Object invoker, McsFileListener callback, String path, int startIndex, int endIndex,
            McsFileNode.Order order, McsFileNode.SyncType syncType) {
        super();
        init(invoker, callback, path, startIndex, endIndex, order, syncType);
    }

    /**
     * 初始化ListDir
     * 
     * @param invoker 调用者
     * @param callback 监听
     * @param path 目录路径
     * @param startIndex 返回节点的起始索引
     * @param endIndex 返回节点的终止索引
     * @param order 节点排序方式（按名称/时间）
     * @param syncType 目录内容同步机制（自动/实时/缓存）
     */
    public void init(Object invoker, McsFileListener callback, String path, int startIndex, int endIndex,
            McsFileNode.Order order, McsFileNode.SyncType syncType) {
        Logger.d(TAG, "begin init() path = " + path);

        // The fields are reset only when preInit allows, so an instance can be reinitialised after
        // destroyRes has cleared it.
        if (preInit()) {
            sendMore = false;
            fileNodes = new McsFileNode[0];
            syncCntntCount = 0;
            syncCtlgCntntCount = 0;
            totalSyncCtlogCntntCount = 0;
            syncReq = new SyncDirFileInfo(invoker, this);
            fileCallback = callback;
            mPath = path;
            mStartIndex = startIndex;
            mEndIndex = endIndex;
            fileOrder = order;
            fileSyncType = syncType;
            mInvoker = invoker;
            currentCatalogID = "";
        }
    }

    /**
     * httpreq 回调函数
     * 
     * @param event 服务请求返回时的事件
     */
    @Override
    public int mcsCallback(Object invoke, McsRequest src, McsEvent event, McsParam param) {
        // The request's result is kept so that later error and success callbacks report its error
        // code and description.
        result = ((McsBaseRequest) src).result;
        if (src instanceof SyncDirFileInfo) {
            parseSyncDirFileInfo(invoke, (McsBaseRequest) src, event, param);
        }
        return 0;
    }

    /**
     * 解析SyncDirFileInfo
     * 
     * @param event 服务请求返回时的事件
     */
    private void parseSyncDirFileInfo(Object invoke, McsBaseRequest src, McsEvent event, McsParam param) {
        Logger.d(TAG, "parseSyncDirFileInfo, event = " + event);
        // Stays at SYNC_UNCOMPLETED when the output or its response body is missing, so such a
        // reply takes the paging branch.
        int completed = SYNC_UNCOMPLETED;
        switch (event) {
            case success:
                SyncDirFileInfoOutput sdfopt = null;
                if (syncReq != null && syncReq.output != null) {
                    sdfopt = syncReq.output;
                    if (syncReq.output.syncDirFileInfoRes != null) {
                        completed = syncReq.output.syncDirFileInfoRes.completed;
                    }
                }

                if (completed != SYNC_UNCOMPLETED) {
                    // The new token is stored before updateCacheInfo so that it is written to the
                    // cache for this catalog.
                    syncToke = syncReq.output.syncDirFileInfoRes.syncToken;
                    updateCacheInfo(sdfopt);
                    McsParam progressParam = initMcsParam();
                    status = McsStatus.succeed;
                    callback(McsEvent.success, src.result.mcsError, src.result.mcsDesc, progressParam);
                } else {
                    // Runs while the old token is still held, so the cache keeps the previous
                    // token until one of the branches below stores the new one.
                    updateCacheInfo(sdfopt);
                    Long syncToketmp = syncReq.output.syncDirFileInfoRes.syncToken;
                    String catalogIDtmp = currentCatalogID;
                    if (null != fileCallback) {
                        McsParam progressParam = initMcsParam();
                        // Page size is mEndIndex - mStartIndex + 1; with start 1 and end 20, a
                        // cache read of 12 nodes reports progress and moves the start index to 13
                        // for the next read, while 20 nodes end the operation. With mEndIndex 0
                        // every incomplete response is reported as progress.
                        if ((fileNodes.length < (mEndIndex - mStartIndex + 1)) || (0 == mEndIndex)) {
                            sendMore = true;
                            callback(McsEvent.progress, src.result.mcsError, src.result.mcsDesc, progressParam);
                            // 返回的节点内容未达到要求，起始索引值需要作相应调整
                            mStartIndex += fileNodes.length;
                        }
                        else {
                            //over, do final callback.
                            syncToke = syncToketmp;
                            // The final branch returns early, so the node array handed to the
                            // listener is not replaced by the reset at the end of this method.
                            CacheDbUtil.updateSycnToken(syncToke, catalogIDtmp);
                            status = McsStatus.succeed;
                            callback(event, src.result.mcsError, src.result.mcsDesc, progressParam);
                            return;
                        }
                    }
                
                    //syncToken没有更新，退出
                    if (syncToke == syncToketmp) {
                        // An unchanged token means the next request would return the same data, so
                        // the loop stops here with an error instead of repeating the request.
                        String desc = "syncToken not changed";
                        callback(McsEvent.error, McsError.SyncTokenNotChanged, desc, initMcsParam());
                        Logger.e(TAG, desc);
                        break;
                    }
                    else {
                        // sendMore below sends only if the short-page branch set the flag; when no
                        // listener is attached the flag stays false and nothing more is sent.
                        syncToke = syncToketmp;
                        CacheDbUtil.updateSycnToken(syncToke, catalogIDtmp);
                    }
                    // 继续发送请求，加载同步内容
                    sendMore();
                }
                break;
            case error:
                doError();
                break;
            // Anything other than success or error, such as progress, is ignored, although the
            // node array is still reset below.
            default:
                break;
        }
        // 同步完成后或同步错误后数据失效，清空已同步的节点数据
        fileNodes = new McsFileNode[0];
    }

    /**
     * 更新Cache表信息
     */
    private void updateCacheInfo(SyncDirFileInfoOutput sdfopt) {
        // A null output skips all cache writes, but the page is still read from the database at
        // the end.
        if (null != sdfopt) {
            CatalogInfoList clist = sdfopt.syncDirFileInfoRes.catalogInfoList;
            if (null != clist && null != clist.list) {
                // Folders are stored under currentCatalogID and mPath, and the local update time
                // is refreshed only when a folder list came back; that time later drives the
                // auto-sync check.
                CacheDbUtil.insertOrUpdateFolderViewFolderCacheTable(clist.list, currentCatalogID, mPath, null, 0);
                // 把当前CatID相关的本地同步时间(localUpdateTime)设置成当前时间
                CacheDbUtil.updateLocalUpdateTime(currentCatalogID, System.currentTimeMillis());

                // 更新已同步目录总数
                syncCtlgCntntCount += clist.list.size();
            }

            // Writes whichever token is currently held, which is the new token on completion and
            // the previous one while paging.
            CacheDbUtil.updateSycnToken(syncToke, currentCatalogID);

            ContentInfoList flist = sdfopt.syncDirFileInfoRes.contentInfoList;
            if (null != flist && null != flist.list) {
                CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(flist.list, currentCatalogID, mPath, true);

                // 更新已同步文件总数, flist.list比较可能大，只算长度不循环算数
                syncCntntCount += flist.list.size();
                syncCtlgCntntCount += flist.list.size();
            }
        }

        // 从db cache读取，排序
        fileNodes = CacheDbUtil.getFileNodeListByPath(mPath, mStartIndex, mEndIndex, fileOrder);
    }

    /**
     * Progress array for the listener, for example synced files 5 and nodes 8 with start 1 and end
     * 20 give {5, 0, 8, 20}.
     */
    private McsParam initMcsParam() {
        McsParam param = new McsParam();
        int[] params = new int[4];
        // 实际已同步的文件总数
        params[0] = syncCntntCount;
        // 错误文件数，固定为0
        params[1] = 0;
        // 实际已同步的目录和文件节点总数
        params[2] = syncCtlgCntntCount;
        // 本次请求节点数
        params[3] = mEndIndex - mStartIndex + 1;

        param.paramInt = params;
        return param;
    }

    /**
     * 暂停操作
     */
    @Override
    public void pause() {
        // A paused event does not trigger destroyRes in callback, so the fields survive for a
        // later exec.
        if (prePause()) {
            syncReq.cancel();
            callback(McsEvent.paused, null, null, initMcsParam());
        }
    }

    //执行
    @Override
    public void exec() {
        Logger.d(TAG, "begin exec() mPath = " + mPath);
        sendMore = false;
        // Index rules: end must not be negative, a non-zero end needs a start of at least 1 and no
        // greater than end, and end 0 requires start of 0 or less; start 0 with end 10 and start 5
        // with end 3 are both rejected.
        if (preExec()) {
            if (null == mPath) {
                String desc = "path is null or empty";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                Logger.e(TAG, desc);
            }
            else if (mEndIndex < 0) {
                String desc = "param: endIndex is error";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                Logger.e(TAG, desc);
            }
            else if ((mEndIndex != 0 || mEndIndex > 0) && (mStartIndex < 0 || mStartIndex == 0)) {

                String desc = "param: startIndex is error";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                Logger.e(TAG, desc);
            }
            else if (mStartIndex > 0 && (mStartIndex > mEndIndex)) {

                String desc = "param: startIndex or endIndex is error";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                Logger.e(TAG, desc);
            }
            else {
                // The listing continues only through setPresetSuccess, which this object receives
                // as the preset listener.
                new SetFolderPreset().saveFolderPreset(new String[] {
                    mPath
                }, this);
            }
        }
    }

    /**
     * Runs after the preset is saved; catalog lookup, optional cache clearing and the choice of
     * sync mode must happen in this order because each depends on the previous one.
     */
    private void execContinue() {
        Logger.e(TAG, "execContinue begin mPath:" + mPath);

        //根据path获取catelogId
        getDestCatalogID();

        // If the lookup failed, getDestCatalogID has already reported the error and released the
        // fields, so nothing more is reported here.
        if (status == McsStatus.failed) {
            return;
        }
        // Guards against a cached directory node whose id is empty even though the lookup itself
        // succeeded.
        if (StringUtil.isNullOrEmpty(currentCatalogID)) {
            String desc = "FileNode's id is null or empty";
            callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
            Logger.e(TAG, desc);
            return;
        }
        //从数据库中获取
        syncToke = CacheDbUtil.getCatalogSycnToken(currentCatalogID);

        // With no stored token the next request asks for the full content, so stale cached rows
        // for this catalog are removed first.
        if (syncToke == 0) {
            clearCacheDB();
        }

        // 执行同步操作
        if (fileSyncType == McsFileNode.SyncType.forceSync) {
            Logger.d(TAG, "forceSync send()");
            send();
        }
        else if (fileSyncType == McsFileNode.SyncType.noSync) {
            Logger.d(TAG, "noSync loadCacheFromDB()");
            loadCacheFromDB();
        }
        else {
            // 当前catalogID所属的记录的本地同步updateTime
            long localUpdateTime = CacheDbUtil.getLocalUpdateTime(currentCatalogID);

            // 配置的自动同步时间间隔
            long syncCacheTimeout = Long.parseLong(McsConfig.get("hiCloud_SyncCacheTimeout"));

            // 系统当前时间 - 自动同步上次本地同步时间 > 配置值
            // 才执行自动同步操作，否则加载本地缓存信息
            if ((System.currentTimeMillis() - localUpdateTime) > (syncCacheTimeout * 1000)) {
                // The configured timeout is in seconds; with 300 it becomes 300000 ms, so a
                // catalog last synced 400 seconds ago is fetched again while one synced 100
                // seconds ago is served from the cache. The config value must parse as a long or
                // Long.parseLong throws.
                Logger.d(TAG, "autoSync send()");
                send();
            }
            else {
                Logger.d(TAG, "autoSync loadCacheFromDB()");
                loadCacheFromDB();
            }
        }
    }

    /**
     * The guard repeats the caller's check, so cached rows are removed only while no sync token is
     * held.
     */
    private void clearCacheDB() {
        if (syncToke != 0) {
            return;
        }

        String listDirType = String.valueOf(McsConfig.getObject("hiCloud_FileOprListDirSyncType"));

        // The config value must be an integer string or parseInt throws; 0 matches the one-level
        // request depth used by send, and any other value matches the recursive depth.
        if (Integer.parseInt(listDirType) == 0) {//只删除一级目录
            FolderViewFolderCacheTableDb.deleteByParentCID(McsRuntime.getContext(), currentCatalogID);
            FolderViewFileCacheTableDb.delete(McsRuntime.getContext(), currentCatalogID);
        }
        else {
            //删除所有子孙目录
            FolderViewFolderCacheTableDb.deleteAllByCatalogId(McsRuntime.getContext(), currentCatalogID);
        }
    }

    /**
     * Serves the current page straight from the cache without any network call and ends the
     * operation as a success.
     */
    private void loadCacheFromDB() {
        //从DB获取
        fileNodes = CacheDbUtil.getFileNodeListByPath(mPath, mStartIndex, mEndIndex, fileOrder);
        //回调
        status = McsStatus.succeed;
        callback(McsEvent.success, result.mcsError, result.mcsDesc, initMcsParam());
    }

    /**
     * getDestCatalogID
     */
    private void getDestCatalogID() {
        Logger.e(TAG, "getDestCatalogID begin mPath:" + mPath);
        // The catalog ID is resolved only from the local cache by remote path, so a directory that
        // has never been cached fails with FsNotFound.
        McsFileNode destFileNode = CacheDbUtil.getFileNodeByRemotePath(mPath);

        // Both error branches go through callback, which marks the operation failed and clears the
        // fields; execContinue checks that status before reading currentCatalogID.
        if (destFileNode == null) {
            String desc = "can not find this file or directory";
            callback(McsEvent.error, McsError.FsNotFound, desc, initMcsParam());
            Logger.e(TAG, desc);
        }
        else if (destFileNode.isFile) {
            String desc = "this directory not exist";
            callback(McsEvent.error, McsError.FsNotFound, desc, initMcsParam());
            Logger.e(TAG, desc);
        }
        else {
            currentCatalogID = destFileNode.id;
        }
    }

    // 获取分页数据，需要多次发送同步目录请求
    private void sendMore() {
        // The flag is set only on the short-page progress path, so no follow-up request goes out
        // after other outcomes.
        if (sendMore) {
            Logger.d(TAG, " sendmore start");
            send();
        }
    }

    /**
     * send
     */
    private void send() {
        // Once a cancel, error or success has changed the status away from running, any pending
        // page request is dropped.
        if (status != McsStatus.running) {
            return;
        }
        Logger.d(TAG, "start send");
        SyncDirFileInfoReq req = new SyncDirFileInfoReq();
        req.account = McsConfig.get("user_account");

        // 判断返回内容特征
        String listDirType = String.valueOf(McsConfig.getObject("hiCloud_FileOprListDirSyncType"));
        if (Integer.parseInt(listDirType) == 0) {
            // 只返回当前层级内容
            req.depth = NEXT_DEPTH;
        }
        else {
            // 返回当前层级和其下所有递归层级内容
            req.depth = ALL_DEPTH;
        }

        req.syncFlag = SYNC_FLAG;

        req.catalogIDList = new String[] {
            currentCatalogID
        };

        // The server returns changes relative to this token; 0 requests the catalog's full
        // content.
        req.syncToken = syncToke;

        syncReq.input = req;

        // Re-initialising binds the reused request to the current invoker and this listener before
        // each send.
        syncReq.init(mInvoker, this);

        syncReq.send();
    }

    /**
     * cancel
     */
    @Override
    public void cancel() {
        // Cancel is a terminal event, so callback releases the fields after the listener has been
        // notified.
        if (preCancel()) {
            syncReq.cancel();
            callback(McsEvent.canceled, null, null, initMcsParam());
        }
    }

    /**
     * callback
     */
    @Override
    protected void callback(McsEvent state, McsError error, String msg, McsParam param) {
        // Errors are recorded in the shared result and mark the operation failed, which stops send
        // and execContinue from going further.
        if (state == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = msg;
            status = McsStatus.failed;
        }

        if (null != fileCallback) {
            fileCallback.onMcsFileEvent(mInvoker, this, state, param, fileNodes);
        }

        // Only progress and paused keep the fields alive, because the operation continues or can
        // resume after them; every other event ends it.
        if ((state != McsEvent.progress) && (state != McsEvent.paused)) {
            // destroyRes
            destroyRes();
        }

    }

    /**
     * Clears the listener, path, request, catalog ID and nodes so that nothing is reported after
     * the final event; init must run again before the instance is reused.
     */
    private void destroyRes() {
        fileCallback = null;
        mPath = null;
        syncReq = null;
        currentCatalogID = null;
        fileNodes = null;
    }

    @Override
    public void setPresetSuccess() {
        Logger.e(TAG, "setPresetSuccess begin mPath:" + mPath);

        // The folder preset has been saved, so the catalog lookup and sync can now proceed.
        execContinue();
    }
}
