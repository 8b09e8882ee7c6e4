/*
 * A single shared instance is prepared by init and then started by exec, which turns the stored
 * range, order and contact, plus configuration values, into one GetUniMsg request. The response
 * comes back through mcsCallback, which converts each returned message to a node with DBHandler,
 * stores the nodes and reports success; callback hands those nodes to the listener only with that
 * success event. Because the instance is shared, a new init replaces the range and any nodes of
 * the previous listing.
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
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * Lists the messages kept on the server from beginIndex to endIndex, all of them or those of one
 * contact. The nodes carry the server's message IDs, so they can be handed to restoreMsg and
 * deleteMsg. The server sorts by time only: the date orders pick time order, the _Reverse orders
 * the descending direction.
 */
public class ListMsg extends McsBaseOperation {
    private static final String TAG = "ListMsg";

    /**
     * The only instance, created lazily by getInstance.
     */
    private static ListMsg listMsg;

    private McsMsgListener msgCallback;

    private int beginIndex;

    private int endIndex;

    private McsMsgNode.Order order;

    private String msgContact;

    private GetUniMsg request;

    /**
     * Starts empty rather than null, so a listener is never handed null.
     */
    private McsMsgNode[] msgNodes = new McsMsgNode[0];

    private ListMsg() {
    }

    public static synchronized ListMsg getInstance() {
        if (listMsg == null) {
            listMsg = new ListMsg();
        }
        return listMsg;
    }

    public void init(Object invoker, int beginIndex, int endIndex, McsMsgNode.Order order, String msgContact,
            McsMsgListener callback) {
        if (preInit()) {
            mInvoker = invoker;
            this.beginIndex = beginIndex;
            this.endIndex = endIndex;
            this.order = order;
            this.msgContact = msgContact;
            msgCallback = callback;
            // Clearing the nodes and the request keeps the results and the pending request of an
            // earlier listing out of this one; with request null, a pause or cancel before exec
            // cancels nothing.
            msgNodes = new McsMsgNode[0];
            request = null;
        }
    }

    @Override
    public void exec() {
        if (preExec()) {
            // A missing setting counts as true; any other text is true only when it reads "true"
            // ignoring case, so "TRUE" gives true and "yes" gives false.
            boolean ignoreDraft = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorDraft") == null ? "true"
                    : McsConfig.get("HiCloud_Msg_IgnorDraft"));
            GetUniMsgInput input = new GetUniMsgInput();
            input.account = McsConfig.get("user_account");
            input.ctlg = getCtlg(null, ignoreDraft);
            input.lType = "0";
            input.bNum = beginIndex;
            input.eNum = endIndex;
            // Boolean.valueOf gives false for a missing setting, so mType is 5 unless the setting
            // reads "true".
            input.mType = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorMMS")) ? 1 : 5;
            input.impt = -1;
            // Only the date orders set srt; other orders leave it as GetUniMsgInput has it.
            if (order == McsMsgNode.Order.date || order == McsMsgNode.Order.date_Reverse) {
                input.srt = 4;
            }
            // A null order gives 0; date_Reverse gives 1 and date gives 0.
            input.srtDr = order != null && order.name().endsWith("_Reverse") ? 1 : 0;
            // One contact's messages: the contact as receiver, the user as sender, threads merged.
            if (!StringUtil.isNullOrEmpty(msgContact)) {
                input.rcv = msgContact;
                input.snd = McsConfig.get("user_account");
                input.threadFlag = 1;
            }
            request = new GetUniMsg(mInvoker, this);
            request.input = input;
            request.send();
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam mcsParam) {
        // The result is taken before the status check, so even a dropped event updates result.
        result = ((McsBaseRequest) req).result;
        if (status != McsStatus.running) {
            Logger.i(TAG, "mcsCallback, status is " + status + ", event " + event + " dropped");
            return 0;
        }
        if (event == McsEvent.success) {
            GetUniMsgOutput output = ((GetUniMsg) req).output;
            // A success without output is handled as an error.
            if (output == null) {
                doError();
                return 0;
            }
            // A missing message set or list yields a success with zero nodes.
            UniMsg[] uniMsgs = output.uniMsgSet == null ? null : output.uniMsgSet.msgLst;
            if (uniMsgs == null) {
                uniMsgs = new UniMsg[0];
            }
            McsMsgNode[] nodes = new McsMsgNode[uniMsgs.length];
            for (int i = 0; i < uniMsgs.length; i++) {
                nodes[i] = new McsMsgNode();
                DBHandler.getInstance().uniMsg2MsgNode(uniMsgs[i], nodes[i]);
            }
            // msgNodes is set before the success callback, which reads it.
            msgNodes = nodes;
            status = McsStatus.succeed;
            callback(McsEvent.success, null, null, null);
        } else if (event == McsEvent.error) {
            doError();
        }
        return 0;
    }

    @Override
    public void pause() {
        if (prePause()) {
            // request is null when exec never sent one.
            if (request != null) {
                request.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (request != null) {
                request.cancel();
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
            McsMsgNode[] nodes = event == McsEvent.success ? msgNodes : new McsMsgNode[0];
            msgCallback.onMcsMsgEvent(mInvoker, this, event, param, nodes);
        }
    }
}
