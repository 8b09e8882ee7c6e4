/*
 * Works like the message listing: init stores the range and the listener on the one shared
 * instance, exec sends a single GetMsgContacts request, and mcsCallback turns the returned
 * contacts into nodes and reports success. Besides the nodes handed to the listener, the callback
 * writes each contact's count into the static ListMsgSessionCache.map, which other operations read
 * later; this class only adds or overwrites entries there and never removes them.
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
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsOutput;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.MsgContact;
import com.huawei.mcs.cloud.msg.request.GetMsgContacts;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the message sessions kept on the server, from beginIndex to endIndex. Each session comes
 * back as a node whose receiver is the contact, whose sender is the user and whose number is the
 * count of its messages; the counts also go into ListMsgSessionCache.
 */
public class ListMsgSession extends McsBaseOperation {
    private static final String TAG = "ListMsgSession";

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static ListMsgSession listMsgSession;

    private McsMsgListener msgCallback;

    private int beginIndex;

    private int endIndex;

    private GetMsgContacts request;

    /**
     * Empty rather than null, so the listener always gets an array.
     */
    private McsMsgNode[] sessionNodes = new McsMsgNode[0];

    private ListMsgSession() {
    }

    public static synchronized ListMsgSession getInstance() {
        if (listMsgSession == null) {
            listMsgSession = new ListMsgSession();
        }
        return listMsgSession;
    }

    public void init(Object invoker, int beginIndex, int endIndex, McsMsgListener callback) {
        if (preInit()) {
            mInvoker = invoker;
            this.beginIndex = beginIndex;
            this.endIndex = endIndex;
            msgCallback = callback;
            // Resetting the nodes and the request keeps an earlier listing's sessions out of this
            // one, and means a pause or cancel before exec cancels no request.
            sessionNodes = new McsMsgNode[0];
            request = null;
        }
    }

    @Override
    public void exec() {
        if (preExec()) {
            GetMsgContactsReq input = new GetMsgContactsReq();
            input.msisdn = McsConfig.get("user_account");
            // All groups, the SMS/MMS log, sessions merged per contact.
            input.catalogID = "0";
            input.logType = 5;
            input.operation = 1;
            input.startNum = beginIndex;
            input.endNum = endIndex;
            // Only a setting that reads "true", in any case, sets msgType to "0"; otherwise
            // msgType stays as GetMsgContactsReq has it.
            if (Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorMMS"))) {
                input.msgType = "0";
            }
            request = new GetMsgContacts(mInvoker, this);
            request.input = input;
            request.send();
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam mcsParam) {
        // The result is taken before the status check, so a dropped event still updates result.
        result = ((McsBaseRequest) req).result;
        // After pause or cancel the operation has already told its listener.
        if (status != McsStatus.running) {
            Logger.i(TAG, "mcsCallback, status is " + status + ", event " + event + " dropped");
            return 0;
        }
        if (event == McsEvent.success) {
            GetMsgContactsOutput output = ((GetMsgContacts) req).output;
            // A success without output is handled as an error.
            if (output == null) {
                doError();
                return 0;
            }
            List<McsMsgNode> nodes = new ArrayList<McsMsgNode>();
            // A missing contact list gives a success with zero sessions.
            if (output.contactList != null) {
                for (MsgContact contact : output.contactList) {
                    // Entries without a contact are skipped; the cache is a ConcurrentHashMap,
                    // which refuses null keys.
                    if (contact.contact == null) {
                        continue;
                    }
                    McsMsgNode node = new McsMsgNode();
                    node.receiver = contact.contact;
                    node.sender = McsConfig.get("user_account");
                    node.number = contact.msgNum;
                    nodes.add(node);
                    // A contact listed again overwrites its earlier count; contacts outside this
                    // range keep whatever count an earlier listing stored.
                    ListMsgSessionCache.map.put(contact.contact, contact.msgNum);
                }
            }
            // sessionNodes is set before the success callback that reads it.
            sessionNodes = nodes.toArray(new McsMsgNode[nodes.size()]);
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
            // Paused, canceled and error events carry an empty array, never a partial list.
            McsMsgNode[] nodes = event == McsEvent.success ? sessionNodes : new McsMsgNode[0];
            msgCallback.onMcsMsgEvent(mInvoker, this, event, param, nodes);
        }
    }
}
