/*
 * Creates a set of cloud catalogs under one common parent, sending their names in batches of at
 * most 200 through a CreatMultiCatalog request and reporting progress to a McsFileListener. A run
 * starts in exec, which derives the parent path from the first entry and asks SetFolderPreset to
 * prepare it; setPresetSuccess then resolves the parent ID from the cache database, reduces the
 * entries to child names and sends the first batch. Each successful response is cached and trimmed
 * from the pending names, then followed by a cache refresh chosen by configuration. After that,
 * doAfterSuccess either sends the next batch with a progress event or reports success. Pause and
 * cancel stop this chain by clearing mDealNextKey.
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
import com.huawei.mcs.cloud.file.base.FileNodeUtil;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogReq;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.NewCtlg;
import com.huawei.mcs.cloud.file.request.CreatMultiCatalog;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;

/******************************************************************************
 * 功能: 创建目录<br>
 * 
 ******************************************************************************/
public class Mkdir extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener
{
    private static final String TAG = "Mkdir";
    
    /**
     * Upper bound on names per request; for 450 names, send issues batches of 200, 200 and 50.
     */
    private static final int MAX_CREATE_CATALOG_SIZE = 200;

    private CreatMultiCatalog creatMultiCatalog;

    /**
     * Created nodes of the latest batch; callback hands them to the listener and then empties the
     * array, so each batch's nodes go out with one event.
     */
    private McsFileNode[] fileNodes;

    /**
     * Resolved parent ID; exec and setPresetSuccess treat an empty value as a missing parent.
     */
    private String parentCatalogID = "";

    /**
     * Names sent in successful batches, reported as paramInt[0]; sendMore does nothing while it is
     * zero.
     */
    private int succeedCount = 0;

    /**
     * Number of entries given to init, reported as paramInt[1]; zero when path was null.
     */
    private int totalCount = 0;

    private McsFileListener fileCallback;

    /**
     * Entries still to create: full paths at first, then child names once the parent prefix is
     * stripped, shrinking from the front after each successful batch.
     */
    private String[] mPath;

    /**
     * Parent's remote path ending in "/", derived in exec; getCatalogID may move it up to an
     * ancestor.
     */
    private String parentCatalogPath = "";

    /**
     * Names of the batch in flight, a prefix of mPath, emptied once its success is processed.
     */
    private String[] mWaitingPath;

    /**
     * Full remote paths of the created nodes, used as the targets of the GetFileInfo refresh.
     */
    private String[] mWaitingFullPath;

    /**
     * Set when a batch succeeds and cleared by pause and cancel, so a refresh result arriving
     * later does not continue the chain.
     */
    private boolean mDealNextKey = false;
    
    private boolean sendMore = false;

    /**
     * 功能: 创建目录
     * 
     * @param invoker 回调句柄
     * @param callback 回调函数
     * @param path 各文件的目录
     */
    public Mkdir(Object invoker, McsFileListener callback, String[] path)
    {
        init(invoker, callback, path);
    }

    /**
     * 初始化
     * @param invoker
     * @param callback
     * @param path
     */
    public void init(Object invoker, McsFileListener callback, String[] path)
    {
        Logger.d(TAG, "init() BEGIN");
        
        // When preInit refuses, the fields keep the state of the previous run.
        if (!preInit())
        {
            return;
        }
        
        // Resets counters and run state so the instance can be reused; clearing parentCatalogPath
        // makes the next exec derive the parent again.
        sendMore = false;
        fileNodes = new McsFileNode[0];
        succeedCount = 0;
        totalCount = 0;
        mDealNextKey = false;
        if(null != path)
        {
            totalCount = path.length;
        }
        // A new request per init, with this instance as its listener.
        creatMultiCatalog = new CreatMultiCatalog(invoker, this);
        fileCallback = callback;
        mPath = path;
        parentCatalogPath = "";
        mInvoker = invoker;

    }

