/*
 * Builds every delete request in the constructor and then runs them strictly in sequence: exec
 * sends the request at curIndex, and each success that reaches mcsCallback moves curIndex on and
 * sends the next. curIndex is the one piece of state that sendCurrent, mcsCallback, pause and
 * cancel share, and all of them act on the request it points at. The listener receives the nodes
 * only with the final success event; paused, canceled and error events carry an empty array.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgInput;
import com.huawei.mcs.cloud.msg.data.mgtmessageinfo.MgtMessageInfoReq;
import com.huawei.mcs.cloud.msg.request.DelCatalogMsg;
import com.huawei.mcs.cloud.msg.request.MgtMessageInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes messages kept on the server: the given nodes by their message IDs, and all messages of
 * each given contact. With recyFlag the nodes go to the recycle bin (mgtMessageInfo, operate 0),
 * without it they are removed for good (delCatalogMsg). A contact's messages can only be picked
 * by mgtMessageInfo, so they always go to the recycle bin. The requests run one after another;
 * the first failure ends the operation with an error, and success hands back the nodes marked
 * success.
 */
public class DeleteMsg extends McsBaseOperation {
    private static final String TAG = "DeleteMsg";

    private McsMsgListener msgCallback;

    private McsMsgNode[] msgNodes;

    /**
     * Filled once by buildRequests, with the ID batches first and the contact requests after them,
     * and only read afterwards.
     */
    private List<McsBaseRequest> requests = new ArrayList<McsBaseRequest>();

    /**
     * Index of the request in flight; it reaches requests.size() only after the last request has
     * succeeded.
     */
    private int curIndex;

    public DeleteMsg(Object invoker, McsMsgNode[] msgNodes, String[] msgContacts, boolean recyFlag,
            McsMsgListener callback) {
        if (preInit()) {
            mInvoker = invoker;
            msgCallback = callback;
            // A null array becomes an empty one, so buildRequests and the success loop can iterate
            // without a null check.
            this.msgNodes = msgNodes == null ? new McsMsgNode[0] : msgNodes;
            buildRequests(msgContacts, recyFlag);
        }
    }

    private void buildRequests(String[] msgContacts, boolean recyFlag) {
        String account = McsConfig.get("user_account");
        List<String> ids = new ArrayList<String>();
        for (McsMsgNode node : msgNodes) {
            // Null nodes and nodes without an ID add nothing to any request, yet a non-null node
            // with a null ID is still marked success at the end.
            if (node != null && node.id != null) {
                ids.add(node.id);
            }
        }
        // Batches of at most DELETE_MAX_COUNT IDs, the limit of delCatalogMsg.
        for (int begin = 0; begin < ids.size(); begin += DelCatalogMsgInput.DELETE_MAX_COUNT) {
            // Example with a limit of N and 2N+1 IDs: begin takes 0, N and 2N, giving the ranges
            // [0,N), [N,2N) and [2N,2N+1), so three requests.
            int end = Math.min(ids.size(), begin + DelCatalogMsgInput.DELETE_MAX_COUNT);
            String[] batch = ids.subList(begin, end).toArray(new String[end - begin]);
            if (recyFlag) {
                MgtMessageInfoReq input = new MgtMessageInfoReq();
                input.ownerMSISDN = account;
                input.messageID = batch;
                input.operate = 0;
                input.logType = 5;
                MgtMessageInfo req = new MgtMessageInfo(mInvoker, this);
                req.input = input;
                requests.add(req);
            } else {
                DelCatalogMsgInput input = new DelCatalogMsgInput();
                input.msisdn = account;
                input.msgIDs = batch;
                DelCatalogMsg req = new DelCatalogMsg(mInvoker, this);
                req.input = input;
                requests.add(req);
            }
        }
        // Each contact gets its own request, whatever recyFlag says.
        if (!CommonUtil.isStrArrayNullOrEmpty(msgContacts)) {
            for (String contact : msgContacts) {
                MgtMessageInfoReq input = new MgtMessageInfoReq();
                input.ownerMSISDN = account;
                input.contact = contact;
                input.operate = 0;
                input.logType = 5;
                MgtMessageInfo req = new MgtMessageInfo(mInvoker, this);
                req.input = input;
                requests.add(req);
            }
        }
        curIndex = 0;
    }

    @Override
    public void exec() {
        if (preExec()) {
            // With no IDs and no contacts the list is empty, so the operation fails without
            // sending anything.
            if (requests.isEmpty()) {
                result.mcsError = McsError.IllegalInputParam;
                result.mcsDesc = "no message and no contact to delete";
                doError();
                return;
            }
            sendCurrent();
        }
    }

    private void sendCurrent() {
        // Callers keep curIndex below requests.size(): exec first checks that the list is not
        // empty, and mcsCallback checks the bound before calling.
        McsBaseRequest req = requests.get(curIndex);
        // A resumed request is set back to waiting before it goes out again.
        req.init(mInvoker, this);
        req.send();
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        // The result is taken before the status check, so even a dropped event updates result.
        result = ((McsBaseRequest) request).result;
        if (status != McsStatus.running) {
            Logger.i(TAG, "mcsCallback, status is " + status + ", event " + event + " dropped");
            return 0;
        }
        if (event == McsEvent.success) {
            curIndex++;
            if (curIndex < requests.size()) {
                sendCurrent();
            } else {
                // Nodes are marked only after every request has succeeded; an error on any batch
                // leaves all nodes untouched, even those in batches already deleted.
                for (McsMsgNode node : msgNodes) {
                    if (node != null) {
                        node.result = McsMsgNode.Result.success;
                    }
                }
                status = McsStatus.succeed;
                callback(McsEvent.success, null, null, null);
            }
        } else if (event == McsEvent.error) {
            // Events other than success and error change nothing.
            doError();
        }
        return 0;
    }

    /**
     * A paused delete sends the interrupted request again on exec.
     */
    @Override
    public void pause() {
        if (prePause()) {
            // Guards the case where every request has already succeeded and curIndex equals the
            // list size.
            if (curIndex < requests.size()) {
                requests.get(curIndex).cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (curIndex < requests.size()) {
                requests.get(curIndex).cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String desc, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = desc;
        }
        if (msgCallback != null) {
            // Listeners get the nodes only on success, so they never read the results of an
            // unfinished delete.
            McsMsgNode[] nodes = event == McsEvent.success ? msgNodes : new McsMsgNode[0];
            msgCallback.onMcsMsgEvent(mInvoker, this, event, param, nodes);
        }
    }
}
