/*
 * Backs up SMS and MMS from the local message store to the cloud through a single shared operation
 * that runs several parallel channels keyed "msg0", "msg1" and so on. init resets the counters and
 * reads the thread count, batch size and ignore-MMS switch from McsConfig; option may then set the
 * locked filter; exec either pages through the whole store via DBHandler or splits the caller's
 * nodes and session messages into per-channel lists. Each channel sends SMS in batches with an
 * AddMultiMsg request and MMS one at a time with an AddMsg request, followed by a DataTransfer
 * upload when the server asks for the attachment. Responses arrive in mcsCallback, which updates
 * the shared counters, reports progress with the nodes just handled and sends that channel's next
 * request; success reaches the listener only once no sent request is still awaiting its response.
 */
package com.huawei.mcs.cloud.msg.operation;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode.MsgType;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.base.mms.DataTransfer;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.cloud.msg.data.addmsg.Upld;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.cloud.msg.data.addmultimsg.DupMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.FailMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.SuccAddMsgRt;
import com.huawei.mcs.cloud.msg.request.AddMsg;
import com.huawei.mcs.cloud.msg.request.AddMultiMsg;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: BackupMsg
 * @Function: Implement the function of backing up SMS and MMS.
 */
public class BackupMsg extends McsBaseOperation {
    private static final String TAG = "BackupMsg";

    /**
     * The listener when return result
     */
    private McsMsgListener msgCallback;

    /**
     * A MsgNode list used to save the messages by the front end.
     */
    private McsMsgNode[] msgNodes;

    /**
     * The messages of the given sessions read from local database.
     */
    private McsMsgNode[] msgSessNodes;

    /**
     * The message nodes reported in the next callback.
     */
    private List<McsMsgNode> callbackMsgNode = new ArrayList<McsMsgNode>();
    /**
     * Per-channel message lists keyed "msg0".."msgN-1". In partial backup each list holds the
     * channel's remaining messages, SMS before MMS, with the one being sent at its head; in full
     * backup it holds only the batch or single MMS currently in flight, so response handlers can
     * find the nodes to report.
     */
    private Map<String, List<McsMsgNode>> backupMap = new HashMap<String, List<McsMsgNode>>();

    /**
     * The ids of the sessions whose messages are backed up.
     */
    private String[] sessionIDs;

    /**
     * The type of backup.if all, true
     */
    private boolean isBackupAll;

    /**
     * The tag of mark deleted conversation
     */
    private String locked;

    /**
     * When backup or restore MMS, the tag of if ignore MMS.
     */
    private boolean isIgnoreMMS;

    /**
     * One reusable AddMultiMsg batch request per channel, created in init; subSendSms refills its
     * input before each send.
     */
    private Map<String, McsBaseRequest> reqMapMultMsg = new HashMap<String, McsBaseRequest>();
    /**
     * One reusable AddMsg single-message request per channel, used for MMS by subSendMms.
     */
    private Map<String, McsBaseRequest> reqMapMsg = new HashMap<String, McsBaseRequest>();
    /**
     * Records per channel whether the prepared request is "sms" (batch) or "mms" (single), so exec
     * can resend the right one after a pause.
     */
    private Map<String, String> msgTypeMap = new HashMap<String, String>();

    /**
     * Shared instance created by getInstance and registered with McsTask.
     */
    private static BackupMsg backupMsg;
    private Context context = McsRuntime.getContext();
    /**
     * Most recently created attachment upload; pause and cancel cancel it when set.
     */
    private DataTransfer dataTransfer;

    /**
     * The number of parallel request threads
     */
    private int threadNum = 2;

    /** The number of skipping message. */
    private volatile int skipCounts = 0;
    /** The number of successful backing up message. */
    private volatile int successCounts = 0;
    /** The number of failed backing up message. */
    private volatile int failedCounts = 0;
    /** The number of repeating message. */
    private volatile int duplicateCounts = 0;

    /**
     * quantity of a request
     */
    private int requestNum = 200;

    /**
     * The total number of sms to back up.
     */
    private int smsAllNum = 0;

    /**
     * The total number of mms to back up.
     */
    private int mmsAllNum = 0;

    /** The position of backing up sms. */
    private volatile int smsPos = 0;
    /** The position of backing up mms. */
    private volatile int mmsPos = 0;
    /**
     * Whether backing up mms has begun when backing up all
     */
    private boolean isBeginBackMMS = false;

    /** The number of total message. */
    private int msgCount;
    /** Cancel state if true need not to call back anything */
    private boolean isCancel;

    /** the in sending request of single increase decrease */
    private volatile int backupMsgNumReq = 0;

    /** the in response of request */
    private volatile int backupMsgNumResp = 0;

    /**
     * @return backupMsg
     */
    public synchronized static BackupMsg getInstance() {
        // Lazily creates the instance on first call; the method is synchronized so concurrent
        // callers get one instance and it is appended to McsTask once.
        if (backupMsg == null) {
            backupMsg = new BackupMsg();
            McsTask.append(backupMsg);
        }
        return backupMsg;
    }

