/*
 * Fetches the user's outgoing share links with GetOutLinkLst in one of two modes. With beginIndex
 * BEGIN (-1), it requests a single page of items 1..MAX_RETURN. Otherwise it fetches the 1-based
 * range beginIndex..endIndex in chunks of at most MAX_RETURN items. exec checks the range and
 * sendRequest builds each chunk request, advancing beginIndex as it goes. parseResponseToShareNode
 * turns each response into linkNode, then either reports progress and asks for the next chunk or
 * reports success. pause records nothing new, but pauseIndex keeps the start of the chunk in
 * flight, so exec can resume from there. Each event carries only the latest chunk's nodes and a
 * {count, totalNum} pair.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.api.share.McsShareNode.Order;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.share.data.OutLink;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListInput;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListOutput;
import com.huawei.mcs.cloud.share.request.GetOutLinkLst;
import com.huawei.tep.utils.Logger;

public class ListLink extends McsBaseOperation {
    private static final String TAG = "ListLink";

    private McsShareListener shareCallback;

    /**
     * Starts at MAX_RETURN, becomes the range length in range mode, and is lowered to the server's
     * reported count when that is smaller.
     */
    private int totalNum = MAX_RETURN;

    private int beginIndex;

    private int endIndex;

    private boolean isSendMore;

    private int resultCount;

    private int pauseIndex = 0;

    private McsShareNode.Order mOrder;

    private GetOutLinkLst getOutLinkLst;

    private static final int SHARE_TYPE_FILE = 1;

    private static final int SHARE_TYPE_FOLDER = 2;

    private static final int SHARE_TYPE_GROUP = 3;

    private final static int BEGIN = -1;

    private final static int MAX_RETURN = 200;

    private McsShareNode[] linkNode;

    public ListLink(Object invoker, McsShareListener callback, int beginIndex,
            int endIndex, Order order) {
        init(invoker, callback, beginIndex, endIndex, order);
    }

    public void init(Object invoker, McsShareListener callback, int bIndex,
            int eIndex, Order sOrder) {
        if (preInit()) {
            getOutLinkLst = new GetOutLinkLst(invoker, this);
            mInvoker = invoker;
            shareCallback = callback;
            beginIndex = bIndex;
            endIndex = eIndex;
            mOrder = sOrder;
            linkNode = new McsShareNode[] {};
            isSendMore = false;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
            McsParam mcsParam) {
        result = ((McsBaseRequest)request).result;
        if (request instanceof GetOutLinkLst) {

            parseGetOutLinkLst(invoker, (McsBaseRequest)request, event, mcsParam);
        }
        return 0;
    }

    @Override
    public void pause() {
        if (prePause()) {

            if (getOutLinkLst != null) {
                getOutLinkLst.status = McsStatus.paused;
                getOutLinkLst.cancel();
            }
            isSendMore = false;
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void exec() {
        // Resume. A pauseIndex of BEGIN after a chunk has arrived means every chunk was already
        // fetched, so success is reported with the last chunk and no request is sent. Otherwise
        // fetching restarts at the saved chunk start.
        if (status == McsStatus.paused) {
            Logger.e(TAG, "current state is paused");
            if (pauseIndex == BEGIN && linkNode.length > 0) {
                McsParam mcsParam = getMcsParam();
                shareCallback.onMcsShareEvent(mInvoker, this, McsEvent.success,
                        mcsParam, linkNode);
            }
            else {
                beginIndex = pauseIndex;
                status = McsStatus.running;
                Logger.i(TAG, "恢复");
                isSendMore = false;
                sendRequest();
            }
        }
        else if (preExec()) {
            // beginIndex must be BEGIN or at least 1; 0 and values below -1 are rejected.
            if (beginIndex < BEGIN || (beginIndex == 0)) {
                status = McsStatus.failed;
                String exceptionStr = "beginIndex should be == -1 or > 0";
                callback(McsEvent.error, McsError.IllegalInputParam,
                        exceptionStr, null);
                Logger.e(TAG, exceptionStr);
                return;
            }
            else if (beginIndex > 0 && endIndex < beginIndex) {
                status = McsStatus.failed;
                String exceptionStr = "if beginIndex is > 0,endIndex should be >=beginIndex";
                callback(McsEvent.error, McsError.IllegalInputParam,
                        exceptionStr, null);
                Logger.e(TAG, exceptionStr);
                return;
            }

            if (beginIndex != BEGIN) {
                // For the range 1..450, totalNum is 450.
                totalNum = endIndex - beginIndex + 1;
            }
            // pauseIndex tracks the first index of the chunk currently requested, so a resume
            // re-requests that chunk.
            pauseIndex = beginIndex;
            sendRequest();
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {

            if (getOutLinkLst != null) {
                getOutLinkLst.cancel();
            }
            isSendMore = false;
            callback(McsEvent.canceled, null, null, null);
        }
    }

    private void parseGetOutLinkLst(Object invoker, McsBaseRequest request,
            McsEvent event,
            McsParam mcsParam) {
        switch (event) {
            case success:
                // The count arrives as a string, and Integer.parseInt throws if it is not numeric.
                // For example, a range of 1..450 with a count of 300 caps totalNum at 300.
                resultCount = Integer.parseInt(((GetOutLinkLst)request).output.getOutLinkLstRes.count);
                if (resultCount <= totalNum) {
                    totalNum = resultCount;
                }
                parseResponseToShareNode(invoker, event, mcsParam,
                        ((GetOutLinkLst)request).output);
                break;
            case error:
                getMcsParam();
                doError();
                break;

            default:
                break;
        }
    }

    /**
     * bNum and eNum give the inclusive item range, and both time bounds are left empty. srt
     * selects the sort key: 0 for update time, 1 for creation time and 2 for downloads. srtDr is 1
     * for the _Reverse orders. Any other order, including null, leaves both at 0, the same as
     * UpdateTime.
     */
    private GetOutLinkListInput setRequest(int bIndex, int eIndex, Order order) {
        GetOutLinkListInput req = new GetOutLinkListInput();
        req.account = McsConfig.get("user_account");
        req.bNum = bIndex;
        req.eNum = eIndex;
        req.bTime = "";
        req.eTime = "";
        req.linkType = 0;
        int srt = 0;
        int srtDr = 0;
        if (order == Order.createTime) {
            srt = 1;
            srtDr = 0;
        }
        else if (order == Order.createTime_Reverse) {
            srt = 1;
            srtDr = 1;
        }
        else if (order == Order.Downloads) {
            srt = 2;
            srtDr = 0;
        }
        else if (order == Order.Downloads_Reverse) {
            srt = 2;
            srtDr = 1;
        }
        else if (order == Order.UpdateTime) {
            srt = 0;
            srtDr = 0;
        }
        else if (order == Order.UpdateTime_Reverse) {
            srt = 0;
            srtDr = 1;
        }
        req.srt = srt;
        req.srtDr = srtDr;
        return req;
    }

    private void parseResponseToShareNode(Object invoker, McsEvent event,
            McsParam mcsParam, GetOutLinkListOutput output) {

        int size = output.getOutLinkLstRes.outLinks.length;
        // An empty page ends the operation with success at once, even if the requested range is
        // not exhausted. The listener then gets the previous chunk's nodes or the empty initial
        // array.
        if (size == 0) {
            McsParam mcsParam1 = getMcsParam();
            status = McsStatus.succeed;
            callback(event, null, null, mcsParam1);
            return;
        }

        // sendRequest has already moved beginIndex to the next chunk's start, or to BEGIN after
        // the last chunk, so that is what pauseIndex saves here.
        pauseIndex = beginIndex;
        int index = 0;
        linkNode = new McsShareNode[size];
        for (OutLink outLink : output.getOutLinkLstRes.outLinks) {
            McsShareNode temp = new McsShareNode();
            McsFileNode file = new McsFileNode();
            file.name = outLink.lkName;

            temp.file = new McsFileNode[] {file};
            temp.id = outLink.linkID;
            temp.desc = outLink.desc;
            temp.downloads = outLink.dlTimes;
            temp.thumbUrl = outLink.smallThumbnail;
            temp.url = outLink.url;

            // objType values 1, 2 and 3 map to file, folder and group. Any other value leaves
            // temp.type as McsShareNode sets it.
            int type = outLink.objType;
            switch (type) {
                case SHARE_TYPE_FILE:
                    temp.type = McsShareNode.Type.sharedFile;
                    break;
                case SHARE_TYPE_FOLDER:
                    temp.type = McsShareNode.Type.sharedFolder;
                    break;
                case SHARE_TYPE_GROUP:
                    temp.type = McsShareNode.Type.sharedGroup;
                    break;
                default:
                    break;
            }
            temp.isSuccess = true;

            linkNode[index] = temp;
            index++;
        }

        McsParam mcsParam1 = getMcsParam();
        Logger.i(TAG, "beginIndex==" + beginIndex);
        // beginIndex is still not BEGIN only when sendRequest left more chunks to fetch.
        if (BEGIN != beginIndex) {
            // Re-enables chaining for this chunk; pause or cancel clears it again before
            // sendMoreReq runs.
            isSendMore = true;
            callback(McsEvent.progress, null, null, mcsParam1);
            Logger.i(TAG, "循环调用");
            sendMoreReq();
        }
        else {
            status = McsStatus.succeed;
            callback(event, null, null, mcsParam1);
        }
    }

    private void sendRequest() {
        Logger.i(TAG, "sendRequest===" + status);
        // No request is sent once the operation is paused or canceled.
        if (status == McsStatus.paused || status == McsStatus.canceled) {
            return;
        }

        // Single-page mode always asks for items 1..200.
        if (beginIndex == BEGIN) {
            GetOutLinkListInput req = setRequest(1, MAX_RETURN, mOrder);
            getOutLinkLst.input = req;
            beginIndex = BEGIN;
        }

        else if (endIndex - beginIndex + 1 <= MAX_RETURN) {
            GetOutLinkListInput req = setRequest(beginIndex, endIndex, mOrder);
            getOutLinkLst.input = req;
            beginIndex = -1;

        }
        else if (endIndex - beginIndex + 1 > MAX_RETURN) {
            GetOutLinkListInput req = setRequest(beginIndex, beginIndex
                    + MAX_RETURN - 1, mOrder);
            getOutLinkLst.input = req;
            beginIndex += MAX_RETURN;

        }
        // The same request object is reused, so it is re-initialised with this operation as its
        // listener before every send.
        getOutLinkLst.init(mInvoker, this);
        getOutLinkLst.send();
    }

    private void sendMoreReq() {
        Logger.i(TAG, "isSendMore---->" + isSendMore);
        if (!isSendMore) {
            return;
        }
        sendRequest();
    }

    /**
     * Builds {linkNode.length, totalNum}, where the first value counts only the latest chunk. For
     * example, the first 200 of 450 gives {200, 450}. A null linkNode is replaced by one failed
     * node and counted as 0.
     */
    private McsParam getMcsParam() {
        McsParam mcsParam = new McsParam();
        int[] paramInt = new int[] {
                0, totalNum
        };
        if (linkNode == null) {
            linkNode = new McsShareNode[] {
                new McsShareNode()
            };
            linkNode[0].isSuccess = false;
        }
        else {
            paramInt[0] = linkNode.length;
        }
        mcsParam.paramInt = paramInt;

        return mcsParam;
    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError,
            String mcsDesc,
            McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        // Progress and paused keep the request object for the next chunk or a resume. Any other
        // event is final and drops it.
        if (mcsEvent != McsEvent.progress && mcsEvent != McsEvent.paused) {
            getOutLinkLst = null;
            Logger.i(TAG,"getOutLinkLst = null");
        }
        if (shareCallback != null) {
            shareCallback.onMcsShareEvent(mInvoker, this, mcsEvent, mcsParam,
                    linkNode);
        }
    }

}
