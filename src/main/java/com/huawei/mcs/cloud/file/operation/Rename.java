/*
 * Renames a batch of cloud files and folders one at a time, pairing each original path with the
 * new name at the same index. exec checks the two arrays, then sendRequest looks the current path
 * up in the local cache and sends a content-update request for a file or a catalog-update request
 * for a folder. The reply comes back through mcsCallback. On success, dealSuccess refreshes the
 * cache in one of three ways, chosen by the hiCloud_SyncCacheOperation setting, and each way that
 * completes ends in dealNext. dealNext advances the index and either sends the next request or
 * reports overall success. mIndex, mFileNode and mRequest are shared by all these steps, so only
 * one rename request is in flight at a time.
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
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoReq;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoResult;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoReq;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoResult;
import com.huawei.mcs.cloud.file.request.UpdateCatalogInfo;
import com.huawei.mcs.cloud.file.request.UpdateContentInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * Batch rename operation whose progress, error and success events report entries done against the
 * total number of paths.
 */
public class Rename extends McsBaseOperation
{
    // 日志TAG
    private static final String TAG = "Rename";
    
    // 回调接口
    private McsFileListener mCallback;
    
    // 当前操作对象节点
    private McsFileNode mFileNode;
    
    // 执行的请求
    private McsBaseRequest mRequest;
    
    // 需要重命名的文件夹或文件路径
    private String[] mOriginalPath;
    
    // 进行重命名的新名称
    private String[] mNewNames;
    
    // 当前执行的第几个
    private int mIndex = 0;
    
    // 判断是否可以发下一个请求
    private boolean mDealNextKey = false;
    
    // 是否允许发送下一个请求，仅在dealNext中置为true
    private boolean sendMore = false;
    