    /**
     * 
     * the initialization of the backing up SMS and MMS.
     * 
     * @param invoker
     *            the operator
     * @param backupMsgNodes
     *            the list of message from local database
     * @param backupSessionIDs
     *            the list of id of session
     * @param callback
     *            The callback function
     */
    @SuppressLint("UseValueOf")
    public void init(Object invoker, McsMsgNode[] backupMsgNodes, String[] backupSessionIDs, McsMsgListener callback) {

        // State is reset only when preInit allows it; otherwise the call changes nothing and the
        // previous parameters stay. Passing null for both nodes and session ids selects full
        // backup, while any non-null array, even an empty one, selects partial backup.
        if (preInit()) {
            mInvoker = invoker;
            msgCallback = callback;
            msgNodes = backupMsgNodes;
            sessionIDs = backupSessionIDs;

            status = McsStatus.waitting;
            isBeginBackMMS = false;

            callbackMsgNode.clear();

            msgSessNodes = null;
            backupMap.clear();
            smsPos = 0;
            mmsPos = 0;

            msgCount = 0;
            skipCounts = 0;
            successCounts = 0;
            failedCounts = 0;
            duplicateCounts = 0;

            backupMsgNumReq = 0;
            backupMsgNumResp = 0;

            requestNum = 200;
            smsAllNum = 0;
            mmsAllNum = 0;

            isCancel = false;

            // threadNum is not reset here, so without this key it keeps the value from the
            // previous run, 2 at first. Integer.parseInt throws NumberFormatException on a
            // non-numeric value.
            if (McsConfig.get("HiCloudMsgBackupThreads") != null) {
                threadNum = Integer.parseInt(McsConfig.get("HiCloudMsgBackupThreads"));
            }
            Logger.d(TAG, "BackupMsg using num of thread is :" + threadNum);

            // The batch size is capped at 200: a configured 500 becomes 200, while 50 stays 50; no
            // lower bound is applied.
            if (McsConfig.get("SmsBackupBatchCount") != null) {
                int batchCount = Integer.parseInt(McsConfig.get("SmsBackupBatchCount"));
                if (batchCount > 200) {
                    batchCount = 200;
                }
                requestNum = batchCount;
            }
            Logger.d(TAG, "BackupMsg the num of a request is :" + requestNum);

            String ignorMMS = "false";
            if (McsConfig.get("HiCloud_Msg_IgnorMMS") != null) {
                ignorMMS = McsConfig.get("HiCloud_Msg_IgnorMMS");
            }
            // Boolean.valueOf yields true only for "true" ignoring case, so any other value keeps
            // MMS in the backup.
            isIgnoreMMS = Boolean.valueOf(ignorMMS);
            Logger.d(TAG, "BackupMsg backup is Ignoreing MMS :" + isIgnoreMMS);
            initRetryTimes();

            if (backupMsgNodes == null && backupSessionIDs == null) { // backUp all
                isBackupAll = true;
                Logger.d(TAG, "BackupMsg the type of backupping is full back up.");
            } else { // backUp part
                isBackupAll = false;
                Logger.d(TAG, "BackupMsg the type of backupping is user deliver.");
            }

            // Builds the channel requests; put replaces earlier entries under the same keys, so
            // re-initialising reuses "msg0".."msgN-1". Every channel starts marked "sms". pause
            // and cancel index these maps up to threadNum, so they depend on init having run.
            for (int i = 0; i < threadNum; i++) {
                AddMultiMsg addMultiMsg = new AddMultiMsg("msg" + i, BackupMsg.this);
                reqMapMultMsg.put("msg" + i, addMultiMsg);
                AddMsg addMsg = new AddMsg("msg" + i, BackupMsg.this);
                reqMapMsg.put("msg" + i, addMsg);
                msgTypeMap.put("msg" + i, "sms");
            }
            // Clears the locked filter, so option has to be called after init to set it.
            locked = "";

        }
    }

    @Override
    public void option(Map<String, String> map) {
        // Accepted only when preInit allows it; only the "locked" key is read, and its value is
        // passed as a filter to every DBHandler count and read.
        if (!preInit()) {
            Logger.i(TAG, "do backupMsg option failed , curStatus is " + status);
            return;
        }
        if (map != null && !map.isEmpty()) {
            if (map.containsKey("locked")) {
                locked = map.get("locked");
            }
        }
    }

    /**
     * Single entry point for all request responses; synchronized, so responses from different
     * channels update counters and backupMap one at a time.
     */
    @Override
    public synchronized int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        // While hung up (pendding) responses are dropped. A pendding event is forwarded before
        // result is refreshed from the request, so it carries the previous error and description.
        if (McsStatus.pendding == status) {
            Logger.i(TAG, "restoreMsg status is pendding, no need to call back");
            return 0;
        } else if (event == McsEvent.pendding) {
            callback(event, result.mcsError, result.mcsDesc, null);
            return 0;
        } else {
            // Copies the request's result into the shared result read by callback and the parse
            // methods. Batch and single-message responses are counted in backupMsgNumResp here,
            // before parsing, so a next request sent during parsing is counted after this
            // response; DataTransfer responses are counted inside parseDataTransfer.
            result = ((McsBaseRequest) request).result;
            if (request instanceof AddMultiMsg) {
                backupMsgNumResp++;
                parseAddMultiMsgProg(invoker, (McsBaseRequest) request, event, ((AddMultiMsg) request).output);
            } else if (request instanceof AddMsg) {
                backupMsgNumResp++;
                parseAddMsgRes(invoker, (McsBaseRequest) request, event, ((AddMsg) request).output);
            } else if (request instanceof DataTransfer) {
                parseDataTransfer(invoker, (McsBaseRequest) request, event, mcsParam);
            }
            // Pause and cancel zero both counters so the request/response balance checked in
            // callback starts over.
            if (event == McsEvent.paused || event == McsEvent.canceled) {
                backupMsgNumReq = 0;
                backupMsgNumResp = 0;
            }
        }

