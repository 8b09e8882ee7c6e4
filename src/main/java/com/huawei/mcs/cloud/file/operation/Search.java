/*
 * Runs one cloud file listing for a caller, chosen by the node type given at construction: a
 * listing by media type, a name search under a folder, or a search by file suffix. exec checks the
 * start and end indexes, then hands the path to SetFolderPreset, whose completion call
 * setPresetSuccess picks one of three requests and sends it. Every reply comes back through
 * mcsCallback, which routes it to a handler for that request; on success the handler writes the
 * returned content to the folder view cache, converts it to file nodes and reports counts. All
 * events reach the caller through callback, which passes the current fileNodes array and marks the
 * operation failed on errors.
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
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixInput;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeInput;
import com.huawei.mcs.cloud.file.data.getdisk.ContentList;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.Key;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.SearchCtlgCntntReq;
import com.huawei.mcs.cloud.file.request.GetAllContentInfosBySuffix;
import com.huawei.mcs.cloud.file.request.GetContentInfosByType;
import com.huawei.mcs.cloud.file.request.SearchCtlgCntnt;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;

/**
 *文件搜索类.
 */
public class Search extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "Search";
    /**
     * Sent unchanged as the depth and object type of the name search request.
     */
    private static final int DEPTH = -1;
    /**
     * Sent as isSumnum in both the type listing and the suffix request.
     */
    private static final int ISSUMNUM = 1;
    private static final int OBJ_TYPE = 0;
    private GetContentInfosByType getContentInfosByType;
    private SearchCtlgCntnt searchCtlgCntnt;
    private GetAllContentInfosBySuffix getAllContentInfosBySuffix;
    private McsFileListener fileCallback;
    /**
     * Set to an empty array by init and replaced only on a successful reply with content; handed
     * to the listener with every event, including errors, pauses and cancellation.
     */
    private McsFileNode[] fileNodes;
    /**
     * totalCount and succeedCount feed initParamInt and stay 0 until a handler sets them.
     */
    private int totalCount = 0;
    private int succeedCount = 0;
    /**
     * Set only in requestByGetContentInfosByType from config; init does not reset it.
     */
    private int fileExtInfoTag = 0;
    private String mPath;
    private String mQuery;
    private int mStartIndex;
    private int mEndIndex;
    private McsFileNode.Type fileType;
    private McsFileNode.Order fileOrder;

    public Search(Object invoker, McsFileListener callback, String path, String query, int startIndex, int endIndex,
        McsFileNode.Type type, McsFileNode.Order order) {
        // Only delegates to init; if preInit refuses, the fields keep their defaults.
        init(invoker, callback, path, query, startIndex, endIndex, type, order);
    }

    /**
     * 初始化
     *
     * @param invoker
     * @param callback
     * @param path
     * @param query
     * @param startIndex
     * @param endIndex
     * @param type
     * @param order
     */
    public void init(Object invoker, McsFileListener callback, String path, String query, int startIndex, int endIndex,
        McsFileNode.Type type, McsFileNode.Order order) {
        // When preInit returns false nothing below runs and any earlier state stays as it was.
        if (preInit()) {
            // Results and counts are cleared so a reinitialised instance does not report old
            // values.
            this.fileNodes = new McsFileNode[0];
            this.succeedCount = 0;
            this.totalCount = 0;
            // All three requests are built here with this object as responder, although only one
            // is sent; pause and cancel rely on all three being non-null.
            getContentInfosByType = new GetContentInfosByType(invoker, this);
            searchCtlgCntnt = new SearchCtlgCntnt(invoker, this);
            getAllContentInfosBySuffix = new GetAllContentInfosBySuffix(invoker, this);
            this.fileCallback = callback;
            this.mPath = path;
            this.mQuery = query;
            this.mStartIndex = startIndex;
            this.mEndIndex = endIndex;
            this.fileType = type;
            this.fileOrder = order;
            this.status = McsStatus.waitting;
            this.mInvoker = invoker;
        }
    }

    /**
     * 回调函数.
     *
     * @param invoker
     * @param request
     * @param event
     * @param mcsParam
     * @return 固定值0
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        // The reply's result is kept on the operation first, because the handlers and callback
        // read the error code and description from it.
        this.result = ((McsBaseRequest) request).result;

        if (request instanceof GetContentInfosByType) {
            handlerGetContentInfosByType(invoker, (McsBaseRequest) request, event, mcsParam);
        }
        if (request instanceof SearchCtlgCntnt) {
            handlerSearchCtlgCntnt(invoker, (McsBaseRequest) request, event, mcsParam);
        }
        if (request instanceof GetAllContentInfosBySuffix) {
            handlerGetAllContentInfosBySuffix(invoker, (McsBaseRequest) request, event, mcsParam);
        }
        // Returns 0 whatever the event or request type.
        return 0;
    }

    /**
     * 根据后缀，获取文件详细信息回调函数.
     *
     * @param invoker
     * @param request
     * @param event
     * @param mcsParam
     */
    private void handlerGetAllContentInfosBySuffix(Object invoker, McsBaseRequest request, McsEvent event,
        McsParam mcsParam) {
        switch (event) {
            case success:
                ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
                // If the output, result or list is missing, the code after this block still
                // reports success, with the counts and fileNodes left as they were (zero and empty
                // after init).
                if (getAllContentInfosBySuffix != null && getAllContentInfosBySuffix.output != null
                    && getAllContentInfosBySuffix.output.getDiskResult != null) {
                    ContentList contentList = getAllContentInfosBySuffix.output.getDiskResult.contentList;
                    if (contentList != null && contentList.list != null) {
                        // Entries are written to the folder view cache table before conversion;
                        // the parser gets false here, while the type handler can pass true.
                        CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(contentList.list, null, null, true);

                        ArrayList<McsFileNode> contentFileNode =
                            FileNodeUtil.parseContentInfoList2FileNode(contentList.list, false);
                        fileNodeList.addAll(contentFileNode);
                        fileNodes = fileNodeList.toArray(new McsFileNode[fileNodeList.size()]);
                        succeedCount = fileNodes.length;
                        // Here totalCount is the reply's nodeCount, not the page size: if 20
                        // entries come back with nodeCount 135, the listener gets paramInt {20,
                        // 135, 0, 0}.
                        totalCount = getAllContentInfosBySuffix.output.getDiskResult.nodeCount;
                        status = McsStatus.succeed;
                        callback(event, result.mcsError, result.mcsDesc, initParamInt());
                        return;
                    }
                }
                status = McsStatus.succeed;
                callback(event, result.mcsError, result.mcsDesc, initParamInt());
                break;
            case error:
                // Error events skip the success reporting and go to doError.
                doError();
                break;
            default:
                break;
        }
    }

    /**
     * 根据文件名字，获取文件列表回调函数.
     *
     * @param invoker
     * @param request
     * @param event
     * @param mcsParam
     */
    private void handlerSearchCtlgCntnt(Object invoker, McsBaseRequest request, McsEvent event, McsParam mcsParam) {
        switch (event) {
            case success:
                ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
                if (searchCtlgCntnt != null && searchCtlgCntnt.output != null
                    && searchCtlgCntnt.output.result != null) {
                    com.huawei.mcs.cloud.file.data.ContentList contentList =
                        searchCtlgCntnt.output.result.contentList;
                    if (contentList != null && contentList.getList() != null) {
                        CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(contentList.getList(), null, null, true);
                        ArrayList<McsFileNode> contentFileNode =
                            FileNodeUtil.parseContentInfoList2FileNode(contentList.getList(), false);
                        fileNodeList.addAll(contentFileNode);
                        fileNodes = fileNodeList.toArray(new McsFileNode[fileNodeList.size()]);
                        succeedCount = fileNodes.length;
                        // Unlike the other two handlers, the total is just the number of nodes
                        // returned, since no nodeCount is read from this reply.
                        totalCount = succeedCount;
                        status = McsStatus.succeed;
                        callback(event, result.mcsError, result.mcsDesc, initParamInt());
                        return;
                    }
                }
                status = McsStatus.succeed;
                callback(event, result.mcsError, result.mcsDesc, initParamInt());
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }

    /**
     * 根据文件类型，获取文件列表回调函数.
     *
     * @param invoker
     * @param request
     * @param event
     * @param mcsParam
     */
    private void handlerGetContentInfosByType(Object invoker, McsBaseRequest request, McsEvent event,
        McsParam mcsParam) {
        switch (event) {
            case success:
                ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
                if (getContentInfosByType != null && getContentInfosByType.output != null
                    && getContentInfosByType.output.getDiskResult != null) {
                    ContentList contentList = getContentInfosByType.output.getDiskResult.contentList;
                    // totalCount is set before the list check, so a reply with no list still
                    // reports the server's nodeCount, unlike the suffix handler.
                    totalCount = getContentInfosByType.output.getDiskResult.nodeCount;
                    if (contentList != null && contentList.list != null) {
                        CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(contentList.list, null, null, true);

                        ArrayList<McsFileNode> contentFileNode =
                            FileNodeUtil.parseContentInfoList2FileNode(contentList.list, fileExtInfoTag == 1);
                        fileNodeList.addAll(contentFileNode);
                        fileNodes = fileNodeList.toArray(new McsFileNode[fileNodeList.size()]);
                        succeedCount = fileNodes.length;
                        status = McsStatus.succeed;
                        callback(event, result.mcsError, result.mcsDesc, initParamInt());
                        return;
                    }
                }
                status = McsStatus.succeed;
                callback(event, result.mcsError, result.mcsDesc, initParamInt());
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the counts for the listener as {succeedCount, totalCount, 0, 0}; before any
     * successful reply both are 0, so early parameter errors report {0, 0, 0, 0}.
     */
    private McsParam initParamInt() {
        McsParam mcsParam = new McsParam();
        mcsParam.paramInt = new int[] {succeedCount, totalCount, 0, 0};
        return mcsParam;
    }

    /**
     * 暂停当前操作. 可触发onMcsFileEvent回调
     *
     * @see {@link McsFileListener#onMcsFileEvent(Object, McsBaseOperation, McsEvent, McsParam, McsFileNode[])}
     */
    @Override
    public void pause() {
        if (prePause()) {
            // All three requests are cancelled whichever one was sent; the paused event carries no
            // param.
            getContentInfosByType.cancel();
            searchCtlgCntnt.cancel();
            getAllContentInfosBySuffix.cancel();
            callback(McsEvent.paused, null, null, null);
        }
    }

    /**
     * 执行当前操作. 可触发onMcsFileEvent回调
     *
     * @see {@link McsFileListener#onMcsFileEvent(Object, McsBaseOperation, McsEvent, McsParam, McsFileNode[])}
     */
    @Override
    public void exec() {
        // Nothing runs unless preExec allows it.
        if (preExec()) {
            // Index rules: a positive start needs a non-negative end not below it; a start of 0
            // fails; a negative start is allowed only as -1, and then the end is not checked. For
            // example 1..20 passes, 5..3 fails, -1..0 passes.
            if ((mStartIndex > 0) && ((mEndIndex < 0) || (mEndIndex < mStartIndex))) {
                final String desc = "param: startIndex or endIndex is error";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initParamInt());
                Logger.e(TAG, desc);
            } else if (mStartIndex == 0) {
                final String desc = "param: startIndex is error";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initParamInt());
                Logger.e(TAG, desc);
            } else if (mStartIndex < 0 && mStartIndex != -1) {
                final String desc = "param: startIndex is error";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initParamInt());
                Logger.e(TAG, desc);
            } else {
                // A null path becomes empty, which SetFolderPreset maps to the root catalog ID and
                // the request builders treat as no path.
                if (mPath == null) {
                    mPath = "";
                }
                // Nothing is sent here; the request goes out only once the preset step finishes
                // and calls setPresetSuccess.
                new SetFolderPreset().saveFolderPreset(new String[] {mPath}, this);
            }
        }
    }

    /**
     * 处理Mcs请求.
     */
    private void execContinue() {
        // Photo, audio, video and document share the type listing; any other type fails with
        // stateError and sends nothing.
        switch (fileType) {
            case photo:
            case audio:
            case video:
            case document:
                requestByGetContentInfosByType();
                break;
            case searchByName:
                requestBySearchCtlgCntnt();
                break;
            case searchByExt:
                requestByGetAllContentInfosBySuffix();
                break;
            default:
                final String desc = "not surpport by current FileNode.Type";
                callback(McsEvent.error, McsError.stateError, desc, initParamInt());
                Logger.e(TAG, desc);
                break;
        }
    }

    /**
     * 取消当前操作. 可触发onMcsFileEvent回调
     *
     * @see {@link McsFileListener#onMcsFileEvent(Object, McsBaseOperation, McsEvent, McsParam, McsFileNode[])}
     */
    @Override
    public void cancel() {
        if (preCancel()) {
            // Same as pause, but the listener gets a canceled event.
            getContentInfosByType.cancel();
            searchCtlgCntnt.cancel();
            getAllContentInfosBySuffix.cancel();
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * 根据文件类型，获取文件列表.
     */
    private void requestByGetContentInfosByType() {
        // A missing or non-numeric config value leaves fileExtInfoTag as it was; a bad format only
        // logs a warning.
        if (McsConfig.get("hiCloud_File_ExtInfo") != null) {
            try {
                fileExtInfoTag = Integer.parseInt(McsConfig.get("hiCloud_File_ExtInfo"));
            } catch (NumberFormatException e) {
                Logger.w(TAG, "McsConfig: HICLOUD_FILE_EXTINFO is error format");
            }
        }
        GetContentInfoByTypeInput getContentInfoByTypeInput = new GetContentInfoByTypeInput();
        getContentInfoByTypeInput.msisdn = McsConfig.get("user_account");
        getContentInfoByTypeInput.isSumnum = ISSUMNUM;
        getContentInfoByTypeInput.contentType = FileNodeUtil.covertFileType(fileType);
        // The order value yields both the sort field and the sort direction.
        getContentInfoByTypeInput.contentSortType = FileNodeUtil.covertSortType(fileOrder);
        getContentInfoByTypeInput.sortDirection = FileNodeUtil.covertSortDirection(fileOrder);
        // Indexes go out as exec accepted them, so a start of -1 is sent as is.
        getContentInfoByTypeInput.startNumber = mStartIndex;
        getContentInfoByTypeInput.endNumber = mEndIndex;

        getContentInfosByType.input = getContentInfoByTypeInput;
        getContentInfosByType.send();
    }

    /**
     * 开始搜索，获取文件列表.
     */
    private void requestBySearchCtlgCntnt() {
        // An empty keyword fails before any request is built.
        if (StringUtil.isNullOrEmpty(mQuery)) {
            final String desc = "param query KeyWord is null or empty";
            callback(McsEvent.error, McsError.IllegalInputParam, desc, initParamInt());
            Logger.e(TAG, desc);
            return;
        } else {
            SearchCtlgCntntReq searchCtlgCntntReq = new SearchCtlgCntntReq();
            searchCtlgCntntReq.account = McsConfig.get("user_account");
            if (StringUtil.isNullOrEmpty(mPath)) {
                // With no path, the parent catalog ID is the user_nduid config value (none when the
                // login did not set it) followed by the fixed suffix that SetFolderPreset uses for the root.
                String nduid = McsConfig.get("user_nduid");
                searchCtlgCntntReq.parentCtlgID = (nduid == null ? "" : nduid) + "00019700101000000001";
            } else {
                // A given path must already be in the local cache with an id; otherwise FsNotFound
                // is reported and nothing is sent.
                McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(mPath);
                if (fileNode == null || StringUtil.isNullOrEmpty(fileNode.id)) {
                    final String desc = "can not find this file or directory";
                    callback(McsEvent.error, McsError.FsNotFound, desc, initParamInt());
                    Logger.e(TAG, desc);
                    return;
                }
                searchCtlgCntntReq.parentCtlgID = fileNode.id;
            }

            Key key = new Key();
            key.keyWord = mQuery;
            // The whole query is sent as one keyword.
            Key[] keys = {key};
            searchCtlgCntntReq.keyList = keys;

            searchCtlgCntntReq.objType = OBJ_TYPE;
            searchCtlgCntntReq.depth = DEPTH;
            searchCtlgCntntReq.order = FileNodeUtil.covertSortDirection(fileOrder);
            // The numeric sort type is sent as a string in this request.
            searchCtlgCntntReq.orderField = String.valueOf(FileNodeUtil.covertSortType(fileOrder));
            searchCtlgCntntReq.startNum = mStartIndex;
            searchCtlgCntntReq.endNum = mEndIndex;

            searchCtlgCntnt.input = searchCtlgCntntReq;
            searchCtlgCntnt.send();
        }
    }

    /**
     * 获取文件列表.
     */
    private void requestByGetAllContentInfosBySuffix() {
        if (StringUtil.isNullOrEmpty(mQuery)) {
            final String desc = "param contentSuffix is null or empty";
            callback(McsEvent.error, McsError.IllegalInputParam, desc, initParamInt());
            Logger.e(TAG, desc);
            return;
        } else {
            GetAllContentInfosBySuffixInput getAllContentInfosBySuffixInput = new GetAllContentInfosBySuffixInput();
            getAllContentInfosBySuffixInput.msisdn = McsConfig.get("user_account");
            // Without a path, catalogID stays unset rather than defaulting to the root as the name
            // search does.
            if (!StringUtil.isNullOrEmpty(mPath)) {
                McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(mPath);
                if (fileNode == null || StringUtil.isNullOrEmpty(fileNode.id)) {
                    final String desc = "can not find this file or directory:" + mPath;
                    callback(McsEvent.error, McsError.FsNotFound, desc, initParamInt());
                    Logger.e(TAG, desc);
                    return;
                }
                getAllContentInfosBySuffixInput.catalogID = fileNode.id;
            }
            getAllContentInfosBySuffixInput.isSumnum = ISSUMNUM;
            getAllContentInfosBySuffixInput.contentType = FileNodeUtil.covertFileType(fileType);
            // Uses the suffix-specific sort mapping, and the query string itself is sent as the
            // suffix.
            getAllContentInfosBySuffixInput.contentSortType = FileNodeUtil.covertSortTypeBySuffix(fileOrder);
            getAllContentInfosBySuffixInput.sortDirection = FileNodeUtil.covertSortDirection(fileOrder);
            getAllContentInfosBySuffixInput.contentSuffix = mQuery;
            getAllContentInfosBySuffixInput.startNumber = mStartIndex;
            getAllContentInfosBySuffixInput.endNumber = mEndIndex;

            getAllContentInfosBySuffix.input = getAllContentInfosBySuffixInput;
            getAllContentInfosBySuffix.send();
        }
    }

    /**
     * 回调上层通知事件
     *
     * @param mcsEvent
     * @param mcsError
     * @param mcsDesc
     * @param mcsParam
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        // Only error events store the error and mark the operation failed; other events keep the
        // status the handler or base class set.
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }
        // With no listener the event is dropped; otherwise the listener gets the invoker from init
        // and the current fileNodes.
        if (fileCallback != null) {
            fileCallback.onMcsFileEvent(mInvoker, this, mcsEvent, mcsParam, fileNodes);
        }
    }

    /**
     * SetFolderPreset calls this once every queued path is handled, whether or not its catalog
     * lookup succeeded.
     */
    @Override
    public void setPresetSuccess() {
        execContinue();
    }
}
