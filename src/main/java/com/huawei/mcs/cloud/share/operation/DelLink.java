/*
 * Runs a delete-link operation: init makes one node per link ID carrying that ID, exec rejects a
 * null or empty ID list and sends one DelOutLink request with the user's account and all IDs, and
 * mcsCallback sets every node's isSuccess from the reply. callback records error details in
 * result, drops the request reference except on pause, and forwards each event to the listener.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkReq;
import com.huawei.mcs.cloud.share.request.DelOutLink;
import com.huawei.mcs.util.CommonUtil;

/**
 * Removes the given links (the ids ListLink reports) with one delOutLink request. linkNodes holds
 * one node per id and is passed to the listener on every event.
 */
public class DelLink extends McsBaseOperation {

    /**
     * A parsed reply with this resultCode marks all nodes successful.
     */
    private static final int RESULT_CODE_SUCCESS = 0;

    private McsShareListener mShareCallback;

    private String[] mLinkIDs;

    private DelOutLink mDelOutLink;

    /**
     * Node i reports linkIDs[i]; all nodes share one outcome, because one request carries every
     * ID.
     */
    private McsShareNode[] linkNodes;

    public DelLink(Object invoker, McsShareListener shareCallback, String[] linkIDs) {
        init(invoker, shareCallback, linkIDs);
    }

    /**
     * Skipped entirely when preInit returns false; a null linkIDs gives an empty node array.
     */
    public void init(Object invoker, McsShareListener shareCallback, String[] linkIDs) {
        if (preInit()) {
            this.status = McsStatus.waitting;
            this.mShareCallback = shareCallback;
            this.mInvoker = invoker;
            this.mLinkIDs = linkIDs;
            int size = linkIDs == null ? 0 : linkIDs.length;
            linkNodes = new McsShareNode[size];
            for (int i = 0; i < size; i++) {
                linkNodes[i] = new McsShareNode();
                linkNodes[i].id = linkIDs[i];
            }
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        result = ((McsBaseRequest)request).result;
        if (request instanceof DelOutLink) {
            switch (event) {
                case success:
                    // A null output or nonzero resultCode still ends with status succeed and a
                    // success event; only isSuccess on the nodes tells that the reply failed.
                    boolean isSuccess = ((DelOutLink)request).output != null
                            && ((DelOutLink)request).output.resultCode == RESULT_CODE_SUCCESS;
                    for (McsShareNode node : linkNodes) {
                        node.isSuccess = isSuccess;
                    }
                    status = McsStatus.succeed;
                    callback(McsEvent.success, null, null, null);
                    break;
                case error:
                    for (McsShareNode node : linkNodes) {
                        node.isSuccess = false;
                    }
                    doError();
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    @Override
    public void exec() {
        if (preExec()) {
            // A null or zero-length mLinkIDs fails here with IllegalInputParam before any request
            // is built.
            if (CommonUtil.isStrArrayNullOrEmpty(mLinkIDs)) {
                status = McsStatus.failed;
                callback(McsEvent.error, McsError.IllegalInputParam, "Input paramater 'shareIDs' is null or empty",
                        null);
                return;
            }
            mDelOutLink = new DelOutLink(mInvoker, this);
            mDelOutLink.input = new DelOutLinkReq();
            mDelOutLink.input.account = McsConfig.get("user_account");
            // The caller's array reference is passed on, so every ID goes in the one request.
            mDelOutLink.input.linkIDs = mLinkIDs;
            mDelOutLink.send();
        }
    }

    /**
     * Cancels a pending request but keeps its reference for paused, since callback clears it for
     * every other event.
     */
    @Override
    public void pause() {
        if (prePause()) {
            if (mDelOutLink != null) {
                mDelOutLink.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (mDelOutLink != null) {
                mDelOutLink.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * Error code and description go into result only for error events; the listener is notified
     * only if one was given.
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (mcsEvent != McsEvent.paused) {
            mDelOutLink = null;
        }
        if (mShareCallback != null) {
            mShareCallback.onMcsShareEvent(mInvoker, this, mcsEvent, mcsParam, linkNodes);
        }
    }
}