        return 0;
    }

    @Override
    public void exec() {

        // cleanParam, run after cancel or success, leaves exactly this state, so exec does nothing
        // until init is called again.
        if (msgNodes == null && sessionIDs == null && !isBackupAll) {
            Logger.d(TAG, "RestoreMsg msgNodes is null and sessionIDs is null "
                    + "and isBackupAll is false, so no msg need to deal with.");
            return;
        }

        // The started event is reported before resuming or starting; isCancel is cleared so later
        // callbacks reach the listener again.
        callback(McsEvent.started, result.mcsError, result.mcsDesc, getMcsParam());
        isCancel = false;

        // Resume path: each channel's prepared request is resent rather than reloading data. In
        // full backup msgTypeMap picks the batch or single request per channel; in partial backup
        // sendMultBatchRequest resends from the head of each remaining list.
        if (status == McsStatus.paused || status == McsStatus.pendding) {
            this.status = McsStatus.running;
            backupMsgNumReq = 0;
            backupMsgNumResp = 0;

            if (isBackupAll) {
                for (int i = 0; i < threadNum; i++) {
                    McsBaseRequest tmpMcsRequest;
                    if ("sms".equals(msgTypeMap.get("msg" + i))) {
                        tmpMcsRequest = reqMapMultMsg.get("msg" + i);
                    } else {
                        tmpMcsRequest = reqMapMsg.get("msg" + i);
                    }

                    if (tmpMcsRequest != null) {
                        backupMsgNumReq++;
                        tmpMcsRequest.init("msg" + i, BackupMsg.this);
                        tmpMcsRequest.send();
                    }
                    Logger.d(TAG, "BackupMsg thread:" + ("msg" + i));
                }
            } else {
                sendMultBatchRequest();
            }

            return;
        }

        if (preExec()) {

            if (isBackupAll) {
                // Type 1 counts SMS and type 2 MMS under the locked filter; with MMS ignored
                // mmsAllNum stays 0. Example: 450 SMS and 3 MMS give msgCount 453, reported as the
                // total in every event.
                smsAllNum = DBHandler.getInstance().getTotalCount(1, locked);
                Logger.d(TAG, "BackupMsg is backing all,and the num of sms is :" + smsAllNum + " locked:" + locked);

                if (!isIgnoreMMS) {
                    mmsAllNum = DBHandler.getInstance().getTotalCount(2, locked);
                    Logger.d(TAG, "BackupMsg is backing all, and the num of mms is: " + mmsAllNum + " locked:"
                            + locked);
                }
                msgCount = smsAllNum + mmsAllNum;
                Logger.d(TAG, "BackupMsg is backing all,and the num of msg is :" + msgCount + " locked:" + locked);
                // An empty store succeeds at once; otherwise each channel pulls its first batch
                // from the shared smsPos cursor.
                if (msgCount < 1) {
                    callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
                } else {
                    for (int i = 0; i < threadNum; i++) {
                        sendSingleAllRequest("msg" + i);
                        Logger.d(TAG, "BackupMsg thread:" + ("msg" + i));
                    }
                }
            } else {
                // Session messages are read including MMS unless MMS is ignored, then merged with
                // the caller's nodes in divideMsg, which also sets msgCount.
                if (sessionIDs != null) {
                    msgSessNodes = DBHandler.getInstance().getMsgBySession(sessionIDs, isIgnoreMMS ? false : true,
                            locked);

                }
                divideMsg();
                if (msgCount < 1) {
                    callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
                } else {
                    sendMultBatchRequest();
                }

            }
        }

    }

    @Override
    public void pause() {

        // Cancels every channel's batch and single request plus the latest upload, then zeroes the
        // counters before reporting paused.
        if (prePause()) {
            for (int i = 0; i < threadNum; i++) {
                reqMapMsg.get("msg" + i).cancel();
                reqMapMultMsg.get("msg" + i).cancel();
            }
            if (dataTransfer != null) {
                dataTransfer.cancel();
            }
            backupMsgNumReq = 0;
            backupMsgNumResp = 0;
            callback(McsEvent.paused, result.mcsError, result.mcsDesc, getMcsParam());
        }
    }

    @Override
    public void hangup() {
        // A second hangup while already pendding returns without refreshing the network monitor or
        // calling the base hangup again.
        if (status == McsStatus.pendding) {
            Logger.d(TAG, "BackupMsg current status is pendding, donot callback again.");
            return;
        }

        NetMonitor.refresh(true);
        Logger.d(TAG, "BackupMsg status turn to pendding.");
        super.hangup();

    }

    @Override
    public void cancel() {
        Logger.d(TAG, "BackupMsg cancel BEGIN");
        // The canceled event is sent before isCancel is set, so it still reaches the listener;
        // every callback after that is suppressed. cleanParam then leaves exec nothing to do until
        // init runs again.
        if (preCancel()) {
            callback(McsEvent.canceled, result.mcsError, result.mcsDesc, getMcsParam());

            isCancel = true;
            backupMsgNumReq = 0;
            backupMsgNumResp = 0;
            Logger.d(TAG, "BackupMsg cancel threadNum : " + threadNum);
            for (int i = 0; i < threadNum; i++) {
                Logger.d(TAG, "BackupMsg cancel begin cancel :" + "msg" + i);
                reqMapMsg.get("msg" + i).cancel();
                reqMapMultMsg.get("msg" + i).cancel();
                Logger.d(TAG, "BackupMsg cancel end cancel :" + "msg" + i);
            }
            if (dataTransfer != null) {
                dataTransfer.cancel();
            }
            cleanParam();
        }
    }

    /**
     * Clearing these three fields makes the first check in exec return early.
     */
    private void cleanParam() {
        msgNodes = null;
        sessionIDs = null;
        isBackupAll = false;
    }

    /**
     * Every event for the listener passes through here.
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        Logger.d(TAG, "backupMsgNumReq = " + backupMsgNumReq + ", backupMsgNumResp = " + backupMsgNumResp
                + ", mcsEvent = " + mcsEvent + ", mcsError = " + mcsError);
        // stateError errors are swallowed; other errors are stored in result so later events carry
        // them.
        if (mcsEvent == McsEvent.error) {

            if (mcsError == McsError.stateError) {
                Logger.e(TAG, "stateError no need to callback");
                return;
            } else {
                result.mcsError = mcsError;
                result.mcsDesc = mcsDesc;
            }
        }
        if (mcsEvent == McsEvent.success) {

            // Success is held back while more requests were sent than answered. Example: with two
            // channels, one finishing while the other's batch is still out (req 5, resp 4) reports
            // nothing; the success requested after the last response goes through.
            if (backupMsgNumReq > backupMsgNumResp) {
                return;
            }
        }

        // The listener receives the nodes the latest response handler put in callbackMsgNode,
        // copied into an array.
        if (msgCallback != null && !isCancel) {
            Logger.d(TAG, "callback[ this.mInvoke= " + mInvoker + ", mcsEvent = " + mcsEvent + "]");
            msgCallback.onMcsMsgEvent(mInvoker, this, mcsEvent, mcsParam, callbackMsgNode.toArray(new McsMsgNode[callbackMsgNode
                    .size()]));
        }
        // Success ends the run: status becomes succeed and cleanParam turns a further exec into a
        // no-op.
        if (mcsEvent == McsEvent.success) {
            Logger.d(TAG, "BackupMsg callback succ.");
            status = McsStatus.succeed;

            cleanParam();
        }
    }

    private McsParam getMcsParam() {
        McsParam mcsParam = new McsParam();
        // Layout read by the listener: [0] total, [1] success, [2] duplicate, [3] failed, [4]
        // skipped.
        int[] paramInt = new int[5];
        paramInt[0] = msgCount;
        paramInt[1] = successCounts;
        paramInt[2] = duplicateCounts;
        paramInt[3] = failedCounts;
        paramInt[4] = skipCounts;
        mcsParam.paramInt = paramInt;

        Logger.d(TAG, "BackupMsg: total = " + msgCount + ", succ = " + successCounts + ", dup = " + duplicateCounts
                + ",fail = " + failedCounts + ", skip = " + skipCounts);
        return mcsParam;
    }

    /**
     * Divide messages to several batchs.
     */
    private void divideMsg() {

        // Splits the caller's nodes and session messages into SMS and MMS, gives each channel a
        // contiguous SMS range and then appends MMS, so every channel list has its SMS before its
        // MMS; sendSingleBatchRequest and subReqList rely on that order. Any type other than sms
        // goes to the MMS list.
        List<McsMsgNode> smslist = new ArrayList<McsMsgNode>();
        List<McsMsgNode> mmslist = new ArrayList<McsMsgNode>();
        if (msgNodes != null) {
            for (McsMsgNode node : msgNodes) {
                if (node.msgType == MsgType.sms) {
                    smslist.add(node);
                } else {
                    mmslist.add(node);
                }
            }
        }
        if (msgSessNodes != null) {
            for (McsMsgNode node : msgSessNodes) {
                if (node.msgType == MsgType.sms) {
                    smslist.add(node);
                } else {
                    mmslist.add(node);
                }
            }
        }

        // smsloop is the batch count DBHandler.getLoopNum gives for the SMS total and batch size,
        // and len the batches per channel, at least 1. Example: 1000 SMS, batch 200, two channels
        // and smsloop 5 give len 2, so msg0 gets [0, 400) and the last channel, msg1, takes the
        // remainder [400, 1000).
        int smsloop = DBHandler.getInstance().getLoopNum(smslist.size(), requestNum);
        Logger.d(TAG, "BackupMsg sms Num:" + smslist.size() + ", mms Num:" + mmslist.size());
        // div sms
        int len = smsloop / threadNum;
        if (len <= 0) {
            len = 1;
        }

        int smsLen = smslist.size();
        for (int i = 0; i < threadNum; i++) {
            // Channels past the batch count get no SMS entry; with smsloop 1 and two channels only
            // msg0 is filled.
            if (smsloop <= i) {
                break;
            }
            if (i == threadNum - 1) {
                backupMap.put("msg" + i, cutList(smslist, requestNum * (i) * len, smsLen));
            } else {
                int rangeEnd = (i + 1) * requestNum * len;
                int smsSize = smsLen;
                int endIdx = rangeEnd > smsSize ? smsSize : rangeEnd;
                backupMap.put("msg" + i, cutList(smslist, requestNum * (i) * len, endIdx));
            }
        }

        // div mms
        if (mmslist.size() <= threadNum) {
            // With no more MMS than channels, one MMS goes to each channel starting from the last:
            // with two channels and one MMS it goes to msg1; with two MMS msg1 gets the first and
            // msg0 the second. A channel without SMS gets a new list.
            for (int i = threadNum - 1, pos = 0; i >= 0 && pos < mmslist.size(); pos++, i--) {
                List<McsMsgNode> lists = backupMap.get("msg" + i);
                if (lists == null) {
                    lists = new ArrayList<McsMsgNode>();
                }
                lists.add(mmslist.get(pos));
                backupMap.put("msg" + i, lists);
            }
        } else { // mms more than threadNum
            // Otherwise mmsloop serves as the per-channel chunk size and each channel gets a
            // contiguous MMS chunk appended to a copy of its SMS list, the last chunk cut at the
            // list end. Example: 5 MMS on two channels with mmsloop 3 give msg0 MMS 0-2 and msg1
            // MMS 3-4.
            int mmsloop = DBHandler.getInstance().getLoopNum(mmslist.size(), threadNum);
            for (int i = 0, pos = 0, totalSize = mmslist.size(); i < threadNum && pos < totalSize; pos += mmsloop, i++) {
                List<McsMsgNode> lists = new ArrayList<McsMsgNode>();
                if (backupMap.get("msg" + i) != null) {
                    List<McsMsgNode> msgs = backupMap.get("msg" + i);
                    for (McsMsgNode msg : msgs) {
                        lists.add(msg);
                    }
                }
                int end;
                if (pos + mmsloop > totalSize) {
                    end = totalSize;
                } else {
                    end = pos + mmsloop;
                }
                for (int j = pos; j < end; j++) {
                    McsMsgNode msg = new McsMsgNode();
                    msg = mmslist.get(j);
                    lists.add(msg);
                }
                backupMap.put("msg" + i, lists);
            }
        }
        // msgCount sums every channel list, so it counts each assigned message once; it relies on
        // init having reset it to 0.
        for (Iterator<String> iter = backupMap.keySet().iterator(); iter.hasNext();) {
            String key = iter.next();
            List<McsMsgNode> lists = backupMap.get(key);
            if (lists != null) {
                msgCount += lists.size();
                Logger.d(TAG, "BackupMsg key:" + key + ", num:" + lists.size());
            }
        }

        Logger.d(TAG, "BackupMsg msg count:" + msgCount);
    }

    /**
     * The way of ergodic sendding backup message.
     * 
     * @param invoker
     *            the operator
     */
    private synchronized void sendSingleAllRequest(String invoker) {
        // Full-backup pager, synchronized because channels call it from their responses and share
        // smsPos, mmsPos and isBeginBackMMS. All SMS are paged before any MMS; once one channel
        // switches to MMS, the others follow on their next call.
        if (isBeginBackMMS) { // backing mms
            if (mmsPos < mmsAllNum) {
                sendSingleMms(invoker);
            } else {
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            }

        } else {// backing sms
            // smsPos advances by the rows actually read, or by a whole batch when the read returns
            // none, so an empty read still moves toward smsAllNum. Example: smsAllNum 450, batch
            // 200: reads start at 0, 200 and 400, the last returns 50 and smsPos ends at 450.
            if (smsPos <= smsAllNum - 1) {
                McsMsgNode[] msg = DBHandler.getInstance().getLimitMsg(1, smsPos, requestNum, locked);
                int smsEnd;
                if (msg.length == 0) {
                    smsEnd = smsPos + requestNum;
                } else {
                    smsEnd = smsPos + msg.length;
                }
                Logger.d(TAG, "BackupMsg sms is beginning the " + smsPos + " - " + smsEnd);
                smsPos = smsEnd;
                subSendSms(invoker, Arrays.asList(msg));
                // The batch is also kept under the channel key so an error response can mark these
                // nodes failed.
                backupMap.put(invoker, Arrays.asList(msg));
            } else if (!isIgnoreMMS) {// sms read finish
                isBeginBackMMS = true;
                sendSingleMms(invoker);
            } else {
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            }
        }
    }

    /**
     * Backup MMS
     * 
     * @param invoker
     *            the operator
     */
    private void sendSingleMms(String invoker) {
        // Reads one MMS at mmsPos and advances the cursor whether or not a row came back.
        McsMsgNode[] msg = DBHandler.getInstance().getLimitMsg(2, mmsPos, 1, locked);
        mmsPos++;
        if (msg != null && msg.length > 0) {
            backupMap.put(invoker, Arrays.asList(msg));
            subSendMms(invoker, msg[0]);
            Logger.d(TAG, "BackupMsg mms is beginning the " + mmsPos);
        } else if (mmsPos < mmsAllNum) {
            Logger.e(TAG, "BackupMsg read mms failed." + mmsPos);
            sendSingleAllRequest(invoker);
        } else {
            callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        }

    }

    /**
     * The way of ergodic sendding backup message.
     */
    private void sendMultBatchRequest() {
        // Starts or resumes partial backup by sending the head of every channel list present in
        // backupMap.
        for (Iterator<String> iter = backupMap.keySet().iterator(); iter.hasNext();) {
            String subInvok = iter.next();
            Logger.d(TAG, "BackupMsg backup:" + subInvok);
            sendSingleBatchRequest(subInvok);
        }

    }

    /**
     * Sends one channel's next request from the head of its list. With an SMS head it sends up to
     * requestNum leading nodes, but only the leading SMS run when that window reaches the MMS
     * tail. Example: 150 SMS then 3 MMS with batch 200: index 152 is MMS, so 150 SMS go out. With
     * an MMS head it sends that single MMS. subReqList must cut exactly the same prefix after the
     * response.
     */
    private void sendSingleBatchRequest(String invoker) {
        List<McsMsgNode> msg = backupMap.get(invoker);

        if (msg.size() > 0) {
            // msg is not empty
            if (msg.get(0).msgType == MsgType.sms) {
                // backing sms
                int endNum;
                if (requestNum > msg.size()) {
                    endNum = msg.size() - 1;
                } else {
                    endNum = requestNum - 1;
                }
                if (msg.get(endNum).msgType != MsgType.sms) {
                    // sms must before mms
                    List<McsMsgNode> tempList = new ArrayList<McsMsgNode>();
                    for (McsMsgNode msgNode : msg) {
                        if (msgNode.msgType == MsgType.mms) {
                            break;
                        }
                        tempList.add(msgNode);
                    }
                    subSendSms(invoker, tempList);
                } else {
                    List<McsMsgNode> subList = msg.subList(0, endNum + 1);
                    subSendSms(invoker, subList);
                }
            } else {
                // backing mms
                subSendMms(invoker, msg.get(0));
            }
        } else {
            // An empty list means this channel is done. Success is reported only once every
            // channel's list is empty, and callback holds it back while other requests are still
            // outstanding.
            for (List<McsMsgNode> other : backupMap.values()) {
                if (other != null && other.size() > 0) {
                    return;
                }
            }
            callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        }
    }

    /**
     * Converts each node to a UniMsg, stores the batch as the input of the channel's reusable
     * AddMultiMsg request and marks the channel "sms". The request is prepared even when not
     * running, so a later resume in exec can resend it; only an actual send increments
     * backupMsgNumReq.
     */
    private void subSendSms(String subInvok, List<McsMsgNode> msg) {
        AddMultiMsgReq addMultiMsgReq = new AddMultiMsgReq();
        UniMsg[] uniMsg = new UniMsg[msg.size()];

        for (int i = 0; i < msg.size(); i++) {
            uniMsg[i] = new UniMsg();
            DBHandler.getInstance().msgNode2UniMsg(msg.get(i), uniMsg[i], false);
        }
        addMultiMsgReq.uniMsgs = uniMsg;
        addMultiMsgReq.usrType = 0;
        ((AddMultiMsg) reqMapMultMsg.get(subInvok)).input = addMultiMsgReq;
        reqMapMultMsg.get(subInvok).init(subInvok, this);
        msgTypeMap.put(subInvok, "sms");

        if (status != McsStatus.running) {
            Logger.i(TAG, "getUniMsg : the status is " + status);
            return;
        }
        backupMsgNumReq++;
        reqMapMultMsg.get(subInvok).send();
    }

    /**
     * Same as subSendSms for one MMS through the channel's AddMsg request, with the node's
     * attachment set on the request and the channel marked "mms".
     */
    private void subSendMms(String invoker, McsMsgNode msg) {

        UniMsg uniMsg = new UniMsg();
        AddMsgReq addMsgReq = new AddMsgReq();
        DBHandler.getInstance().msgNode2UniMsg(msg, uniMsg, true);
        addMsgReq.uniMsg = uniMsg;
        addMsgReq.usrType = 0;
        ((AddMsg) reqMapMsg.get(invoker)).attachment = msg.attachment;
        ((AddMsg) reqMapMsg.get(invoker)).input = addMsgReq;
        reqMapMsg.get(invoker).init(invoker, this);
        msgTypeMap.put(invoker, "mms");

        if (status != McsStatus.running) {
            Logger.i(TAG, "getUniMsg : the status is " + status);
            return;
        }
        backupMsgNumReq++;
        reqMapMsg.get(invoker).send();
    }

    /**
     * Response request, to call back if the channel is complete or save some result information To note that the
     * channel would call several times Any way we can use invoker to distinct each request
     * 
     * @param invoker
     *            the operator
     * @param request
     *            the request
     * @param event
     *            status
     * @param addMultiMsgRes
     *            add message response
     */
    private synchronized void parseAddMultiMsgProg(Object invoker, McsBaseRequest request, McsEvent event,
            AddMultiMsgRes addMultiMsgRes) {

        // Handles a batch response. The reported nodes are rebuilt from the request's own input,
        // so each carries its oID as id; backupMap is not consulted on success.
        callbackMsgNode.clear();
        AddMultiMsgReq addMultiMsgReq = ((AddMultiMsg) request).input;

        if (addMultiMsgReq == null) {
            Logger.d(TAG, "parseAddMultiMsgProg addMultiMsgReq is null.");
            return;
        }
        UniMsg[] callUniMsgs = addMultiMsgReq.uniMsgs;

        switch (event) {
        case success:
            /*
             * status ,callback result
             */
            initRetryTimes();
            // Each sent message is matched by id against the success list, then duplicates, then
            // failures; the first match sets its result, and a message found in none keeps the
            // default result of a new node.
            List<SuccAddMsgRt> succs = addMultiMsgRes.addMultiMsgRt.succMsgRtList.succAddMsgRtList;
            List<FailMsgRt> fails = addMultiMsgRes.addMultiMsgRt.failMsgRtList.failMsgRtList;
            List<DupMsgRt> dups = addMultiMsgRes.addMultiMsgRt.dupMsgRtList.dupMsgRtList;

            for (UniMsg uniMsg : callUniMsgs) {
                boolean flag = true;
                McsMsgNode msgNode = new McsMsgNode();
                DBHandler.getInstance().uniMsg2MsgNode(uniMsg, msgNode);
                msgNode.id = uniMsg.oID;

                if (succs != null) {
                    for (SuccAddMsgRt succ : succs) {
                        if (msgNode.id.equals(succ.seq)) {
                            flag = false;
                            msgNode.result = McsMsgNode.Result.success;
                            break;
                        }
                    }
                }

                if (flag && dups != null) {
                    for (DupMsgRt dup : dups) {
                        if (msgNode.id.equals(dup.seq)) {
                            flag = false;
                            msgNode.result = McsMsgNode.Result.duplication;
                            break;
                        }
                    }
                }

                if (flag && fails != null) {
                    for (FailMsgRt fail : fails) {
                        if (msgNode.id.equals(fail.seq)) {
                            msgNode.result = McsMsgNode.Result.fail;
                            break;
                        }
                    }
                }
                callbackMsgNode.add(msgNode);
            }
            // Each counter adds the wrapper's length when its list is non-null. Duplicates are
            // added both to duplicateCounts and to successCounts, so a batch with 3 successes and
            // 2 duplicates adds 5 to success and 2 to duplicate.
            successCounts += addMultiMsgRes.addMultiMsgRt.succMsgRtList.succAddMsgRtList == null ? 0
                    : addMultiMsgRes.addMultiMsgRt.succMsgRtList.length;
            failedCounts += addMultiMsgRes.addMultiMsgRt.failMsgRtList.failMsgRtList == null ? 0
                    : addMultiMsgRes.addMultiMsgRt.failMsgRtList.length;
            duplicateCounts += addMultiMsgRes.addMultiMsgRt.dupMsgRtList.dupMsgRtList == null ? 0
                    : addMultiMsgRes.addMultiMsgRt.dupMsgRtList.length;
            successCounts += addMultiMsgRes.addMultiMsgRt.dupMsgRtList.dupMsgRtList == null ? 0
                    : addMultiMsgRes.addMultiMsgRt.dupMsgRtList.length;

            callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
            /*
             * Process has not ended, continue backup
             */
            if (isBackupAll) {
                // Full backup pulls the next page from the database; partial backup first trims
                // the batch just sent from the channel list, then sends its next head.
                sendSingleAllRequest((String) invoker);
            } else {
                subReqList((String) invoker);
                sendSingleBatchRequest((String) invoker);
            }

            break; // finish success

        case error:
            /*
             * stateError，don't call back。
             */
            Logger.d(TAG, "BackupMsg parseAddMultiMsgProg error: invoker = " + invoker + " mcsError = "
                    + result.mcsError + " , mcsDec = " + result.mcsDesc);
            // stateError responses end here with no count or callback, and this channel sends
            // nothing further from this response.
            if(result.mcsError == McsError.stateError){
                Logger.d(TAG, "parseAddMultiMsgProg McsError.stateError. No need to call back");
                break;
            }
            /*
             * error
             */
            boolean donotRetry = doNotRetry(request, false);
            // doNotRetry decides whether the failure is final; when it returns false nothing is
            // counted or reported here. A final failure counts every message of the batch as
            // failed and the channel moves on.
            if (donotRetry) {
                failedCounts += ((AddMultiMsg) request).input.uniMsgs.length;

                if (isBackupAll) {
                    // In full backup the failed nodes come from the batch kept in backupMap; in
                    // partial backup they are rebuilt from the request's UniMsgs, as on success.
                    List<McsMsgNode> failMsg = backupMap.get(invoker);

                    if (failMsg != null) {
                        for (McsMsgNode msg1 : failMsg) {
                            msg1.result = McsMsgNode.Result.fail;
                            callbackMsgNode.add(msg1);
                        }
                    }
                    callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                    sendSingleAllRequest((String) invoker);
                } else {
                    for (UniMsg uniMsg : callUniMsgs) {
                        McsMsgNode msgNode = new McsMsgNode();
                        DBHandler.getInstance().uniMsg2MsgNode(uniMsg, msgNode);
                        msgNode.id = uniMsg.oID;
                        msgNode.result = McsMsgNode.Result.fail;
                        callbackMsgNode.add(msgNode);
                    }
                    callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                    subReqList((String) invoker);
                    sendSingleBatchRequest((String) invoker);
                }
            } // retry, no need to callback
            break;
        // Any other event, such as paused or canceled, is forwarded to the listener with the
        // current counts.
        default:
            /*
             * NO care sate
             */
            callback(event, result.mcsError, result.mcsDesc, getMcsParam());
            Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError
                    + " , mcsDec = " + result.mcsDesc);

            break;
        }

    }

    /**
     * Handles the response for one MMS. A server-side duplicate adds deduplicate to
     * duplicateCounts and, like a message needing no upload, also counts as a success. When the
     * message is new and the server returns an upload redirection URL, the attachment is sent with
     * a DataTransfer POST and the message is finished in parseDataTransfer instead.
     */
    private void parseAddMsgRes(Object invoker, McsBaseRequest request, McsEvent event, AddMsgRes addMsgRes) {

        switch (event) {
        case success:
            initRetryTimes();
            if (addMsgRes.result != null) {
                int dedupTemp = addMsgRes.result.deduplicate;
                duplicateCounts += dedupTemp;

                if (dedupTemp == 0 && addMsgRes.result.upld != null && addMsgRes.result.upld.redirectionUrl != null) {
                    Upld uprt = addMsgRes.result.upld;
                    // The channel head is the MMS just sent; its id must parse as a long or
                    // parseLong throws. An attachment already on the node is used before asking
                    // DBHandler.
                    Long id = Long.parseLong(backupMap.get(invoker).get(0).id);
                    byte[] attachment;
                    if (backupMap.get(invoker).get(0).attachment != null) {
                        attachment = backupMap.get(invoker).get(0).attachment;
                        Logger.d(TAG, "get attachment directly");
                    } else {
                        attachment = DBHandler.getInstance().getAttachment(id);
                    }
                    // Without attachment bytes the message is neither counted nor reported and the
                    // channel moves to its next message.
                    if (attachment == null || attachment.length <= 0) {
                        Logger.i(TAG, "BackupMsg upload mms ,and need upload attachment, but get the attachment fail."
                                + invoker);
                        nextGetUniMsgByID(invoker);
                        break;
                    }

                    Logger.i(TAG, "BackupMsg upload mms ,and need upload attachment. " + invoker);
                    dataTransfer = new DataTransfer(invoker, this, uprt.redirectionUrl, "POST");
                    dataTransfer.setParam(uprt, attachment);
                    dataTransfer.init(invoker, this);
                    // If no longer running, the upload is prepared but not sent, and the channel
                    // does not move on from this response.
                    if (status != McsStatus.running) {
                        Logger.i(TAG, "getUniMsg : the status is " + status);
                        return;
                    }
                    backupMsgNumReq++;
                    dataTransfer.send();
                    break;
                }

            } else {
                Logger.w(TAG, "BackupMsg parseAddMsgRes error: invoker = " + invoker + " error = "
                        + "addMsgRes.result is null");
                break;
            }
            // Reached when no upload is needed; the head node is reported as succeeded.
            successCounts++;
            callbackMsgNode.clear();
            McsMsgNode msgNode = backupMap.get(invoker).get(0);
            msgNode.result = McsMsgNode.Result.success;
            callbackMsgNode.add(msgNode);

            Logger.i(TAG, "BackupMsg upload mms ,but need not upload attachment." + invoker);
            // Processing of this piece of data is completed
            callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
            nextGetUniMsgByID(invoker);
            break;

        case error:
            /*
             * stateError，don't call back。
             */
            Logger.d(TAG, "BackupMsg parseAddMsgRes error: invoker = " + invoker + " mcsError = " + result.mcsError
                    + " , mcsDec = " + result.mcsDesc);
            // stateError responses end here without counting or moving the channel on.
            if(result.mcsError == McsError.stateError){
                Logger.d(TAG, "parseAddMsgRes McsError.stateError. No need to call back");
                break;
            }
            /*
             * error
             */
            boolean donotRetry = doNotRetry(request, false);
            // A final failure counts one failed MMS, reports the head node and moves the channel
            // on.
            if (donotRetry) {
                failedCounts++;
                callbackMsgNode.clear();
                McsMsgNode msgNode1 = backupMap.get(invoker).get(0);
                msgNode1.result = McsMsgNode.Result.fail;
                callbackMsgNode.add(msgNode1);
                Logger.d(TAG, "BackupMsg upload mms , msgNode:" + msgNode1.toString());
                // Backing up this mms failed
                callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                nextGetUniMsgByID(invoker);
            }
            // retry, no need to callback
            break;
        default:
            /*
             * NO care sate
             */
            callback(event, result.mcsError, result.mcsDesc, getMcsParam());
            Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError
                    + " , mcsDec = " + result.mcsDesc);

            break;
        }

    }

    /**
     * Moves a channel past the MMS just finished. Full backup asks the pager for the next message.
     * Partial backup drops the head and sends the next node as an MMS, which holds because the SMS
     * were cut off first; with no next node the list is emptied and success is requested, which
     * callback holds back while other requests are outstanding.
     */
    private void nextGetUniMsgByID(Object invoker) {
        if (isBackupAll) {
            sendSingleAllRequest((String) invoker);
        } else {
            List<McsMsgNode> msg = backupMap.get(invoker);
            if (msg.size() > 1) {
                backupMap.put((String) invoker, msg.subList(1, msg.size()));
                subSendMms((String) invoker, msg.get(1));
            } else {
                backupMap.put((String) invoker, new ArrayList<McsMsgNode>());
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            }
        }
    }

    /**
     * Removes the SMS batch just sent from the head of the channel list, using the same cut as
     * sendSingleBatchRequest. Example: 250 SMS with batch 200 leaves 50; 150 SMS then 3 MMS leaves
     * the 3 MMS. When the list is already empty, success is reported if every channel list is
     * empty.
     */
    private void subReqList(String invoker) {
        List<McsMsgNode> msg = backupMap.get(invoker);
        if (msg.size() < 1) {
            boolean isAllEnd = true;
            for (Iterator<String> iter = backupMap.keySet().iterator(); iter.hasNext();) {
                String subInvok = iter.next();
                if (backupMap.get(subInvok).size() > 0) {
                    isAllEnd = false;
                    break;
                }
            }
            if (isAllEnd) {
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            }
            return;
        }
        int endNum;
        if (requestNum > msg.size()) {
            endNum = msg.size();
        } else {
            endNum = requestNum;
        }
        endNum--;
        // If the window ends on an MMS, end is recounted as the length of the leading SMS run;
        // with 150 SMS first, endNum becomes 149.
        if (msg.get(endNum).msgType == MsgType.mms) {
            int end = 0;
            for (McsMsgNode msgNode : msg) {
                if (msgNode.msgType == MsgType.mms) {
                    break;
                } else {
                    end++;
                }
            }
            endNum = end - 1;
        }
        // Cut off the sent part of the data , to send the rest of the data

        if (msg.size() > endNum + 1) {
            // subList is a view of the previous list, so repeated cuts nest views over the list
            // built in divideMsg rather than copying.
            List<McsMsgNode> list = msg.subList(endNum + 1, msg.size());
            backupMap.put(invoker, list);
        } else {
            backupMap.put(invoker, new ArrayList<McsMsgNode>());
        }

    }

    /**
     * @param invoker
     *            the operator
     * @param request
     *            the request
     * @param event
     *            status
     * @param mcsParam
     *            the parameter
     * @return 0
     */
    public int parseDataTransfer(Object invoker, McsBaseRequest request, McsEvent event, McsParam mcsParam) {
        // Handles the attachment upload that follows an MMS whose response asked for it. Success
        // and error each count a response here because mcsCallback counts only batch and
        // single-message responses; on error the count comes before the stateError check, so every
        // answered upload balances the request counted when it was sent.
        callbackMsgNode.clear();
        switch (event) {
        case success:
            /*
             * status ,callback result
             */
            initRetryTimes();

            backupMsgNumResp++;
            // The MMS at the channel head is counted as succeeded only now, after both the message
            // and its attachment went through.
            successCounts++;

            Logger.i(TAG, "BackupMsg upload mms ,and upload attachment successed ." + invoker);
            McsMsgNode msgNode = backupMap.get(invoker).get(0);
            msgNode.result = McsMsgNode.Result.success;
            callbackMsgNode.add(msgNode);

            // Processing of this piece of data is completed
            callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
            nextGetUniMsgByID(invoker);
            break; // finish success

        case error:
            /*
             * stateError，don't call back。
             */
            backupMsgNumResp++;
            Logger.d(TAG, "BackupMsg parseDataTransfer error: invoker = " + invoker + " mcsError = " + result.mcsError
                    + " , mcsDec = " + result.mcsDesc);
            if(result.mcsError == McsError.stateError){
                Logger.d(TAG, "parseDataTransfer McsError.stateError. No need to call back");
                break;
            }
            Logger.i(TAG, "BackupMsg upload mms ,but upload attachment failed ." + invoker);
            /*
             * error
             */
            boolean donotRetry = doNotRetry(request, false);
            // A final upload failure counts the MMS as failed, reports the head node and moves the
            // channel on.
            if (donotRetry) {
                failedCounts++;
                McsMsgNode msgNode1 = backupMap.get(invoker).get(0);
                msgNode1.result = McsMsgNode.Result.fail;
                callbackMsgNode.add(msgNode1);
                // Batch backing up upload mms attachment failed
                callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                nextGetUniMsgByID(invoker);
            }
            // retry, no need to callback
            break;
        default:
            /*
             * NO care sate
             */
            callback(event, result.mcsError, result.mcsDesc, getMcsParam());
            Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError
                    + " , mcsDec = " + result.mcsDesc);

            break;
        }
        return 0;
    }

    /**
     * Divide list
     * 
     * @param msgs
     *            list of message
     * @param begin
     *            the begining of list
     * @param end
     *            the end of list
     * @return the result list of message
     */
    private synchronized List<McsMsgNode> cutList(List<McsMsgNode> msgs, int begin, int end) {
        // Returns a new list holding msgs from begin up to end, with end clamped to the list size;
        // a begin at or past the clamped end gives an empty list. Example: 1000 nodes, begin 400,
        // end 1200 copy nodes 400 to 999.
        List<McsMsgNode> msgList = new ArrayList<McsMsgNode>();
        int endIndex;
        if (msgs.size() > end) {
            endIndex = end;
        } else {
            endIndex = msgs.size();
        }
        for (int i = begin; i < endIndex; i++) {
            McsMsgNode msg = new McsMsgNode();
            msg = msgs.get(i);
            msgList.add(msg);
        }
        return msgList;
    }
}
