package com.huawei.mcs.cloud.msg.operation.restoremsg;

import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.operation.restoremsg.MsgRestoreResult.MsgValueType;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * One piece of database work of a restore: fingerprinting the local messages, saving a batch of
 * SMS, or saving one MMS. The pieces run one after another on a single thread, in the order they
 * were queued, so the fingerprints are complete before any message is checked against them. A
 * message whose fingerprint is already local counts as a duplicate and only gets its locked flag
 * updated. After each piece the restore's callback hears a progress event.
 */
public class RestoreMsgTask {
    private static final String TAG = "RestoreMsgTask";

    private static final int TYPE_LOCAL_MD5 = 0;
    private static final int TYPE_SMS = 1;
    private static final int TYPE_MMS = 2;

    private static final Object LOCK = new Object();

    private static final LinkedList<RestoreMsgTask> QUEUE = new LinkedList<RestoreMsgTask>();

    private static Thread sWorker;

    /** Cleared while the restore is paused; queued pieces wait. */
    private static boolean sEnabled = true;

    /** True while a piece runs. */
    private static boolean sRunning;

    /** Fingerprints of the local messages and of those restored so far. */
    private static HashMap<String, Integer> sLocalMd5 = new HashMap<String, Integer>();

    private final int mType;

    private final boolean mIgnoreMMS;

    private final List<UniMsg> mSmsList;

    private final UniMsg mMms;

    private final byte[] mAttachment;

    private RestoreMsgTask(int type, boolean ignoreMMS, List<UniMsg> smsList, UniMsg mms, byte[] attachment) {
        mType = type;
        mIgnoreMMS = ignoreMMS;
        mSmsList = smsList;
        mMms = mms;
        mAttachment = attachment;
    }

    static RestoreMsgTask localMd5Task(boolean ignoreMMS) {
        return new RestoreMsgTask(TYPE_LOCAL_MD5, ignoreMMS, null, null, null);
    }

    static RestoreMsgTask smsTask(List<UniMsg> smsList) {
        return new RestoreMsgTask(TYPE_SMS, false, smsList, null, null);
    }

    static RestoreMsgTask mmsTask(UniMsg mms, byte[] attachment) {
        return new RestoreMsgTask(TYPE_MMS, false, null, mms, attachment);
    }

    /**
     * Pieces queued and not started yet.
     */
    public static int getSmsTaskQueueSize() {
        synchronized (LOCK) {
            return QUEUE.size();
        }
    }

    /**
     * True when no piece is running.
     */
    public static boolean isLoopFinished() {
        synchronized (LOCK) {
            return !sRunning;
        }
    }

    static void post(RestoreMsgTask task) {
        synchronized (LOCK) {
            QUEUE.add(task);
            if (sWorker == null) {
                sWorker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loop();
                    }
                }, "SmsRestoreTask");
                sWorker.setDaemon(true);
                sWorker.start();
            }
            LOCK.notifyAll();
        }
    }

    static void setEnabled(boolean enabled) {
        synchronized (LOCK) {
            sEnabled = enabled;
            LOCK.notifyAll();
        }
    }

    /**
     * Drops the queued pieces and the fingerprints, for a new restore.
     */
    static void clear() {
        synchronized (LOCK) {
            QUEUE.clear();
            sLocalMd5 = new HashMap<String, Integer>();
        }
    }

    private static void loop() {
        while (true) {
            RestoreMsgTask task;
            synchronized (LOCK) {
                while (!sEnabled || QUEUE.isEmpty()) {
                    try {
                        LOCK.wait();
                    } catch (InterruptedException e) {
                        Logger.w(TAG, "loop interrupted");
                    }
                }
                // Taking the piece and marking the loop busy happen together, so a piece is never
                // both out of the queue and not counted as running.
                task = QUEUE.removeFirst();
                sRunning = true;
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                Logger.e(TAG, "restore task failed: " + e);
            } finally {
                synchronized (LOCK) {
                    sRunning = false;
                }
            }
            RestoreMsgManager.notifyProgress();
        }
    }

    private void run() {
        switch (mType) {
            case TYPE_LOCAL_MD5:
                calLocalMd5();
                break;
            case TYPE_SMS:
                saveSms();
                break;
            default:
                saveMms();
                break;
        }
    }

    private void calLocalMd5() {
        DBHandler db = DBHandler.getInstance();
        MsgRestoreResult res = RestoreMsgManager.mMsgRestoreRes;
        int total = db.getTotalCount(mIgnoreMMS ? DBHandler.MSG_SMS : DBHandler.MSG_ALL, null);
        res.setResultValue(MsgValueType.localTotalMsgNumType, total);
        HashMap<String, Integer> md5 = db.getMsgMD5(!mIgnoreMMS);
        synchronized (LOCK) {
            sLocalMd5.putAll(md5);
        }
        res.setResultValue(MsgValueType.localCalMsgNumType, total);
        Logger.d(TAG, "calLocalMd5, local messages: " + total + ", fingerprints: " + md5.size());
    }

    private void saveSms() {
        DBHandler db = DBHandler.getInstance();
        MsgRestoreResult res = RestoreMsgManager.mMsgRestoreRes;
        List<McsMsgNode> nodes = new ArrayList<McsMsgNode>();
        List<String> md5s = new ArrayList<String>();
        int dup = 0;
        for (UniMsg uniMsg : mSmsList) {
            String md5 = db.getUniMsgMD5(uniMsg);
            // A message twice in one batch is a duplicate as well.
            if (isLocal(md5) || md5s.contains(md5)) {
                dup++;
                db.updatesms(uniMsg);
            } else {
                McsMsgNode node = new McsMsgNode();
                db.uniMsg2MsgNode(uniMsg, node);
                nodes.add(node);
                md5s.add(md5);
            }
        }
        int saved = nodes.isEmpty() ? 0 : db.saveSms2DB(nodes);
        addLocal(md5s);
        res.plusResultValue(MsgValueType.dupMsgNumType, dup);
        res.plusResultValue(MsgValueType.sucMsgNumType, saved);
        res.plusResultValue(MsgValueType.failMsgNumType, nodes.size() - saved);
        res.plusResultValue(MsgValueType.finishMsgNumType, mSmsList.size());
        Logger.d(TAG, "saveSms, batch " + mSmsList.size() + ", dup " + dup + ", saved " + saved);
    }

    private void saveMms() {
        DBHandler db = DBHandler.getInstance();
        MsgRestoreResult res = RestoreMsgManager.mMsgRestoreRes;
        String md5 = db.getUniMsgMD5(mMms);
        if (isLocal(md5)) {
            res.plusResultValue(MsgValueType.dupMsgNumType, 1);
            db.updateMms(mMms);
        } else if (db.saveMms2DB(mMms, mAttachment) == 1) {
            List<String> md5s = new ArrayList<String>();
            md5s.add(md5);
            addLocal(md5s);
            res.plusResultValue(MsgValueType.sucMsgNumType, 1);
        } else {
            res.plusResultValue(MsgValueType.failMsgNumType, 1);
        }
        res.plusResultValue(MsgValueType.finishMsgNumType, 1);
    }

    private static boolean isLocal(String md5) {
        synchronized (LOCK) {
            return md5 != null && sLocalMd5.containsKey(md5);
        }
    }

    private static void addLocal(List<String> md5s) {
        synchronized (LOCK) {
            for (String md5 : md5s) {
                if (md5 != null) {
                    sLocalMd5.put(md5, 0);
                }
            }
        }
    }
}
