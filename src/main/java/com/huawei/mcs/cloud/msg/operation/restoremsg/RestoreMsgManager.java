package com.huawei.mcs.cloud.msg.operation.restoremsg;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The state of the running restore, shared by RestoreMsg and the restore task thread: the
 * counts, the contacts whose messages are still to fetch, the SMS fetched and not yet handed to
 * the task thread, and the IDs of the MMS still to fetch one by one. The database work itself
 * runs on RestoreMsgTask; when a piece ends, the callback given to init hears a progress event
 * with the invoker "SmsRestoreTask".
 */
public final class RestoreMsgManager {
    private static final String TAG = "RestoreMsgManager";

    public static MsgRestoreResult mMsgRestoreRes = new MsgRestoreResult();

    private static McsResponse sCallback;

    private static final LinkedList<String> CONTACTS = new LinkedList<String>();

    private static final LinkedList<String> MMS_IDS = new LinkedList<String>();

    private static List<UniMsg> sPendingSms = new ArrayList<UniMsg>();

    private RestoreMsgManager() {
    }

    /**
     * Starts a new restore: fresh counts, empty queues, no queued database work.
     */
    public static synchronized void init(McsResponse callback) {
        sCallback = callback;
        mMsgRestoreRes = new MsgRestoreResult();
        CONTACTS.clear();
        MMS_IDS.clear();
        sPendingSms = new ArrayList<UniMsg>();
        RestoreMsgTask.clear();
    }

    static void notifyProgress() {
        McsResponse callback;
        synchronized (RestoreMsgManager.class) {
            callback = sCallback;
        }
        if (callback != null) {
            callback.mcsCallback("SmsRestoreTask", null, McsEvent.progress, null);
        }
    }

    public static void enableSmsResore() {
        RestoreMsgTask.setEnabled(true);
    }

    /**
     * Queued database work waits until enableSmsResore; a piece already running finishes.
     */
    public static void disableSmsResore() {
        RestoreMsgTask.setEnabled(false);
    }

    /**
     * Queues the fingerprinting of the local messages (SMS only when MMS are ignored), ahead of
     * any message to save.
     */
    public static void calLocalMsgMd5(boolean isIgnoreMMS) {
        RestoreMsgTask.post(RestoreMsgTask.localMd5Task(isIgnoreMMS));
    }

    /**
     * Messages given by the caller: SMS wait for saveSMSMsg2DB, MMS are fetched by their ID.
     */
    public static synchronized void addMsgNodes(McsMsgNode[] msgNodes) {
        for (McsMsgNode node : msgNodes) {
            if (node.msgType == McsMsgNode.MsgType.sms) {
                UniMsg uniMsg = new UniMsg();
                DBHandler.getInstance().msgNode2UniMsg(node, uniMsg, false);
                uniMsg.msgID = node.id;
                sPendingSms.add(uniMsg);
            } else {
                MMS_IDS.add(node.id);
            }
        }
    }

    /**
     * Messages fetched from the server: SMS (mType 0) wait for saveSMSMsg2DB, MMS are fetched by
     * their ID.
     */
    public static synchronized void addMsgNodes(UniMsg[] uniMsgs) {
        for (UniMsg uniMsg : uniMsgs) {
            if (uniMsg.mType == 0) {
                sPendingSms.add(uniMsg);
            } else {
                MMS_IDS.add(uniMsg.msgID);
            }
        }
    }

    /**
     * Hands the SMS added so far to the task thread as one batch.
     */
    public static void saveSMSMsg2DB() {
        List<UniMsg> batch;
        synchronized (RestoreMsgManager.class) {
            if (sPendingSms.isEmpty()) {
                return;
            }
            batch = sPendingSms;
            sPendingSms = new ArrayList<UniMsg>();
        }
        Logger.d(TAG, "saveSMSMsg2DB, batch of " + batch.size());
        RestoreMsgTask.post(RestoreMsgTask.smsTask(batch));
    }

    public static void saveMMSMsg2DB(UniMsg uniMsg, byte[] attachment) {
        RestoreMsgTask.post(RestoreMsgTask.mmsTask(uniMsg, attachment));
    }

    public static synchronized void addContactSession(String contact) {
        CONTACTS.add(contact);
    }

    /**
     * The contact whose messages are being fetched, null when none is left.
     */
    public static synchronized String getCurContactSession() {
        return CONTACTS.peek();
    }

    public static synchronized void removeCurContactSession() {
        CONTACTS.poll();
    }

    public static synchronized int getContactQueueSize() {
        return CONTACTS.size();
    }

    /**
     * The ID of the MMS being fetched, null when none is left.
     */
    public static synchronized String getCurMMSMsg() {
        return MMS_IDS.peek();
    }

    public static synchronized void removeCurMMSMsg() {
        MMS_IDS.poll();
    }

    public static synchronized int getMmsQueueSize() {
        return MMS_IDS.size();
    }
}