    /**
     * Delegates to init so that construction and reuse reset the same state.
     */
    public Rename(Object invoker, McsFileListener callback, String[] originalPath, String[] newNames)
    {
        // mIndex默认为0
        init(invoker, callback, originalPath, newNames);
    }
    
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam)
    {
        
        // The result is taken from the request before branching, so both the success path and the
        // error path see the server's result fields.
        setResultCodeReturnByReq((McsBaseRequest)request);
        Logger.d(TAG, " request.mcsError:" + ((McsBaseRequest)request).result.mcsError + " EVENT:" + event);
        switch (event)
        {
            case success:
                dealSuccess((McsBaseRequest)request);
                break;
            // Errors from the rename request go to the inherited doError, not to dealError.
            case error:
                // 设置错误码并且返回给上层
                doError();
                break;
            default:
                break;
        }
        
        return 0;
    }
    
    @Override
    public void cancel()
    {
        // Proceeds only when preCancel allows it.
        if (preCancel())
        {
            mDealNextKey = false;
            // mRequest is null only before the first send after init. With a request, it is
            // cancelled and callback attaches the current mFileNode. Without one, returnCallBack
            // reports null nodes and the count processed so far.
            if (mRequest != null)
            {
                mRequest.cancel();
                callback(McsEvent.canceled, null, null, null);
            }
            else
            {
                // 返回事件给上层
                returnCallBack(McsEvent.canceled, null, mIndex);
            }
        }
    }
    
    @Override
    public void exec()
    {
        // Clears any leftover permission to chain requests, so only dealNext can grant it during
        // this run.
        sendMore = false;
        
        if (preExec())
        {
            Logger.d(TAG, "exec() BEGIN");
            // Checks run in order: for example, 2 paths with 3 names pass the first two checks and
            // fail on the length comparison.
            if (CommonUtil.isStrArrayNullOrEmpty(mOriginalPath))
            {
                dealError(McsError.IllegalInputParam,
                    "Input paramater \'originalPath\' is null or empty");
            }
            else if (CommonUtil.isStrArrayNullOrEmpty(mNewNames))
            {
                dealError(McsError.IllegalInputParam,
                    "Input paramater \'newNames\' is null or empty");
            }
            else if (mOriginalPath.length != mNewNames.length)
            {
                dealError(McsError.IllegalInputParam,
                    "Input paramater error. \'newNames.length\' does not equal \'originalPath.length\'");
            }
            else
            {
                // 当路径和新名称都是正确的情况下，发送请求
                sendRequest();
            }
        }
    }
    
    @Override
    public void pause()
    {
        if (prePause())
        {
            // Mirrors cancel, but reports a paused event. Clearing mDealNextKey stops dealNext
            // from sending the next request.
            mDealNextKey = false;
            if (mRequest != null)
            {
                mRequest.cancel();
                callback(McsEvent.paused, null, null, null);
            }
            else
            {
                // 返回事件给上层
                returnCallBack(McsEvent.paused, null, mIndex);
            }
        }
    }
    
    /**
     * Resets all per-run state only when preInit allows it, so the operation restarts from the
     * first path.
     */
    public void init(Object invoker, McsFileListener callback, String[] originalPath, String[] newNames)
    {
        if (preInit())
        {
            
            sendMore = false;
            mInvoker = invoker;
            mCallback = callback;
            mOriginalPath = originalPath;
            mNewNames = newNames;
            mIndex = 0;
            mFileNode = null;
            mRequest = null;
        }
    }
    
    /**
     * 处理错误
     * @param mcsError 错误码
     * @param mcsDesc 描述
     */
    private void dealError(McsError mcsError, String mcsDesc)
    {
        // Writes the description and error into result, marks the run failed, and reports mIndex
        // as the count already done. For example, a third path missing from the cache gives
        // paramInt {2, 3}.
        Logger.d(TAG, "dealError() BEGIN. mcsError:" + mcsError);
        
        // 设置错误码并且返回给上层
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        status = McsStatus.failed;
        returnCallBack(McsEvent.error, null, mIndex);
    }
    
    private void dealSuccess(McsBaseRequest request)
    {
        // Setting mDealNextKey to true permits dealNext to send the next request. Which cache
        // refresh follows depends on the integer config value 0, 1 or 2; any other value leaves
        // the batch waiting with no further callback.
        Logger.d(TAG, "dealSuccess() BEGIN");
        
        // 请求成功，可以发下一个请求
        mDealNextKey = true;
        
        // 重命名成功，根据回应结果，更新文件状态
        if ((Integer)McsConfig.getObject("hiCloud_SyncCacheOperation") == 0)
        {
            // 更新一下LocalUpdateTime
            CacheDbUtil.updateLocalUpdateTime(mFileNode.id, 0);
            // The parent folder's local update time is reset to 0 as well as the node's own.
            CacheDbUtil.updateLocalUpdateTime(mFileNode.parentID, 0);
            // Mode 0 patches the cached node in place from the reply, without asking the server
            // again.
            if (mIndex < mOriginalPath.length)
            {
                // The pre-rename name and path are kept before the name is overwritten. remotePath
                // itself is not changed here.
                mFileNode.oldName = mFileNode.name;
                mFileNode.oldRemotePath = mFileNode.remotePath;
                if (request instanceof UpdateContentInfo)
                {
                    // 更新按数据库结构文件返回的McsFileNode返回给上层
                    UpdateContentInfoResult result =
                        ((UpdateContentInfo)request).output.updateContentInfoResult;
                    
                    // With no result object, the node keeps its previous name.
                    if (result != null)
                    {
                        String name = result.contentName;
                        // An empty name in the reply falls back to the name that was requested.
                        if (StringUtil.isNullOrEmpty(name))
                        {
                            // 返回结果中没有名称，使用请求的新名称
                            mFileNode.name = mNewNames[mIndex];
                        }
                        else
                        {
                            mFileNode.name = name;
                        }
                    }
                }
                else if (request instanceof UpdateCatalogInfo)
                {
                    mFileNode.oldName = mFileNode.name;
                    mFileNode.oldRemotePath = mFileNode.remotePath;
                    // The catalog reply is read from output.result, while the content reply uses
                    // output.updateContentInfoResult.
                    UpdateCatalogInfoResult result = ((UpdateCatalogInfo)request).output.result;
                    if (result != null)
                    {
                        String name = result.catalogName;
                        if (StringUtil.isNullOrEmpty(name))
                        {
                            // 返回结果中没有名称，使用请求的新名称
                            mFileNode.name = mNewNames[mIndex];
                        }
                        else
                        {
                            mFileNode.name = name;
                        }
                    }
                }
            }
            // 处理下一个
            dealNext(new McsFileNode[] {mFileNode});
        }
        else if ((Integer)McsConfig.getObject("hiCloud_SyncCacheOperation") == 1)
        {
            // 更新一下LocalUpdateTime
            CacheDbUtil.updateLocalUpdateTime(mFileNode.id, 0);
            CacheDbUtil.updateLocalUpdateTime(mFileNode.parentID, 0);
            // Mode 1 asks the server for fresh info on the renamed path, then reads the updated
            // node back from the cache.
            if (mIndex < mOriginalPath.length)
            {
                // 使用操作触发的实时更新
                McsFileListener getFileInfoCallback = new McsFileListener()
                {
                    @Override
                    public int onMcsFileEvent(Object invoker, McsOperation operation,
                        McsEvent event, McsParam mcsParam, McsFileNode[] paramEntry)
                    {
                        setResultCodeReturnByOper((McsBaseOperation)operation);
                        switch (event)
                        {
                            case success:
                            {
                                Logger.i(TAG, "GetFileInfo succeed");
                                // mFileNode was not modified in this mode, so its name and
                                // remotePath still hold the pre-rename values recorded as old
                                // ones.
                                McsFileNode fileNode =
                                    queryFileNodeById(mFileNode.id, mFileNode.isFile);
                                fileNode.oldName = mFileNode.name;
                                fileNode.oldRemotePath = mFileNode.remotePath;
                                dealNext(new McsFileNode[] {fileNode});
                                break;
                            }
                            default:
                            {
                                Logger.i(TAG, "GetFileInfo failed");
                                // A failed refresh fails the whole rename with the refresh
                                // operation's own error and description.
                                dealError(((McsBaseOperation)operation).result.mcsError,
                                    ((McsBaseOperation)operation).result.mcsDesc);
                                break;
                            }
                        }
                        return 0;
                    }
                };
                Logger.d(TAG, "update cache " + mOriginalPath[mIndex]);
                // Fetches info for the original path at the current index; this operation is
                // passed as the invoker.
                GetFileInfo getFileInfo =
                    new GetFileInfo(this, getFileInfoCallback, new String[] {mOriginalPath[mIndex]},
                        false);
                getFileInfo.exec();
            }
        }
        else if ((Integer)McsConfig.getObject("hiCloud_SyncCacheOperation") == 2)
        {
            // ListDir 父目录更新
            McsFileListener listDirFileInfoCallback = new McsFileListener()
            {
                @Override
                public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event,
                    McsParam mcsParam, McsFileNode[] paramEntry)
                {
                    setResultCodeReturnByOper((McsBaseOperation)operation);
                    switch (event)
                    {
                        case success:
                        {
                            Logger.i(TAG, "ListDir succeed");
                            // Same re-read as in mode 1: the node is looked up by ID after the
                            // parent listing has refreshed the cache.
                            McsFileNode fileNode = queryFileNodeById(mFileNode.id, mFileNode.isFile);
                            fileNode.oldName = mFileNode.name;
                            fileNode.oldRemotePath = mFileNode.remotePath;
                            dealNext(new McsFileNode[] {fileNode});
                            break;
                        }
                        default:
                        {
                            Logger.i(TAG, "ListDir failed");
                            // A failed listing ends the batch with its own error.
                            dealError(((McsBaseOperation)operation).result.mcsError,
                                ((McsBaseOperation)operation).result.mcsDesc);
                            break;
                        }
                    }
                    return 0;
                }
            };
            // ListDir parentID
            ListDir listDir =
                new ListDir(this, listDirFileInfoCallback, mFileNode.parentID + "/",
                    1,
                    2, null, McsFileNode.SyncType.forceSync);
            // Mode 2 force-syncs the parent folder's listing. The parent is addressed as its ID
            // plus a trailing slash, the same form queryFileNodeById uses for folder keys.
            listDir.exec();
        }
    }
    
    /**
     * 递归获取下一个
     * @param fileNodes McsFileNode[]
     */
    private void dealNext(McsFileNode[] fileNodes)
    {
        // Advances the index before comparing it with the total. With 3 paths, the first success
        // moves mIndex to 1 and reports progress {1, 3}. The third success moves it to 3 and
        // reports success {3, 3}.
        Logger.d(TAG, "dealNext() BEGIN");
        mIndex++;
        if (mIndex < mOriginalPath.length)
        {
            // sendMore is set true only here, so sendRequest is chained only after a completed
            // entry.
            sendMore = true;
            
            // 返回事件给上层
            returnCallBack(McsEvent.progress, fileNodes, mIndex);
            Logger.d(TAG, "event is progress. Progress will deal path which the index is " + mIndex);
            
            // 发下一个请求
            if (mDealNextKey)
            {
                // The next request goes out only when both mDealNextKey and sendMore are true.
                sendMore();
            }
            else
            {
                Logger.d(TAG, "mDealNextKey is " + mDealNextKey + ", so stop deal next");
            }
        }
        else
        {
            Logger.i(TAG, "Finish this operation.");
            // The final event carries the node of the last renamed entry and the full path count.
            status = McsStatus.succeed;
            returnCallBack(McsEvent.success, fileNodes, mOriginalPath.length);
        }
    }
    
    /**
     * 从内存中获取一个MCSFileNode
     * @param id 要获取的对象ID
     * @param isFile 是否为文件，目录的路径以"/"结尾
     * @return McsFileNode
     */
    private McsFileNode queryFileNodeById(String id, boolean isFile)
    {
        // 从内存中获取
        McsFileNode node = null;
        // The node ID is used as the cache lookup key. Folders are stored under the ID with a
        // trailing slash, files under the bare ID.
        if (!isFile)
        {
            node = CacheDbUtil.getFileNodeByRemotePath(id + "/");
        }
        else
        {
            node = CacheDbUtil.getFileNodeByRemotePath(id);
        }
        return node;
    }
    
    /**
     * 从内存中获取一个MCSFileNode
     * @param path 要获取的对象路径
     * @return McsFileNode
     */
    private McsFileNode queryFileNodeByRemotePath(String path)
    {
        // 从内存中获取
        return CacheDbUtil.getFileNodeByRemotePath(path);
    }
    
    private void returnCallBack(McsEvent event, McsFileNode[] fileNodes, int dealNum)
    {
        // paramInt is {done, total}. The total falls back to 0 when no path array was given.
        McsParam mcsParam = new McsParam();
        mcsParam.paramInt =
            new int[] {dealNum, ((mOriginalPath == null) ? 0 : mOriginalPath.length)};
        // Unlike callback, this always passes this operation and the given node array to the
        // listener.
        mCallback.onMcsFileEvent(mInvoker, this, event, mcsParam, fileNodes);
    }
    
    private void sendCatalogRequest(String id, String name)
    {
        // mRequest is replaced on every send. This operation is passed as the handler, so the
        // reply arrives in mcsCallback.
        mRequest = new UpdateCatalogInfo(mInvoker, this);
        UpdateCatalogInfoReq updateCatalogInfoReq = new UpdateCatalogInfoReq();
        // The account is read from the global config on each request, not stored in the operation.
        updateCatalogInfoReq.msisdn = McsConfig.get("user_account");
        updateCatalogInfoReq.catalogID = id;
        updateCatalogInfoReq.catalogName = name;
        
        ((UpdateCatalogInfo)mRequest).input = updateCatalogInfoReq;
        mRequest.send();
    }
    
    private void sendContentRequest(String id, String name)
    {
        // Same shape as sendCatalogRequest, but with the content ID and name fields.
        mRequest = new UpdateContentInfo(mInvoker, this);
        UpdateContentInfoReq updateContentInfoInput = new UpdateContentInfoReq();
        updateContentInfoInput.msisdn = McsConfig.get("user_account");
        updateContentInfoInput.contentID = id;
        updateContentInfoInput.contentName = name;
        
        ((UpdateContentInfo)mRequest).input = updateContentInfoInput;
        mRequest.send();
    }
    
    private void sendMore()
    {
        // 仅在dealNext允许时发送下一个请求
        if (sendMore)
        {
            // Guards against sending the next request unless dealNext has granted it.
            sendRequest();
        }
    }
    
    private void sendRequest()
    {
        // Any status other than running stops the chain, for example after dealError has set it to
        // failed.
        if (status != McsStatus.running)
        {
            Logger.i(TAG, "current state is " + status + ". sendrequest() stopped.");
        }
        else
        {
            // mIndex stays in range: exec ensures the arrays have equal length, and dealNext only
            // calls this while mIndex is below that length.
            String path = mOriginalPath[mIndex];
            String name = mNewNames[mIndex];
            if (StringUtil.isNullOrEmpty(path))
            {
                dealError(McsError.IllegalInputParam, path + " is invalid");
            }
            else if (StringUtil.isNullOrEmpty(name))
            {
                dealError(McsError.IllegalInputParam, name + " is invalid");
            }
            else
            {
                // 从内存中获取待更新目录
                mFileNode = queryFileNodeByRemotePath(path);
                // A path that is not in the local cache cannot be renamed, because the server
                // request needs the node's ID.
                if (mFileNode == null)
                {
                    // 返回错误给上层
                    dealError(McsError.FsNotFound, path + " can not be found in memory.");
                }
                else
                {
                    // 找到对应的ID，发送请求
                    if (mFileNode.isFile)
                    {
                        // Files use the content-update request and folders use the catalog-update
                        // request, both keyed by the cached ID.
                        sendContentRequest(mFileNode.id, name);
                    }
                    else
                    {
                        sendCatalogRequest(mFileNode.id, name);
                    }
                }
            }
        }
    }
    
    private void setResultCodeReturnByOper(McsBaseOperation operation)
    {
        // result now refers to the same object as the operation's result, so later writes through
        // result change that object.
        result = operation.result;
    }
    
    private void setResultCodeReturnByReq(McsBaseRequest request)
    {
        // Same sharing for a request's result, so dealError after a request writes into the
        // request's own result object.
        result = request.result;
    }
    
    /**
     * callback
     * @param mcsEvent McsEvent
     * @param mcsError McsError
     * @param mcsDesc description
     * @param mcsParam parameter
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam)
    {
        // Only error events overwrite the result fields and mark the run failed; other events are
        // forwarded unchanged.
        if (mcsEvent == McsEvent.error)
        {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }
        
        if (mCallback != null)
        {
            // Wraps the current node, which may still be null before the first lookup, and skips
            // delivery when no listener was given.
            mCallback.onMcsFileEvent(mInvoker, this, mcsEvent, mcsParam, new McsFileNode[] { mFileNode });
        }
    }
}
