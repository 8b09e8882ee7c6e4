/*
 * Restores cloud-stored SMS and MMS messages to the device as one shared operation driven by
 * asynchronous request callbacks. init stores the nodes, contacts and listener and resets state,
 * option sets the locked and boxtype filters, and exec either starts or resumes; pause, cancel and
 * hangup stop the requests in flight. Message lists are fetched page by page with GetUniMsg,
 * either over all messages after a count request or per contact session queued in
 * RestoreMsgManager; pages go to the manager, SMS are saved and MMS are fetched one at a time by
 * ID, with a DataTransfer download when the attachment comes as a URL. Each response re-enters
 * through mcsCallback, which dispatches by request type and chains the next request, and the
 * counts in RestoreMsgManager.mMsgRestoreRes reach the listener only when they or the status
 * change.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.base.mms.DataTransfer;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDInput;
import com.huawei.mcs.cloud.msg.operation.restoremsg.MsgRestoreResult;
import com.huawei.mcs.cloud.msg.operation.restoremsg.RestoreMsgManager;
import com.huawei.mcs.cloud.msg.operation.restoremsg.RestoreMsgTask;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.mcs.cloud.msg.request.GetUniMsgByID;
import com.huawei.mcs.util.Base64;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RestoreMsg extends McsBaseOperation {
    private static final String TAG = "RestoreMsg";

    /**
     * Single shared instance created lazily by getInstance; its fields carry state between init,
     * exec, pause and resume.
     */
    private static RestoreMsg mRestoreMsgConstant;

    /**
     * Explicit nodes to restore; when both this and mMsgContacts are null, init and
     * initInputValues select restore-all mode.
     */
    private McsMsgNode[] mMsgNodes;

    private String[] mMsgContacts;

    private McsMsgListener msgCallback;

    /**
     * Converted to an array and passed to the listener with each delivered event.
     */
    private List<McsMsgNode> callbackMsgNodes = new ArrayList<McsMsgNode>();

    /** global var and object */
    private boolean isStartRestoreMsg;

    /**
     * Offset from curMsgPos to the last position of a page, so a full page holds this value plus
     * one messages; initConfigValues sets it to the configured batch count minus one, e.g. 200
     * gives 199 and the first request covers positions 1 to 200.
     */
    private int getUniMsgNumMaxOnce = 200;

    /**
     * True when neither nodes nor contacts were given; pages then cover the whole message store
     * instead of one contact session at a time.
     */
    private boolean isRestoreAll = false;

    private boolean isIgnoreDraftConfig;

    private boolean isIgnoreMMSConfig;

    private boolean isRestoreAttache = false;

    /**
     * One-based position of the next page to request; advanced by the length of each page received
     * and reset to 1 when moving to the next contact.
     */
    private int curMsgPos = 1;

    /**
     * Count reported by the server in restore-all mode; -1 means not yet known, so starting or
     * resuming first sends a count request. Contact mode sets it to 0.
     */
    private int totalMsgNum = -1;

    /**
     * Message whose attachment is being downloaded; it is saved with the decoded bytes when the
     * DataTransfer succeeds.
     */
    private UniMsg uniMsg;

    /**
     * Set once restore-all paging is over (an empty page or the last failed page);
     * getCallbackEvent needs it before reporting success in that mode.
     */
    private boolean isDownloadAllFinished = false;

    private DataTransfer mDataTransferReq;

    private GetUniMsg mGetUniMsgReq;

    private GetUniMsgByID mGetUniMsgByIDReq;

    /**
     * ID of the MMS whose by-ID fetch is in flight; getUniMsgByID skips a request for the same ID,
     * so clearing it is what lets that message be fetched again.
     */
    private String curRestoreMmsID;

    /**
     * Status and counts at the last listener callback; isNeedCallbackToApp compares against them
     * to suppress callbacks that would repeat the same values.
     */
    private McsStatus curMcsStatusTmp;

    private int curFinishMsgNumTmp;

    private int curCalMsgNumTmp;

    /** user option */
    private String locked;

    /**
     * Box type filter passed to getCtlg; when locked or boxtype is set, initInputValues adds no
     * cached per-contact counts to the total.
     */
    private String boxtype;

    private RestoreMsg() {
    }

    /**
     * <p>
     * 获取RestoreMsg接口的唯一实例
     * </p>
     * 
     * @return RestoreMsg
     */
    public static synchronized RestoreMsg getInstance() {
        // Synchronized, so concurrent first calls create and register one instance only;
        // McsTask.append runs once, at creation.
        if (mRestoreMsgConstant == null) {
            mRestoreMsgConstant = new RestoreMsg();
            McsTask.append(mRestoreMsgConstant);
        }
        return mRestoreMsgConstant;
    }

    /**
     * <p>
     * 初始化操作
     * </p>
     * 
     * @param invoker 调用者标识
     * @param restoreMsgNodes restoreMsgNodes McsMsgNode[] McsMsgNode的数组
     * @param restoreMsgContacts restoreMsgContacts String[] String[]字符数组
     * @param restoreMsgCallback restoreMsgCallback McsMsgListener 消息节点监听接口
     */
    public void init(Object invoker, McsMsgNode[] restoreMsgNodes, String[] restoreMsgContacts,
            McsMsgListener restoreMsgCallback) {
        // preInit decides whether initialization is allowed in the current status; when it
        // refuses, all previous state is kept.
        if (preInit()) {
            mInvoker = invoker;
            mMsgNodes = restoreMsgNodes;
            mMsgContacts = restoreMsgContacts;
            msgCallback = restoreMsgCallback;

            isStartRestoreMsg = false;
            isDownloadAllFinished = false;
            // init config value
            initConfigValues();
            // The manager reports SMS task progress through restoreManagerCallback; the total is
            // set to -1 so getCallbackEvent reports progress, not success, until initInputValues
            // recomputes it.
            RestoreMsgManager.init(restoreManagerCallback);
            RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgRestoreResult.MsgValueType.totalMsgNumType, -1);
            isRestoreAttache = false;
            curMsgPos = 1;
            totalMsgNum = -1;
            mDataTransferReq = null;
            curRestoreMmsID = null;

            // New request objects per init; each is reused for every later request of its kind by
            // replacing its input before sending.
            mGetUniMsgReq = new GetUniMsg(invoker, this);
            mGetUniMsgByIDReq = new GetUniMsgByID(invoker, this);
            if (mMsgNodes == null && mMsgContacts == null) {
                isRestoreAll = true;
            }

            // Filters are reset on each init, so option must be called after init and before exec
            // to apply them.
            locked = "";
            boxtype = "";
        }
    }

    /**
     * <p>
     * 设置用户选项，locked, boxtype
     * </p>
     * 
     * @param map Map<String, String>
     * @return void
     */
    public void option(Map<String, String> map) {
        if (!preInit()) {
            Logger.i(TAG, "do restoreMsg option failed , curStatus is " + status);
            return;
        }

        // Keys other than locked and boxtype are ignored; an absent key leaves the current value,
        // which init sets to empty.
        if (null != map && !map.isEmpty()) {
            if (map.containsKey("locked")) {
                locked = map.get("locked");
            }
            if (map != null && !map.isEmpty()) {
                if (map.containsKey("boxtype")) {
                    boxtype = map.get("boxtype");
                }
            }
        }
    }

    /**
     * <p>
     * 执行恢复消息操作
     * </p>
     * 
     * @return void
     */
    public void exec() {
        if (preExec()) {
            // After cancel, cleanParam leaves nodes and contacts null with isRestoreAll false, so
            // exec does nothing until init is called again.
            if (mMsgNodes == null && mMsgContacts == null && !isRestoreAll) {
                Logger.d(TAG, "RestoreMsg, msgNodes is null and msgContacts is null and isRestoreAll is false, "
                        + "so no msg need to deal with.");
                return;
            }

            // Re-enables SMS restoring, which pause and cancel disable.
            RestoreMsgManager.enableSmsResore();
            if (!isStartRestoreMsg) {
                startRestoreMsg();
            } else {
                resumeRestoreMsg();
            }
        }
    }

    /**
     * <p>
     * 暂停恢复消息任务操作
     * </p>
     * 
     * @return void
     */
    public void pause() {
        // All three request kinds are cancelled so no response continues the chain while paused;
        // the fetch position and counts are kept for resume.
        if (prePause()) {
            if (mGetUniMsgReq != null) {
                mGetUniMsgReq.cancel();
            }

            if (mGetUniMsgByIDReq != null) {
                mGetUniMsgByIDReq.cancel();
            }
            // A cancelled fetch by ID is requested again on resume. An attachment download is
            // resent instead, so its MMS ID is kept.
            if (!isRestoreAttache) {
                curRestoreMmsID = null;
            }

            if (mDataTransferReq != null) {
                mDataTransferReq.cancel();
            }
            RestoreMsgManager.disableSmsResore();
            // The paused event goes through the duplicate check in callbackToApp, so it reaches
            // the listener only if the status or counts changed since the last callback.
            callbackToApp(McsEvent.paused);
        }
    }

    /**
     * <p>
     * 取消恢复消息任务操作
     * </p>
     * 
     * @return void
     */
    public void cancel() {
        Logger.d(TAG, "RestoreMsg begin cancel");
        if (preCancel()) {
            // The listener is told before the requests are cancelled and the nodes, contacts and
            // restore-all flag are cleared.
            callbackToApp(McsEvent.canceled);
            if (mGetUniMsgReq != null) {
                mGetUniMsgReq.cancel();
            }

            if (mDataTransferReq != null) {
                mDataTransferReq.cancel();
            }

            if (mGetUniMsgByIDReq != null) {
                mGetUniMsgByIDReq.cancel();
            }
            RestoreMsgManager.disableSmsResore();
            cleanParam();
        }
    }

    /**
     * Marks the operation pending through the base class; while pending, mcsCallback drops every
     * response. Clearing curRestoreMmsID lets the current MMS be fetched again by ID later.
     */
    public void hangup() {
        Logger.d(TAG, "RestoreMsg status turn to pendding.");
        super.hangup();
        curRestoreMmsID = null;
        NetMonitor.refresh(true);
    }

    private void startRestoreMsg() {
        Logger.i(TAG, "RestoreMsg, startRestoreMsg");
        isStartRestoreMsg = true;
        // Local message digests are computed first, leaving out MMS when configured to ignore
        // them, before totals and queues are set up.
        RestoreMsgManager.calLocalMsgMd5(isIgnoreMMSConfig);
        initInputValues();
        if (isRestoreAll) {
            Logger.d(TAG, "RestoreMsg, startRestoreMsg, isRestoreAll is true");
            // In restore-all mode the first request asks only for the total count; its response
            // then starts paging from curMsgPos.
            if (totalMsgNum == -1) {
                getUniMsgAllCount();
            } else {
                getUniMsgAll(curMsgPos, (curMsgPos + getUniMsgNumMaxOnce));
            }
        } else {
            Logger.d(TAG, "RestoreMsg, startRestoreMsg, isRestoreAll is false");
            // Contact mode requests the first page of the current contact session and at the same
            // time starts saving queued SMS and fetching the first queued MMS, so those steps run
            // alongside the paging.
            getUniMsgContact(curMsgPos, (curMsgPos + getUniMsgNumMaxOnce),
                    RestoreMsgManager.getCurContactSession());
            autoSaveMsg2DB();
        }
    }

    /**
     * Hands queued SMS to the manager for saving, then fetches the MMS at the head of the
     * manager's queue; a null head makes getUniMsgByID report the current event instead.
     */
    private void autoSaveMsg2DB() {
        Logger.i(TAG, "RestoreMsg, autoSaveMsg2DB");
        RestoreMsgManager.saveSMSMsg2DB();
        getUniMsgByID(RestoreMsgManager.getCurMMSMsg());
    }

    private void resumeRestoreMsg() {
        Logger.i(TAG, "RestoreMsg, resumeRestoreMsg");
        // An interrupted attachment download is sent again; pause kept curRestoreMmsID in that
        // case, so the by-ID fetch started below is skipped if the manager's current MMS still has
        // that ID.
        if (isRestoreAttache && mDataTransferReq != null) {
            mDataTransferReq.send();
        }

        // Paging resumes from the stored curMsgPos, repeating the page that was in flight when
        // paused.
        if (isRestoreAll) {
            Logger.i(TAG, "RestoreMsg, startRestoreMsg, isRestoreAll is true");
            if (totalMsgNum == -1) {
                getUniMsgAllCount();
            } else {
                getUniMsgAll(curMsgPos, (curMsgPos + getUniMsgNumMaxOnce));
            }
        } else {
            Logger.i(TAG, "RestoreMsg, startRestoreMsg, isRestoreAll is false");
            getUniMsgContact(curMsgPos, (curMsgPos + getUniMsgNumMaxOnce),
                    RestoreMsgManager.getCurContactSession());
            autoSaveMsg2DB();
        }
    }

    /**
     * Called by cancel; with these cleared, exec refuses to run until init supplies new input.
     */
    private void cleanParam() {
        mMsgNodes = null;
        mMsgContacts = null;
        isRestoreAll = false;
    }

    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        Logger.d(TAG, "RestoreMsg, callback EVENT = " + mcsEvent);
        // State errors are dropped without a listener callback; other errors are copied into
        // result before the event is delivered.
        if (mcsEvent == McsEvent.error) {
            if (mcsError == McsError.stateError) {
                Logger.e(TAG, "RestoreMsg, callback, event = error, mcsError = stateError. no need to callback");
                return;
            }
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        callbackToApp(mcsEvent);
    }

    private synchronized void callbackToApp(McsEvent event) {
        // 回调给appevent
        McsParam msgMcsParam = new McsParam();
        // Counts go to the listener in a fixed order: total, finished, failed, duplicate,
        // succeeded, local total and locally calculated.
        int[] paramInt = { RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum(),
                RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum(), RestoreMsgManager.mMsgRestoreRes.getFailMsgNum(),
                RestoreMsgManager.mMsgRestoreRes.getDupMsgNum(), RestoreMsgManager.mMsgRestoreRes.getSucMsgNum(),
                RestoreMsgManager.mMsgRestoreRes.getLocalTotalMsgNum(),
                RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum() };
        msgMcsParam.paramInt = paramInt;

        Logger.d(TAG, "RestoreMsg, callbackToApp, event = " + event + ", result = " + result + ", restoreInfo = "
                + RestoreMsgManager.mMsgRestoreRes);
        // set status
        if (event == McsEvent.success) {
            // 恢复成功
            status = McsStatus.succeed;
        } else if (event == McsEvent.error) {
            // 恢复失败
            if (McsError.stateError != result.mcsError) {
                // Success sets succeeded and pending sets pending; an error sets failed unless the
                // stored error is a state error, and other events leave the status as it is.
                status = McsStatus.failed;
            }
        } else if (event == McsEvent.pendding) {
            status = McsStatus.pendding;
        }
        // The listener is called only when the status, the finished count or the locally
        // calculated count differs from the last callback; e.g. two progress events with the same
        // counts give a single callback.
        if (isNeedCallbackToApp()) {
            // The snapshot is taken before calling the listener, so an identical event raised
            // during the callback is suppressed.
            curMcsStatusTmp = status;
            curFinishMsgNumTmp = RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum();
            curCalMsgNumTmp = RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum();
            msgCallback.onMcsMsgEvent(mInvoker, this, event, msgMcsParam,
                    callbackMsgNodes.toArray(new McsMsgNode[callbackMsgNodes.size()]));
        } else {

            Logger.e(TAG, "need call back error " + (curMcsStatusTmp != status) + (curFinishMsgNumTmp != RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum()) + (curCalMsgNumTmp != RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum()));
        }
    }

    /**
     * The snapshots start as null and 0, so the first event passes whenever status is set.
     */
    private boolean isNeedCallbackToApp() {
        return (curMcsStatusTmp != status || curFinishMsgNumTmp != RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum()
                || curCalMsgNumTmp != RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum());
    }

    /**
     * Receives events from RestoreMsgManager; only those whose invoker is the string
     * SmsRestoreTask lead to a listener callback, with the event worked out by getCallbackEvent.
     */
    private McsResponse restoreManagerCallback = new McsResponse() {

        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
            if("SmsRestoreTask".equals(invoker))
            {
                callbackToApp(getCallbackEvent());
            }
            return 0;
        }

    };

    private McsEvent getCallbackEvent() {
        McsEvent progress = null;
        // A negative total means the count is not yet known, so only progress is reported.
        if (RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum() < 0) {
            progress = McsEvent.progress;
        } else if (((isDownloadAllFinished || !isRestoreAll && RestoreMsgManager.getContactQueueSize() == 0) && 0 == RestoreMsgTask
                .getSmsTaskQueueSize()) && RestoreMsgTask.isLoopFinished() && RestoreMsgManager.getMmsQueueSize() == 0) {
                // Reached when paging is over (restore-all finished, or contact mode with no
                // contact sessions left), the SMS task queue is empty, its loop has finished and
                // no MMS is queued. The total is then set to the finished count, e.g. total 500
                // with 480 finished is reported as 480 of 480, so the success event shows matching
                // numbers.
                if (RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum() != RestoreMsgManager.mMsgRestoreRes
                        .getFinishMsgNum()) {
                    RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgRestoreResult.MsgValueType.totalMsgNumType,
                            RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum());
                }
                progress = McsEvent.success;
            } else {
                progress = McsEvent.progress;
            }
        return progress;
    }

    private void initInputValues() {
        Logger.i(TAG, "RestoreMsg, initInputValues");
        // The total starts at 0 and is built from the inputs; in restore-all mode it stays 0 until
        // the count response sets it.
        RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgRestoreResult.MsgValueType.totalMsgNumType, 0);
        if (mMsgNodes == null && mMsgContacts == null) {
            isRestoreAll = true;
        } else {
            isRestoreAll = false;
            if (mMsgNodes != null) {
                RestoreMsgManager.addMsgNodes(mMsgNodes);
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.totalMsgNumType,
                        mMsgNodes.length);
            }
            // Cached per-contact counts are added only if the session cache holds counts and no
            // filter is set; a contact missing from the cache adds 0. Example: 3 nodes plus
            // contacts A cached at 10 and B absent give a total of 13. Every contact is queued
            // whatever the filters.
            if (mMsgContacts != null && ListMsgSessionCache.isHaveNum()) {
                for (String str : mMsgContacts) {

                    if (StringUtil.isNullOrEmpty(locked) && StringUtil.isNullOrEmpty(boxtype)) {
                        RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.totalMsgNumType,
                                ListMsgSessionCache.map.get(str) == null ? 0 : ListMsgSessionCache.map.get(str));
                    }

                    RestoreMsgManager.addContactSession(str);
                }
            }
        }

    }

    private void initConfigValues() {
        Logger.i(TAG, "RestoreMsg, initConfigValues");
        // The configured batch count must be numeric; a missing or non-numeric value makes
        // parseInt throw.
        getUniMsgNumMaxOnce = Integer.parseInt(McsConfig.get("SmsBackupBatchCount")) - 1;
        // Missing settings default to ignoring drafts and not ignoring MMS; Boolean.valueOf yields
        // true only for "true" in any letter case.
        isIgnoreDraftConfig = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorDraft") == null ? "true" : McsConfig
                .get("HiCloud_Msg_IgnorDraft"));
        isIgnoreMMSConfig = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorMMS") == null ? "false" : McsConfig
                .get("HiCloud_Msg_IgnorMMS"));
        initRetryTimes();
    }

    /*****************************************************************************************************************/
    /*******************************************  Request callback functions *****************************************/

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        // result is taken from the responding request before any branch, so error details reach
        // callback and the parse methods.
        result = ((McsBaseRequest) request).result;
        // While pending, responses are dropped and no further request is chained.
        if (McsStatus.pendding == status) {
            Logger.i(TAG, "restoreMsg status is pendding, no need to call back");
        } else if (event == McsEvent.pendding) {
            callback(event, result.mcsError, result.mcsDesc, null);
        } else if (request instanceof GetUniMsg) {
            doParseGetUniMsgResult((McsBaseRequest) request, event);
        } else if (request instanceof GetUniMsgByID) {
            doParseGetUniMsgByIDResult((McsBaseRequest) request, event);
        }else if (request instanceof DataTransfer) {
            doParseDataTransferResult((McsBaseRequest) request, event);
        }
        return 0;
    }

    private void doParseGetUniMsgResult(McsBaseRequest request, McsEvent event) {
        Logger.i(TAG, "doParseGetUniMsgResult, event = " + event + ", requestID = " + request.curReqestID
                + ", isRestoreAll = " + isRestoreAll);
        // Events other than success and error cause no action.
        switch (event) {
        case success:
            if (isRestoreAll) {
                doParseGetUniMsgResultAllSuc(request);
            } else {
                doParseGetUniMsgResultContactSuc(request);
            }
            break;

        case error:
            if (result.mcsError == McsError.stateError) {
                Logger.d(TAG, "parseAddMsgRes McsError.stateError. No need to call back");
                return;
            }
            doParseGetUniMsgResultFail(request);
            break;
        }
    }

    private void doParseGetUniMsgResultFail(McsBaseRequest request) {
        Logger.i(TAG, "doParseGetUniMsgResultFail, requestID = " + request.curReqestID);
        // When doNotRetry returns false nothing more happens here. In restore-all mode with the
        // total unknown, the count request failed and the restore ends with an error; otherwise
        // the failed page is counted and paging moves on. In contact mode the current contact is
        // skipped.
        if (doNotRetry(request, false)) {
            if (isRestoreAll) {
                if (-1 == totalMsgNum) {
                    callbackToApp(McsEvent.error);
                } else {
                    // temp is the number of messages after curMsgPos, so the failed page counts as
                    // the smaller of temp plus one and the page size. Example: total 500, max 199,
                    // curMsgPos 201: temp 299 exceeds 199, so 200 fail and paging continues at
                    // 401; if that fails too, temp 99 adds 100 and paging ends.
                    int temp = RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum() - curMsgPos;
                    if (temp > getUniMsgNumMaxOnce) {
                        RestoreMsgManager.mMsgRestoreRes.plusResultValue(
                                MsgRestoreResult.MsgValueType.failMsgNumType, getUniMsgNumMaxOnce + 1);
                        RestoreMsgManager.mMsgRestoreRes.plusResultValue(
                                MsgRestoreResult.MsgValueType.finishMsgNumType, getUniMsgNumMaxOnce + 1);
                        curMsgPos += getUniMsgNumMaxOnce + 1;
                        callbackToApp(getCallbackEvent());
                        getUniMsgAll(curMsgPos, (curMsgPos + getUniMsgNumMaxOnce));
                    } else {
                        RestoreMsgManager.mMsgRestoreRes.plusResultValue(
                                MsgRestoreResult.MsgValueType.failMsgNumType, temp + 1);
                        RestoreMsgManager.mMsgRestoreRes.plusResultValue(
                                MsgRestoreResult.MsgValueType.finishMsgNumType, temp + 1);
                        isDownloadAllFinished = true;
                        callbackToApp(getCallbackEvent());
                    }
                }
            } else {
                getUniMsgContactNext();
            }
        }
    }

    private void doParseGetUniMsgResultContactSuc(McsBaseRequest request) {
        Logger.i(TAG, "doParseGetUniMsgResultContactSuc, requestID = " + request.curReqestID);
        UniMsg[] uniMsgs = ((GetUniMsg) request).output.uniMsgSet.msgLst;
        // A null list means the contact has no more messages, so the next contact is started.
        if (uniMsgs == null) {
            getUniMsgContactNext();
        } else {
            RestoreMsgManager.addMsgNodes(uniMsgs);
            autoSaveMsg2DB();
            callback(McsEvent.progress, result.mcsError, result.mcsDesc, null);

            Logger.d(TAG, "doParseGetUniMsgResultContactSuc, uniMsgs.length  = " + uniMsgs.length);
            // A page shorter than a full one is the contact's last. Example: with max 199, 200
            // received at position 1 lead to a request for 201 to 400, while 57 received move on
            // to the next contact.
            if (uniMsgs.length != getUniMsgNumMaxOnce + 1) {
                getUniMsgContactNext();
            } else {
                Logger.d(TAG, "doParseGetUniMsgResultContactSuc, uniMsgs.length == getUniMsgNumMaxOnce " + uniMsgs.length);
                curMsgPos += uniMsgs.length;
                getUniMsgContact(curMsgPos, (curMsgPos + getUniMsgNumMaxOnce),
                        RestoreMsgManager.getCurContactSession());
            }
        }
    }

    private void doParseGetUniMsgResultAllSuc(McsBaseRequest request) {
        Logger.i(TAG, "doParseGetUniMsgResultAllSuc, requestID = " + request.curReqestID);
        // numFlg 2 marks the count request sent by getUniMsgAllCount; its count becomes the total
        // and the first page is requested.
        if (((GetUniMsg) request).input.numFlg == 2) {
            totalMsgNum = ((GetUniMsg) request).output.uniMsgSet.count;
            RestoreMsgManager.mMsgRestoreRes
                    .setResultValue(MsgRestoreResult.MsgValueType.totalMsgNumType, totalMsgNum);
            getUniMsgAll(curMsgPos, (curMsgPos + getUniMsgNumMaxOnce));
        } else {
            UniMsg[] uniMsgs = ((GetUniMsg) request).output.uniMsgSet.msgLst;

            // A null or empty page ends restore-all paging; remaining saves are triggered and
            // success is reported once the queues drain.
            if (uniMsgs != null && uniMsgs.length != 0) {
                RestoreMsgManager.addMsgNodes(uniMsgs);
                autoSaveMsg2DB();
                callback(McsEvent.progress, result.mcsError, result.mcsDesc, null);
                curMsgPos += uniMsgs.length;
                getUniMsgAll(curMsgPos, (curMsgPos + getUniMsgNumMaxOnce));
            } else {
                autoSaveMsg2DB();
                isDownloadAllFinished = true;
                callbackToApp(getCallbackEvent());
            }
        }
    }

    private void doParseGetUniMsgByIDResult(McsBaseRequest request, McsEvent event) {
        Logger.i(TAG, "RestoreMsg, doParseGetUniMsgByIDResult, event = " + event + ", requestID = "
                + request.curReqestID);
        switch (event) {
        case success:
            initRetryTimes();
            doParseGetUniMsgByIDSuc(request);
            break;
        case error:
            Logger.d(
                    TAG,
                    "RestoreMsg parseMmsResult error: invoker = " + mInvoker + " mcsError = " + result.mcsError
                            + " , mcsDec = " + result.mcsDesc);
            if (result.mcsError == McsError.stateError) {
                Logger.d(TAG, "parseAddMsgRes McsError.stateError. No need to call back");
                return;
            }
            // After the last retry the MMS counts as both failed and finished, and the next MMS in
            // the queue is fetched.
            if (doNotRetry(request, false)) {
                uniMsg = null;
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.failMsgNumType, 1);
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.finishMsgNumType, 1);

                callbackToApp(getCallbackEvent());
                getUniMsgByIDNext();
            }
            break;
        default:
            // Other events go to callback with the HTTP code as the description.
            callback(event, result.mcsError, result.httpCode, null);
            Logger.e(
                    TAG,
                    "RestoreMsg NO care sate: invoker = " + mInvoker + " mcsError = " + result.mcsError
                            + " , mcsDec = " + result.mcsDesc);
            break;
        }
    }

    private void doParseGetUniMsgByIDSuc(McsBaseRequest request) {
        Logger.i(TAG, "RestoreMsg, doParseGetUniMsgByIDSuc, requestID = " + request.curReqestID);
        // An attachment returned inline is saved at once; otherwise the first content entry's URL
        // is downloaded with DataTransfer, and the save happens in doParseDataTransferResult.
        if (((GetUniMsgByID) request).output.attachment != null) {
            uniMsg = ((GetUniMsgByID) request).output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg;
            byte[] attachment = ((GetUniMsgByID) request).output.attachment;
            RestoreMsgManager.saveMMSMsg2DB(uniMsg, attachment);
            callbackToApp(getCallbackEvent());
            getUniMsgByIDNext();
        } else {
            MsgCtn[] msgCtn = ((GetUniMsgByID) request).output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg.ctnLst;
            if (msgCtn != null && msgCtn.length > 0 && !StringUtil.isNullOrEmpty(msgCtn[0].url)) {
                uniMsg = ((GetUniMsgByID) request).output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg;
                String dataTransferUrl = msgCtn[0].url;
                sendDataTransferReq(dataTransferUrl);
                Logger.d(TAG, "RestoreMsg download attachment, uniMsg:" + uniMsg.toString());
            } else {
                Logger.e(
                        TAG,
                        "RestoreMsg download mms attach, but donot get the url from server by GetUniMsgByID, the mms :"
                                + ((GetUniMsgByID) request).output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg.toString());
                // With neither an inline attachment nor a URL, the MMS counts as failed and
                // finished, and the next MMS is fetched.
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.failMsgNumType, 1);
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.finishMsgNumType, 1);
                getUniMsgByIDNext();
            }
        }
    }

    private void doParseDataTransferResult(McsBaseRequest request, McsEvent event) {
        switch (event) {
        case success:
            initRetryTimes();
            // The downloaded body is Base64 text; it is decoded without line wrapping and saved
            // with the message from the by-ID response.
            byte[] attachment = Base64.decode(request.byteData, Base64.NO_WRAP);
            RestoreMsgManager.saveMMSMsg2DB(uniMsg, attachment);
            callbackToApp(getCallbackEvent());
            getUniMsgByIDNext();
            break;

        case error:
            Logger.d(
                    TAG,
                    "RestoreMsg parseDataTransfer error: invoker = " + mInvoker + " mcsError = " + result.mcsError
                            + " , mcsDec = " + result.mcsDesc);
            if (result.mcsError == McsError.stateError) {
                Logger.d(TAG, "parseAddMsgRes McsError.stateError. No need to call back");
                return;
            }
            // Handled as a failed by-ID fetch: the MMS counts as failed and finished, and the
            // queue moves on.
            if (doNotRetry(request, false)) {
                uniMsg = null;
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.failMsgNumType, 1);
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.finishMsgNumType, 1);

                callbackToApp(getCallbackEvent());
                getUniMsgByIDNext();
            }
            break;
        default:
            callback(event, result.mcsError, result.httpCode, null);
            Logger.e(
                    TAG,
                    "RestoreMsg NO care sate: invoker = " + mInvoker + " mcsError = " + result.mcsError
                            + " , mcsDec = " + result.mcsDesc);
            break;
        }
    }
    /********************************************* execute request functions *****************************************/

    private void getUniMsgAll(int bNum, int eNum) {
        Logger.i(TAG, "RestoreMsg, getUniMsgAll, bNum = " + bNum + ", eNum = " + eNum);
        // Empty receiver and thread flag 0 request a page across all messages, from bNum to eNum.
        sendGetUniMsgReq("", 0, 0, bNum, eNum);
    }

    private void getUniMsgAllCount() {
        Logger.i(TAG, "RestoreMsg, getUniMsgAllCount");
        // numFlg 2 with begin -1 asks for the count only; doParseGetUniMsgResultAllSuc recognizes
        // the response by that flag.
        sendGetUniMsgReq("", 0, 2, -1, 0);
    }

    private void getUniMsgContact(int bNum, int eNum, String msgContact) {
        Logger.i(TAG, "RestoreMsg, getUniMsgContact, bNum = " + bNum + ", eNum = " + eNum + ", msgContact = "
                + msgContact);
        // A null contact means the contact queue is empty: the current event is reported, which
        // can be success once the other queues drain, and pending SMS and MMS work is triggered.
        if (msgContact == null) {
            callbackToApp(getCallbackEvent());
            autoSaveMsg2DB();
        } else {
            sendGetUniMsgReq(msgContact, 1, 0, bNum, eNum);
        }
    }

    private void getUniMsgContactNext() {
        Logger.i(TAG, "RestoreMsg, getUniMsgContactNext");
        // Drops the finished or failed contact, then starts its successor from position 1.
        RestoreMsgManager.removeCurContactSession();
        curMsgPos = 1;
        totalMsgNum = 0;
        getUniMsgContact(curMsgPos, (curMsgPos + getUniMsgNumMaxOnce), RestoreMsgManager.getCurContactSession());
    }

    private void sendGetUniMsgReq(String rcv, int threadFlg, int numFlg, int beginNum, int eNum) {
        Logger.i(TAG, "RestoreMsg, sendGetUniMsgReq, bNum = " + beginNum + ", eNum = " + eNum + ", threadFlg = "
                + threadFlg + ", rcv = " + rcv);

        // Sent only while running; after pause, cancel or hangup the chain stops here and exec
        // restarts it.
        if (status != McsStatus.running) {
            Logger.i(TAG, "getUniMsg, sendGetUniMsgReq, curStatus is " + status);
            return;
        }

        GetUniMsgInput input = new GetUniMsgInput();
        input.account = McsConfig.get("user_account");
        input.bNum = beginNum;
        input.eNum = eNum;
        input.ctlg = getCtlg(boxtype, isIgnoreDraftConfig);
        input.lType = "0";
        input.numFlg = numFlg;
        input.srt = 0;
        input.dFlg = 0;
        input.rcv = rcv;
        input.threadFlag = threadFlg;
        input.mType = isIgnoreMMSConfig ? 1 : 5;
        // A contact request also sets the sender to the user account.
        if (threadFlg == 1) {
            input.snd = McsConfig.get("user_account");
        }
        input.impt = -1;
        // locked must be numeric when set, or Integer.valueOf throws NumberFormatException.
        if (!StringUtil.isNullOrEmpty(locked)) {
            input.impt = Integer.valueOf(locked);
        }
        // The single GetUniMsg object is reused: its input is replaced and it is re-initialized
        // before each send.
        mGetUniMsgReq.input = input;
        mGetUniMsgReq.init(mInvoker, this);
        mGetUniMsgReq.send();
    }

    private void getUniMsgByIDNext() {
        Logger.i(TAG, "RestoreMsg, getUniMsgByIDNext");
        if (status != McsStatus.running) {
            Logger.i(TAG, "RestoreMsg, getUniMsgByIDNext, curStatus is " + status);
            return;
        }
        // Attachment state and the in-flight ID are cleared before the head MMS is dropped, so the
        // next ID is not taken for a repeat.
        isRestoreAttache = false;
        curRestoreMmsID = null;
        RestoreMsgManager.removeCurMMSMsg();

        getUniMsgByID(RestoreMsgManager.getCurMMSMsg());
    }

    private void getUniMsgByID(String mmsMsgID) {
        Logger.i(TAG, "RestoreMsg, getUniMsgByID, mmsMsgID = " + mmsMsgID);
        // When not running, nothing is sent and nothing is reported.
        if (status != McsStatus.running) {
            Logger.i(TAG, "RestoreMsg, getUniMsgByID : the status is " + status);
        } else if (mmsMsgID == null) {
            // Empty MMS queue: the current event is reported, which becomes success once the other
            // conditions in getCallbackEvent hold.
            callbackToApp(getCallbackEvent());
        } else {
            // A second request for the MMS already in flight is ignored, e.g. when autoSaveMsg2DB
            // runs again for a new page while the head MMS has not changed.
            if (curRestoreMmsID != null && curRestoreMmsID.equals(mmsMsgID)) {
                Logger.d(TAG, "RestoreMsg, mmsMsgID is restoring, mmsMsgID = " + mmsMsgID);
            } else {
                curRestoreMmsID = mmsMsgID;
                GetUniMsgByIDInput input = new GetUniMsgByIDInput();
                input.account = McsConfig.get("user_account");
                input.msgID = mmsMsgID;

                mGetUniMsgByIDReq.input = input;
                mGetUniMsgByIDReq.init(mInvoker, this);
                mGetUniMsgByIDReq.send();
            }
        }
    }

    private void sendDataTransferReq(String url) {
        Logger.i(TAG, "RestoreMsg, sendDataTransferReq, url = " + url);
        if (status != McsStatus.running) {
            Logger.i(TAG, "parseMmsResult Download mms attache, but status is " + status);
        } else {
            // A new DataTransfer is made per download; isRestoreAttache is set before sending so a
            // pause keeps curRestoreMmsID and resume resends this download.
            mDataTransferReq = new DataTransfer(mInvoker, this, url, "GET");
            mDataTransferReq.init(mInvoker, this);
            isRestoreAttache = true;
            mDataTransferReq.send();
        }
    }

}