    /** {@inheritDoc} */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        // The request's result is copied first, so the error handling and later callbacks report
        // its code and description.
        result = ((McsBaseRequest) request).result;
        if (request instanceof CreatMultiCatalog)
        {
            parseCreatMultiCatalog(event, (McsBaseRequest) request);
        }

        return 0;
    }

    private void parseCreatMultiCatalog(McsEvent event, McsBaseRequest req)
    {
        switch (event)
        {
        case success:
            // The batch is recorded before the refresh starts, because the refresh reads
            // mWaitingFullPath built in dealSuccessInfo.
            dealSuccessInfo();
            getCatalogContentInfo();
            break;
        case error:
            doError();
            break;
        default:
            break;
        }
    }

    /**
     * 批量创建目录成功后处理
     */
    private void dealSuccessInfo()
    {
        CatalogNode[] catalogNodes = null;
        // If any link of the response is missing, catalogNodes stays null and the parse helper
        // receives null.
        if (null != creatMultiCatalog && null != creatMultiCatalog.output
                && null != creatMultiCatalog.output.creatMultiCatalogRes)
        {
            catalogNodes = creatMultiCatalog.output.creatMultiCatalogRes.ctlgNodeList;
        }
        
        ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
        FileNodeUtil.parseCatalogNodeList2FileNode(catalogNodes, fileNodeList, parentCatalogID);
        CacheDbUtil.insertFolderViewFolderCache(fileNodeList);
        
        createCatalogInfoFilter(fileNodeList);
        // Counts the names sent, not the nodes returned; a batch of 200 adds 200.
        succeedCount += mWaitingPath.length;
        getWaitingFullPath();
        // 发送后截取的路径
        if (mWaitingPath.length > 0)
        {
            // Drops the sent prefix: with 450 names and a batch of 200, copyArray(mPath, 200, 250)
            // keeps the last 250.
            mPath = CommonUtil.copyArray(mPath, mWaitingPath.length, mPath.length - mWaitingPath.length);
            mWaitingPath = new String[0];
        }
    }
    
    /**
     * 处理完成所有事情之后处理
     */
    private void doAfterSuccess()
    {
        // 查询成功后做的事
        if (!mDealNextKey)
        {
            Logger.d(TAG, "mDealNextKey = " + mDealNextKey + ", so no need to deal next");
            return;
        }
        else
        {
            // Remaining names mean another batch; the progress event is sent before the next
            // request, so the listener sees the counts first.
            if (mPath.length > 0)
            {
                // 还有目录要创建
                sendMore = true;
                // 回调进度
                if (null != fileCallback)
                {
                    dealCallBack(McsEvent.progress);
                }
                // 发送后续请求
                sendMore();
            }
            else
            {
                // 所有目录创建完成
                status = McsStatus.succeed;
                if (null != fileCallback)
                {
                    dealCallBack(McsEvent.success);
                }
            }
        }
    }
    
    private void getWaitingFullPath()
    {
        if (CommonUtil.isObjArrayNullOrEmpty(fileNodes))
        {
            mWaitingFullPath = new String[0];
        }
        else
        {
            mWaitingFullPath = new String[fileNodes.length];
            for (int i = 0; i < fileNodes.length; i++)
            {
                // For parent "/a/" and node name "x", this gives "/a/x/".
                mWaitingFullPath[i] = parentCatalogPath + fileNodes[i].name + "/";// 全路径
            }
        }
    }
    
    private void createCatalogInfoFilter(ArrayList<McsFileNode> fileNodeList)
    {
        ArrayList<McsFileNode> createCtlgNodes = new ArrayList<McsFileNode>();
        for (McsFileNode fileNode : fileNodeList)
        {
            // Keeps only nodes whose ID differs from the parent's, so the parent is neither
            // reported nor refreshed as a created catalog.
            if(!parentCatalogID.equals(fileNode.id))
            {
                createCtlgNodes.add(fileNode);
            }
        }
        fileNodes = createCtlgNodes.toArray(new McsFileNode[createCtlgNodes.size()]);
    }
    
    private void getCatalogContentInfo()
    {
        // The value is read as text, so a missing value becomes "null" and makes parseInt throw.
        // Value 1 refreshes the created nodes, value 2 lists the parent, and any other value only
        // marks the parent stale.
        int operation = Integer.parseInt(String.valueOf(McsConfig.getObject("hiCloud_SyncCacheOperation")));
        // Set before any refresh starts; pause or cancel may clear it before the refresh answers.
        mDealNextKey = true;
        if (1 == operation)
        {
            // A zero local update time marks the parent's cached listing as stale.
            CacheDbUtil.updateLocalUpdateTime(parentCatalogID, 0L);
            
            McsFileListener getFileInfoFileInfoCallback = new McsFileListener()
            {
                @Override
                public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event, McsParam mcsParam,
                        McsFileNode[] paramEntry)
                {
                    // The refresh's result replaces this operation's result, so a failure is
                    // reported with the refresh's error.
                    setResultCodeReturnByOper((McsBaseOperation) operation);
                    switch (event)
                    {
                    case success:
                        Logger.i(TAG, "GetFileInfo succeed");
                        doAfterSuccess();
                        break;
                    default:
                        Logger.i(TAG, "GetFileInfo failed event" + event);
                        // Any other refresh event is forwarded unchanged and ends the chain
                        // without further batches.
                        dealCallBack(event);
                        break;
                    }
                    return 0;
                }
            };
            
            GetFileInfo getFileInfo = new GetFileInfo(mInvoker, getFileInfoFileInfoCallback, mWaitingFullPath, false);
            getFileInfo.exec();
        }
        else if (2 == operation)
        {
            McsFileListener listDirFileInfoCallback = new McsFileListener()
            {
                @Override
                public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event, McsParam mcsParam,
                        McsFileNode[] paramEntry)
                {
                    // Same handling as the GetFileInfo listener: success continues the chain, and
                    // any other event is forwarded.
                    setResultCodeReturnByOper((McsBaseOperation) operation);
                    switch (event)
                    {
                    case success:
                        Logger.i(TAG, "listDir succeed");
                        doAfterSuccess();
                        break;
                    default:
                        Logger.i(TAG, "listDir failed event" + event);
                        dealCallBack(event);
                        break;
                    }
                    return 0;
                }
            };
            
            ListDir listDir = new ListDir(mInvoker,
                    listDirFileInfoCallback,
                    parentCatalogPath,
                    1,
                    2,
                    null,
                    McsFileNode.SyncType.forceSync);
            listDir.exec();
        }
        else
        {
            CacheDbUtil.updateLocalUpdateTime(parentCatalogID, 0L);
            // Without a configured refresh, the chain continues at once within this call.
            doAfterSuccess();
        }
        
    }

    private McsParam initMcsParam()
    {
        McsParam param = new McsParam();
        // Four slots, of which only the first two are filled; after the first of three batches for
        // 450 names they hold 200 and 450.
        int[] paramInt = new int[4];
        paramInt[0] = succeedCount;
        paramInt[1] = totalCount;
        param.paramInt = paramInt;
        return param;
    }

    /** {@inheritDoc} */
    @Override
    public void pause()
    {
        if (!prePause())
        {
            return;
        }
        // Cleared before the request is cancelled, so a pending refresh callback cannot send
        // another batch.
        mDealNextKey = false;
        creatMultiCatalog.cancel();
        callback(McsEvent.paused, null, null, null);
    }

    /** {@inheritDoc} */
    @Override
    public void exec()
    {
        Logger.e(TAG, "exec() begin");
        
        sendMore = false;
        if (!preExec())
        {
            return;
        }
        // The first call only starts the parent preset; the first batch is then sent from
        // setPresetSuccess.
        if (CommonUtil.isStrArrayNullOrEmpty(mPath))
        {
            String mcsDesc = "path is null or empty";
            callback(McsEvent.error, McsError.IllegalInputParam, mcsDesc, initMcsParam());
            Logger.e(TAG, mcsDesc);
        }
        else if (StringUtil.isNullOrEmpty(parentCatalogPath))
        {
            // A first entry without "/" has no parent part and is rejected.
            if (mPath[0].lastIndexOf("/") == -1)
            {
                String mcsDesc = "current file path is error:" + mPath[0];
                callback(McsEvent.error, McsError.FsNotFound, mcsDesc, initMcsParam());
                Logger.e(TAG, mcsDesc);
            }
            else
            {
                // Only the first entry loses its trailing "/": "/a/b/" becomes "/a/b", giving the
                // parent "/a/".
                if (mPath[0].endsWith("/"))
                {
                    mPath[0] = mPath[0].substring(0, mPath[0].lastIndexOf("/"));
                }
                
                parentCatalogPath = mPath[0].substring(0, mPath[0].lastIndexOf("/") + 1);
                // This instance is passed as the preset listener; its setPresetSuccess continues
                // the run.
                new SetFolderPreset().saveFolderPreset(new String[] { parentCatalogPath }, this);
            }
        }
        else if (StringUtil.isNullOrEmpty(parentCatalogID))
        {
            // Reached when exec runs again after the parent path was set but no ID was resolved.
            String mcsDesc = "this directory’s parentCatalog is not exist:" + mPath[0];
            callback(McsEvent.error, McsError.FsNotFound, mcsDesc, initMcsParam());
            Logger.e(TAG, mcsDesc);
        }
        else
        {
            // A single entry only has the parent prefix removed and skips the nesting check.
            if (mPath.length == 1)
            {
                mPath[0] = mPath[0].replace(parentCatalogPath, "");
            }
            // After the first batch the remaining entries are already bare names without "/".
            else if (mPath[0].indexOf("/") != -1 && !checkCatalogPaths())
            {
                return;
            }
            send();
        }
    }

    private boolean checkCatalogPaths()
    {
        // Each entry must contain the parent path and, once it is removed, be a direct child name.
        // With parent "/a/", "/a/x" becomes "x", while "/a/x/y" leaves "x/y" and fails. The first
        // bad entry stops the loop; entries before it are already rewritten.
        for (int i = 0; i < mPath.length; i++)
        {
            if (!mPath[i].contains(parentCatalogPath))
            {
                String mcsDesc = "this path is illegal:" + mPath[i];
                callback(McsEvent.error, McsError.IllegalInputParam, mcsDesc, initMcsParam());
                Logger.e(TAG, mcsDesc);
                return false;
            }
            
            // replace removes every occurrence of the parent path, not only a leading one.
            mPath[i] = mPath[i].replace(parentCatalogPath, "");
            
            if (mPath[i].indexOf("/") != -1)
            {
                String mcsDesc = "this path is illegal:" + mPath[i];
                callback(McsEvent.error, McsError.IllegalInputParam, mcsDesc, initMcsParam());
                Logger.e(TAG, mcsDesc);
                return false;
            }
        }
        
        return true;
    }
    
    private void getCatalogID(String ctlgPath)
    {
        // Looks the parent up in the cache and otherwise climbs one level and retries: "/a/b/"
        // leads to "/a/", then "/". A miss on "/" leaves "", which ends the climb with
        // parentCatalogID unchanged.
        McsFileNode catalogNode = CacheDbUtil.getFileNodeByRemotePath(parentCatalogPath);
        if (null != catalogNode && !StringUtil.isNullOrEmpty(catalogNode.id))
        {
            // A file at the path ends the search without setting the ID.
            if (catalogNode.isFile)
            {
                return;
            }
            parentCatalogID = catalogNode.id;
            return;
        }
        else if (parentCatalogPath.lastIndexOf("/") != -1)
        {
            parentCatalogPath = parentCatalogPath.substring(0, parentCatalogPath.lastIndexOf("/"));
            if (parentCatalogPath.lastIndexOf("/") != -1)
            {
                parentCatalogPath = parentCatalogPath.substring(0, parentCatalogPath.lastIndexOf("/") + 1);
                getCatalogID(parentCatalogPath);
            }
        }
    }

    private void sendMore()
    {
        if (!sendMore)
        {
            return;
        }
        // Without a successful batch there is nothing to continue from.
        if (0 == succeedCount)
        {
            return;
        }
        send();
    }

    private void send()
    {
        // An error reported through callback sets failed, so later sends stop here without any
        // event.
        if (status != McsStatus.running)
        {
            Logger.w(TAG, "send(), current status is not sending, no need to send");
            return;
        }
        
        CreatMultiCatalogReq input = new CreatMultiCatalogReq();
        input.account = McsConfig.get("user_account");
        // Takes at most the first 200 names; mPath itself is trimmed only after this batch
        // succeeds.
        if (mPath.length > MAX_CREATE_CATALOG_SIZE)
        {
            mWaitingPath = CommonUtil.copyArray(mPath, 0, MAX_CREATE_CATALOG_SIZE);
        }
        else
        {
            mWaitingPath = CommonUtil.copyArray(mPath, 0, mPath.length);
        }
        input.newCtlgLst = convertNewCtlgList(parentCatalogID, mWaitingPath);
        creatMultiCatalog.input = input;
        // The same request object is re-initialised for every batch, so cancel always reaches the
        // batch in flight.
        creatMultiCatalog.init(mInvoker, this);
        creatMultiCatalog.send();
    }

    private NewCtlg[] convertNewCtlgList(String prtCtlgID, String[] pathList)
    {
        // All names in the batch go under one parent entry, the resolved parent ID.
        NewCtlg[] newCtlgList = new NewCtlg[1];
        NewCtlg newCtlg = new NewCtlg();
        newCtlg.prtCtlgID = prtCtlgID;
        newCtlg.childCtlgNmLst = pathList;
        newCtlgList[0] = newCtlg;
        return newCtlgList;
    }

    /** {@inheritDoc} */
    @Override
    public void cancel()
    {
        if (!preCancel())
        {
            return;
        }
        // Cleared before the request is cancelled, as in pause, so no late refresh result sends
        // another batch.
        mDealNextKey = false;
        creatMultiCatalog.cancel();
        callback(McsEvent.canceled, null, null, null);
    }

    private void setResultCodeReturnByOper(McsBaseOperation operation)
    {
        // Adopts a sub-operation's result, so dealCallBack reports that operation's error code and
        // description.
        result = operation.result;
    }

    private void dealCallBack(McsEvent event)
    {
        McsParam param = initMcsParam();
        callback(event, result.mcsError, result.mcsDesc, param);
    }

    /** {@inheritDoc} */
    @Override
    protected void callback(McsEvent mcsEvent, McsError errorcode, String desc, McsParam mcsParam)
    {
        // Error events store the code and description in result and mark the operation failed.
        if (mcsEvent == McsEvent.error)
        {
            result.mcsError = errorcode;
            result.mcsDesc = desc;
            status = McsStatus.failed;
        }
        
        if (fileCallback != null)
        {
            fileCallback.onMcsFileEvent(mInvoker, this, mcsEvent, mcsParam, fileNodes);
        }
        // Emptied after every event, so nodes reported with a progress event are not sent again on
        // success.
        fileNodes = new McsFileNode[0];
    }

    /** {@inheritDoc} */
    @Override
    public void setPresetSuccess()
    {
        // getCatalogID may move parentCatalogPath to a cached ancestor; checkCatalogPaths then
        // measures the entries against that ancestor.
        getCatalogID(parentCatalogPath);
        if (StringUtil.isNullOrEmpty(parentCatalogID))
        {
            String mcsDesc = "this directory’s parentCatalog is not exist:" + mPath[0];
            callback(McsEvent.error, McsError.FsNotFound, mcsDesc, initMcsParam());
            Logger.e(TAG, mcsDesc);
        }
        else
        {
            if (mPath.length == 1)
            {
                mPath[0] = mPath[0].replace(parentCatalogPath, "");
            }
            else if (!checkCatalogPaths())
            {
                return;
            }
            send();
        }
    }

}
