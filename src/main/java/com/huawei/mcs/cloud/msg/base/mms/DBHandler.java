/*
 * Moves messages between the platform SMS and MMS content providers and the message objects used
 * for cloud sync. To restore, McsMsgNode lists become ContentValues that are bulk-inserted into
 * the SMS table, and MMS PDU bytes are parsed and persisted into a box chosen from the catalog id.
 * Both restore paths first make this app the default SMS app and afterwards hand the role back. To
 * back up, rows are counted and read in pages or by thread, each row is turned into a McsMsgNode
 * by wrapSms or wrapMms, and msgNode2UniMsg then fills a UniMsg that getUniMsgMD5 can hash for
 * duplicate detection. Every method shares one context and one "yyyyMMddHHmmss" formatter, which
 * turns local times into provider timestamps and back again.
 */
package com.huawei.mcs.cloud.msg.base.mms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.msg.base.mms.pdu.GenericPdu;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduComposer;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduParser;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduPersister;
import com.huawei.mcs.cloud.msg.data.Attach;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.operation.SmsDefaultReset;
import com.huawei.mcs.util.Base64;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One instance holds a single context and a single formatter; getInstance hands out a lazily built
 * shared instance, while the public constructor can still create further instances with their own
 * formatter.
 */
public class DBHandler {
    private static final String TAG = "DBHandler";

    /**
     * Conversation list URI whose recipient_ids column getRecipientId reads for one thread.
     */
    private static final Uri URI_THREAD = Uri.parse("content://mms-sms/conversations?simple=true");

    /**
     * Table that maps recipient ids to address strings; getAddress queries it with the ids taken
     * from a thread.
     */
    private static final Uri URI_CANONICAL_ADDRESSES = Uri.parse("content://mms-sms/canonical-addresses");

    /**
     * Placeholder written into sender or receiver when MMS address resolution finds nothing.
     */
    private static final String MSG_CONTACT_UNKNOWN = "unknown";

    /**
     * Selectors for getTotalCount and getLimitMsg; only getTotalCount handles MSG_ALL, and
     * getLimitMsg returns an empty array for it.
     */
    public static final int MSG_ALL = 0;

    public static final int MSG_SMS = 1;

    public static final int MSG_MMS = 2;

    /**
     * Byte limit on UTF-8 text that will be Base64 encoded: 3000 bytes encode to exactly 4000
     * characters, which is MAX_TTL_LENGTH.
     */
    public static final int MAX_TTL_LENGTH_BASE64 = 3000;

    /**
     * Byte limit on text stored without encoding in addUniMsgTTL.
     */
    public static final int MAX_TTL_LENGTH = 4000;

    private static DBHandler dbHandler = null;

    /**
     * Fourteen-digit local time pattern used both to parse UniMsg and McsMsgNode times and to
     * format provider dates; it is shared by every method of the instance.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

    private Context context = null;

    public DBHandler(Context context) {
        this.context = context;
    }

    /**
     * Creation is synchronized, so concurrent first calls still share one instance built on the
     * runtime context.
     */
    public static synchronized DBHandler getInstance() {
        if (dbHandler == null) {
            dbHandler = new DBHandler(McsRuntime.getContext());
        }
        return dbHandler;
    }

    /**
     * Returns the row count that bulkInsert reports, or 0 when no node is an SMS; nodes of any
     * other type are logged and skipped, not inserted.
     */
    public int saveSms2DB(List<McsMsgNode> msgNodeList) {
        Logger.i(TAG, "RestoreMsg, DBHandler saveSms2DB start");
        int success = 0;
        List<ContentValues> cvs = new ArrayList<ContentValues>();
        // On the platform only the default SMS app may write to the SMS provider, so the role is
        // taken before any insert and returned afterwards on both branches below.
        SmsDefaultReset resetSmsApp = new SmsDefaultReset(context);
        if (resetSmsApp.checkNeedSetDefaultSmsApp()) {
            resetSmsApp.setDefaultSmsApp(context.getApplicationContext().getPackageName());
        }
        Logger.i(TAG, "RestoreMsg, saveSms2DB convert MsgNode to ContentValues");
        for (McsMsgNode msgNode : msgNodeList) {
            ContentValues cv = new ContentValues();
            if (msgNode.msgType == McsMsgNode.MsgType.sms) {
                try {
                    // The other party is the receiver for sent messages and the sender otherwise,
                    // and that same number picks or creates the conversation thread.
                    if (msgNode.isSend) {
                        cv.put("address", msgNode.receiver);
                        cv.put("thread_id", Telephony.Threads.getOrCreateThreadId(context, msgNode.receiver));
                    } else {
                        cv.put("address", msgNode.sender);
                        cv.put("thread_id", Telephony.Threads.getOrCreateThreadId(context, msgNode.sender));
                    }
                } catch (Exception e) {
                    // The address has already been put, so a failed thread lookup still inserts
                    // the row, just without thread_id.
                    Logger.e(TAG, "DBHandler saveSms2DB set THREAD_ID error! " + e.toString());
                }
                // Trash nodes have no SMS type of their own and are filed as sent or received
                // according to isSend.
                cv.put("type", getMsgDBType(msgNode.boxType, msgNode.isSend));
                cv.put("body", msgNode.content);
                cv.put("read", getMsgDBRead(msgNode.isRead));
                cv.put("locked", msgNode.locked);
                try {
                    // The SMS date column holds epoch milliseconds; if the time string does not
                    // match the pattern the row is inserted without a date.
                    cv.put("date", format.parse(msgNode.time).getTime());
                } catch (ParseException e) {
                    Logger.e(TAG, "DBHandler saveSms2DB date parse failed!");
                }
                cvs.add(cv);
            } else {
                Logger.e(TAG, "DBHandler saveSms2DB MsgType is not MsgType.sms.");
            }
        }
        Logger.i(TAG, "RestoreMsg, saveSms2DB convert MsgNode to ContentValues end");
        if (cvs.size() > 0) {
            final Uri smsuri = Uri.parse("content://sms/");
            success = context.getContentResolver().bulkInsert(smsuri, cvs.toArray(new ContentValues[cvs.size()]));
            Logger.d(TAG, "DBHandler saveSms2DB insert " + cvs.size() + " , success: " + success);
            if (resetSmsApp != null) {
                resetSmsApp.setOriginalSmsApp();
            }
        } else {
            if (resetSmsApp != null) {
                resetSmsApp.setOriginalSmsApp();
            }
            Logger.i(TAG, "RestoreMsg, DBHandler saveSms2DB end");
        }
        return success;
    }

    /**
     * Accepts only mType 2 with a non-null ctnLst and returns 0 otherwise; attachment goes to
     * PduParser unchanged, and 1 is returned only when persisting succeeds.
     */
    public int saveMms2DB(UniMsg uniMsg, byte[] attachment) {
        int success = 0;
        if (uniMsg.mType == 2) {
            if (uniMsg.ctnLst == null) {
                Logger.e(TAG, "saveMms2DB attach is null.");
                return 0;
            }
        } else {
            Logger.e(TAG, "DBHandler saveMms2DB MsgType is not MsgType.mms.");
            return 0;
        }
        SmsDefaultReset resetSmsApp = new SmsDefaultReset(context);
        if (resetSmsApp.checkNeedSetDefaultSmsApp()) {
            resetSmsApp.setDefaultSmsApp(context.getApplicationContext().getPackageName());
        }

        PduParser parser = new PduParser(attachment);
        GenericPdu part = parser.parse();
        // Picks the target box from the catalog id; for example "5" or the trash suffix gives 5,
        // and drct 1 then chooses box 2, the Sent URI, while an unmatched id gives 4, which
        // getMessageUri maps to Outbox.
        int msgBox = getMMSType(uniMsg.ctlg);
        Uri msgboxUri = null;
        if (msgBox == 5) {
            // trash: sent messages go to the sent box, others to the inbox
            int drct = uniMsg.drct == 1 ? 2 : 1;
            msgboxUri = getMessageUri(drct);
        } else {
            msgboxUri = getMessageUri(msgBox);
        }

        String ttl = uniMsg.ttl;
        // ttlType 4 marks a Base64 title, the same convention addUniMsgTTL uses when it writes
        // one.
        if (uniMsg.ttlType == 4) {
            ttl = decodeBase64(uniMsg.ttl);
        }

        PduPersister pp;
        try {
            pp = PduPersister.getPduPersister(context);
            // rdFlg goes through the int overload, so only an exact 1 is stored as read.
            pp.persist(part, msgboxUri, ttl, getMsgDBRead(uniMsg.rdFlg), uniMsg.impt);
            success = 1;
            Logger.d(TAG, "DBHandler saveMms2DB insert mms to db success.");
            if (resetSmsApp != null) {
                resetSmsApp.setOriginalSmsApp();
            }
        } catch (MmsException e) {
            Logger.e(TAG, "DBHandler saveMms2DB insert mms to db error. uniMsg: " + uniMsg.toString());
            e.printStackTrace();
            if (resetSmsApp != null) {
                resetSmsApp.setOriginalSmsApp();
            }
        }

        return success;
    }

    /**
     * Counts rows through a count(*) projection filtered by getSMSQuery or getMMSQuery; a
     * non-empty impt adds an exact match on the locked column. MSG_ALL adds the SMS and MMS
     * counts, and an unknown type gives 0.
     */
    public int getTotalCount(int type, String impt) {
        int result = 0;
        Cursor cursor = null;
        switch (type) {
            case MSG_ALL:
                if (StringUtil.isNullOrEmpty(impt)) {
                    cursor = context.getContentResolver().query(Uri.parse("content://sms/"), new String[] {
                        "count(*) as count"
                    }, getSMSQuery(), null, null);
                } else {
                    cursor = context.getContentResolver().query(Uri.parse("content://sms/"), new String[] {
                        "count(*) as count"
                    }, getSMSQuery() + " and locked=?", new String[] {
                        impt
                    }, null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                    cursor.close();
                }

                // The second query reuses the cursor variable for the MMS table, and its count is
                // added to the SMS count instead of replacing it.
                if (StringUtil.isNullOrEmpty(impt)) {
                    cursor = context.getContentResolver().query(Uri.parse("content://mms/"), new String[] {
                        "count(*) as count"
                    }, getMMSQuery(), null, null);
                } else {
                    cursor = context.getContentResolver().query(Uri.parse("content://mms/"), new String[] {
                        "count(*) as count"
                    }, getMMSQuery() + " and locked=?", new String[] {
                        impt
                    }, null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    result += cursor.getInt(0);
                    cursor.close();
                }
                break;
            case MSG_SMS:
                if (StringUtil.isNullOrEmpty(impt)) {
                    cursor = context.getContentResolver().query(Uri.parse("content://sms/"), new String[] {
                        "count(*) as count"
                    }, getSMSQuery(), null, null);
                } else {
                    cursor = context.getContentResolver().query(Uri.parse("content://sms/"), new String[] {
                        "count(*) as count"
                    }, getSMSQuery() + " and locked=?", new String[] {
                        impt
                    }, null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                    cursor.close();
                }
                break;
            case MSG_MMS:
                if (StringUtil.isNullOrEmpty(impt)) {
                    cursor = context.getContentResolver().query(Uri.parse("content://mms/"), new String[] {
                        "count(*) as count"
                    }, getMMSQuery(), null, null);
                } else {
                    cursor = context.getContentResolver().query(Uri.parse("content://mms/"), new String[] {
                        "count(*) as count"
                    }, getMMSQuery() + " and locked=?", new String[] {
                        impt
                    }, null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                    cursor.close();
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Reads one page of SMS or MMS rows in thread_id order, with the SQL limit clause placed in
     * the sort-order argument. For example start 500 and limit 500 give "thread_id ASC limit
     * 500,500", which is rows 501 to 1000. Rows that wrapSms rejects are dropped, so a page can be
     * shorter than limit.
     */
    public McsMsgNode[] getLimitMsg(int type, int start, int limit, String impt) {
        List<McsMsgNode> msgNodeList = new ArrayList<McsMsgNode>();
        Cursor cursor = null;
        switch (type) {
            case MSG_SMS:
                String LimitSms = "thread_id ASC limit " + start + "," + limit;
                if (StringUtil.isNullOrEmpty(impt)) {
                    cursor = context.getContentResolver().query(Uri.parse("content://sms/"), null, getSMSQuery(), null,
                            LimitSms);
                } else {
                    cursor = context.getContentResolver().query(Uri.parse("content://sms/"), null,
                            getSMSQuery() + " and locked=?", new String[] {
                                impt
                            }, LimitSms);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        McsMsgNode msgNode = new McsMsgNode();
                        // wrapSms returns -1 when no address can be found, and that row is left
                        // out.
                        if (wrapSms(msgNode, cursor) == 0) {
                            msgNodeList.add(msgNode);
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                break;
            case MSG_MMS:
                String LimitMms = "thread_id ASC limit " + start + "," + limit;
                if (StringUtil.isNullOrEmpty(impt)) {
                    cursor = context.getContentResolver().query(Uri.parse("content://mms/"), null, getMMSQuery(), null,
                            LimitMms);
                } else {
                    cursor = context.getContentResolver().query(Uri.parse("content://mms/"), null,
                            getMMSQuery() + " and locked=?", new String[] {
                                impt
                            }, LimitMms);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        McsMsgNode msgNode = new McsMsgNode();
                        if (wrapMms(msgNode, cursor) == 0) {
                            msgNodeList.add(msgNode);
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                break;
            default:
                break;
        }
        return msgNodeList.toArray(new McsMsgNode[msgNodeList.size()]);
    }

    /**
     * Collects messages thread by thread, SMS first and then MMS, the latter only when loadAttach
     * is true; null sessions give an empty array.
     */
    public McsMsgNode[] getMsgBySession(String[] sessions, boolean loadAttach, String impt) {
        List<McsMsgNode> msgNodeList = new ArrayList<McsMsgNode>();
        if (sessions == null) {
            return new McsMsgNode[0];
        }
        for (String session : sessions) {
            getMsgBySessionSms(msgNodeList, session, impt);
            if (loadAttach) {
                getMsgBySessionMms(msgNodeList, session, impt);
            }
        }
        return msgNodeList.toArray(new McsMsgNode[msgNodeList.size()]);
    }

    /**
     * Appends to the caller's list rather than returning one; the finally block closes the cursor
     * even if row conversion throws.
     */
    private void getMsgBySessionSms(List<McsMsgNode> msgNodeList, String session, String impt) {
        Cursor cursor = null;
        try {
            if (StringUtil.isNullOrEmpty(impt)) {
                cursor = context.getContentResolver().query(Uri.parse("content://sms/"), null,
                        getSMSQuery() + " and thread_id=?", new String[] {
                            session
                        }, null);
            } else {
                cursor = context.getContentResolver().query(Uri.parse("content://sms/"), null,
                        getSMSQuery() + " and thread_id=? and locked=?", new String[] {
                            session, impt
                        }, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    McsMsgNode msgNode = new McsMsgNode();
                    if (wrapSms(msgNode, cursor) == 0) {
                        msgNodeList.add(msgNode);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same as getMsgBySessionSms but against the MMS table and filter, with rows converted by
     * wrapMms.
     */
    private void getMsgBySessionMms(List<McsMsgNode> msgNodeList, String session, String impt) {
        Cursor cursor = null;
        try {
            if (StringUtil.isNullOrEmpty(impt)) {
                cursor = context.getContentResolver().query(Uri.parse("content://mms/"), null,
                        getMMSQuery() + " and thread_id=?", new String[] {
                            session
                        }, null);
            } else {
                cursor = context.getContentResolver().query(Uri.parse("content://mms/"), null,
                        getMMSQuery() + " and thread_id=? and locked=?", new String[] {
                            session, impt
                        }, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    McsMsgNode msgNode = new McsMsgNode();
                    if (wrapMms(msgNode, cursor) == 0) {
                        msgNodeList.add(msgNode);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fills uniMsg with fixed defaults, then overwrites the fields the node supplies; the catalog
     * id is the configured system id followed by the box's configured catalog id.
     */
    public void msgNode2UniMsg(McsMsgNode msgNode, UniMsg uniMsg, boolean loadAttach) {
        uniMsg.attachInfo = "";
        uniMsg.bcc = "";
        uniMsg.cc = "";
        uniMsg.cmnt = "";
        uniMsg.dFlg = 1;
        uniMsg.drct = 1;
        uniMsg.flt = 0;
        uniMsg.fwdFlg = 0;
        uniMsg.impt = 0;
        uniMsg.lType = 20;
        uniMsg.mdType = "11111";
        uniMsg.oID = "";
        uniMsg.sz = 0;
        uniMsg.osz = 0;
        uniMsg.pID = "";
        uniMsg.rpFlg = 0;
        uniMsg.mCls = "";
        uniMsg.ctnLst = new MsgCtn[0];
        uniMsg.txt = "";
        uniMsg.usr = McsConfig.get("user_account");
        // Only ASCII spaces are removed from the addresses; null passes through unchanged.
        uniMsg.snd = replaceSpace(msgNode.sender);
        uniMsg.rcv = replaceSpace(msgNode.receiver);
        uniMsg.t = msgNode.time;
        uniMsg.oID = msgNode.id;
        uniMsg.rdFlg = getMsgUniMsgRead(msgNode.isRead);
        uniMsg.ctlg = McsConfig.get("user_sysid") + getUniMsgType(msgNode.boxType);
        // Sets ttl and ttlType from the content, Base64 encoding it when it contains characters
        // outside the XML range; null content leaves both fields untouched.
        addUniMsgTTL(uniMsg, msgNode.content);
        // Direction is 2 for inbox and 1 for outbox or draft; trash uses isSend, so a received
        // message in the trash gets 2.
        if (msgNode.boxType == McsMsgNode.BoxType.inbox) {
            uniMsg.drct = 2;
        } else if (msgNode.boxType == McsMsgNode.BoxType.trash) {
            if (msgNode.isSend) {
                uniMsg.drct = 1;
            } else {
                uniMsg.drct = 2;
            }
        } else {
            uniMsg.drct = 1;
        }

        if (msgNode.msgType == McsMsgNode.MsgType.sms) {
            uniMsg.mType = 0;
        } else {
            // An MMS carries exactly one content entry of type 4 whose data is the node's
            // attachment when present, else the Base64 PDU loaded by id. Long.parseLong requires
            // the node id to be numeric.
            uniMsg.cNum = 1;
            uniMsg.mType = 2;
            if (loadAttach) {
                Logger.d(TAG, "DBHandler msgNode2UniMsg load mms attahc begin ,if success, will show length. _id:" + msgNode.id);
                Attach[] attachs = new Attach[1];
                attachs[0] = new Attach();
                attachs[0].type = 4;
                attachs[0].name = "mms_" + System.currentTimeMillis();
                if (msgNode.attachment != null && msgNode.attachment.length != 0) {
                    attachs[0].datas = msgNode.attachment;
                } else {
                    attachs[0].datas = getAttachment(Long.parseLong(msgNode.id));
                }
                MsgCtn[] ctn = new MsgCtn[attachs.length];
                for (int i = 0; i < ctn.length; i++) {
                    ctn[i] = new MsgCtn();
                    ctn[i].name = attachs[i].name;
                    ctn[i].type = attachs[i].type;
                    // When no data could be loaded the entry keeps its default size, which then
                    // becomes uniMsg.sz.
                    if (attachs[i].datas != null) {
                        ctn[i].size = attachs[i].datas.length;
                    }
                    // The loaded data is stored back on the node, so a later conversion of the
                    // same node skips the provider load.
                    msgNode.attachment = attachs[0].datas;
                    uniMsg.sz = ctn[i].size;
                    Logger.d(TAG, "DBHandler msgNode2UniMsg load mms attahc success! length = " + uniMsg.sz);
                }
                uniMsg.ctnLst = ctn;
            }
        }
        uniMsg.impt = msgNode.locked;
    }

    /**
     * Loads the stored MMS by row id, composes it back into wire-format bytes and returns them
     * Base64 encoded without line breaks; returns null when the load fails or composing yields
     * nothing.
     */
    public byte[] getAttachment(Long mmsID) {
        GenericPdu pdu = null;
        Uri partUri = Uri.parse("content://mms/" + mmsID);
        byte[] partData = null;
        try {
            pdu = PduPersister.getPduPersister(context).load(partUri);
        } catch (MmsException e) {
            Logger.e(TAG, "DBHandler getAttachment load attach failed, id = " + mmsID, e);
        }
        if (pdu == null) {
            Logger.w(TAG, "DBHandler getAttachment pdu is null, id = " + mmsID);
        } else {
            PduComposer composer = new PduComposer(context, pdu);
            partData = composer.make();
            if (partData != null)
                partData = Base64.encode(partData, Base64.NO_WRAP);
        }
        return partData;
    }

    /**
     * Reverse of msgNode2UniMsg for restore: mType 0 means SMS and any other value MMS, rdFlg 0
     * means unread, and only drct 1 counts as sent. The box comes from the catalog id; an
     * unmatched id gives 4, which setMsgNodeType leaves as draft.
     */
    public void uniMsg2MsgNode(UniMsg uniMsg, McsMsgNode msgNode) {
        msgNode.msgType = uniMsg.mType == 0 ? McsMsgNode.MsgType.sms : McsMsgNode.MsgType.mms;
        msgNode.content = getContentByUniMsg(uniMsg);
        msgNode.id = uniMsg.msgID;
        msgNode.isRead = uniMsg.rdFlg == 0 ? false : true;
        msgNode.isSend = uniMsg.drct == 1 ? true : false;
        setMsgNodeType(msgNode, getMMSType(uniMsg.ctlg));
        msgNode.receiver = uniMsg.rcv;
        msgNode.sender = uniMsg.snd;
        msgNode.time = uniMsg.t;
        msgNode.locked = uniMsg.impt;
    }

    /**
     * Builds the set of digests of local messages, used as keys with a constant value of 0. Rows
     * are read in pages of 500, for example 1201 SMS rows give 3 pages at offsets 0, 500 and 1000.
     * MMS rows are hashed only when loadMMSAttach is true, and their attachments are not loaded
     * because the digest does not use them.
     */
    public HashMap<String, Integer> getMsgMD5(boolean loadMMSAttach) {
        HashMap<String, Integer> listMsgMD5 = new HashMap<String, Integer>();
        int onceQueryNum = 500;
        int totalCount = getTotalCount(MSG_SMS, null);
        int loopNum = getLoopNum(totalCount, onceQueryNum);
        for (int i = 0; i < loopNum; i++) {
            McsMsgNode[] msgNodes = getLimitMsg(MSG_SMS, onceQueryNum * i, onceQueryNum, null);
            for (McsMsgNode msgNode : msgNodes) {
                UniMsg uniMsg = new UniMsg();
                msgNode2UniMsg(msgNode, uniMsg, false);
                String strMD5 = getUniMsgMD5(uniMsg);
                if (strMD5 != null) {
                    listMsgMD5.put(strMD5, 0);
                }
            }
        }

        if (loadMMSAttach) {
            totalCount = getTotalCount(MSG_MMS, null);
            loopNum = getLoopNum(totalCount, onceQueryNum);
            for (int i = 0; i < loopNum; i++) {
                McsMsgNode[] msgNodes = getLimitMsg(MSG_MMS, onceQueryNum * i, onceQueryNum, null);
                for (McsMsgNode msgNode : msgNodes) {
                    UniMsg uniMsg = new UniMsg();
                    msgNode2UniMsg(msgNode, uniMsg, false);
                    Logger.d(TAG, "DBHandler getMsgMD5 local msg : " + msgNode.toString());
                    String strMD5 = getUniMsgMD5(uniMsg);
                    if (strMD5 != null) {
                        listMsgMD5.put(strMD5, 0);
                    }
                }
            }
        }
        return listMsgMD5;
    }

    /**
     * The digest covers time, trimmed content, direction and message type in that order, with CR
     * and LF removed after concatenation; null content appends the text "null". Changing the
     * fields or their order changes every digest, so digests built before the change would no
     * longer match.
     */
    public String getUniMsgMD5(UniMsg uniMsg) {
        StringBuffer sb = new StringBuffer();
        sb.append(uniMsg.t);
        String temp = getContentByUniMsg(uniMsg);
        if (temp != null) {
            sb.append(temp.trim());
        } else {
            sb.append(temp);
        }
        sb.append(uniMsg.drct);
        sb.append(uniMsg.mType);
        return CommonUtil.getMD5(sb.toString().replace("\n", "").replace("\r", ""));
    }

    /**
     * Ceiling division: 1000 rows at 500 per query give 2 loops, 1001 give 3, and 0 give 0.
     */
    public int getLoopNum(int totalCount, int onceQueryNum) {
        int num = 0;
        if (totalCount % onceQueryNum == 0) {// Divisible
            num = totalCount / onceQueryNum;
        } else {// Remainder needs one more loop
            num = totalCount / onceQueryNum + 1;
        }
        return num;
    }

    /**
     * The decoded bytes become a String in the platform default charset.
     */
    public String decodeBase64(String ttl) {
        return new String(Base64.decode(ttl, Base64.NO_WRAP));
    }

    /**
     * Issues provider deletes on the -1 conversation and MMS URIs; a failure on the MMS delete is
     * logged and swallowed, while one on the SMS delete propagates.
     */
    public void refreshThread() {
        Uri smsuri = Uri.parse("content://sms/conversations/-1");
        context.getContentResolver().delete(smsuri, null, null);
        try {
            Uri mmsuri = Uri.parse("content://mms/-1");
            context.getContentResolver().delete(mmsuri, null, null);
        } catch (Exception e) {
            Logger.d("DBHandler", "delete mms by mmsUri exception:", e);
        }
    }

    /**
     * Non-empty txt wins; otherwise ttl is used, decoded first when ttlType is 4.
     */
    private String getContentByUniMsg(UniMsg uniMsg) {
        return uniMsg.txt != null && !uniMsg.txt.equals("") ? uniMsg.txt : (uniMsg.ttlType == 4 ? decodeBase64(uniMsg.ttl) : uniMsg.ttl);
    }

    /**
     * Text containing any char outside the XML 1.0 set, such as a control char or either half of a
     * surrogate pair (so any emoji), is cut to 3000 encoded bytes, Base64 encoded and marked
     * ttlType 4. Other text is kept as is with ttlType 0 and cut to 4000 bytes only when longer.
     */
    private void addUniMsgTTL(UniMsg uniMsg, String data) {
        boolean isFullUnicode = false;
        if (data != null) {
            char[] temp = data.toCharArray();
            for (char c : temp) {
                // characters allowed in XML 1.0
                boolean vaild = c == 0x9 || c == 0xA || c == 0xD || c >= 0x20 && c <= 0xD7FF || c >= 0xE000 && c <= 0xFFFD;
                if (!vaild) {
                    isFullUnicode = true;
                    break;
                }
            }
            byte[] dataStr = null;
            try {
                dataStr = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.d(TAG, "addUniMsgTTL ,get data UTF-8 error");
                // Falls back to the platform default charset only for the length check.
                dataStr = data.getBytes();
            }
            if (isFullUnicode) {
                if (dataStr != null && dataStr.length > MAX_TTL_LENGTH_BASE64) {
                    data = substring(data, MAX_TTL_LENGTH_BASE64);
                }
                uniMsg.ttlType = 4;
                try {
                    Logger.d(TAG, "addUniMsgTTL ,ttl has error char: " + data);
                    uniMsg.ttl = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
                } catch (UnsupportedEncodingException e) {
                    Logger.d(TAG, "addUniMsgTTL ,Base64.encodeToString use UTF-8 error, by default.");
                    uniMsg.ttl = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
                }
            } else {
                uniMsg.ttlType = 0;
                if (dataStr != null && dataStr.length > MAX_TTL_LENGTH) {
                    uniMsg.ttl = substring(data, MAX_TTL_LENGTH);
                } else {
                    uniMsg.ttl = data;
                }
            }
        } else {
            Logger.d(TAG, "addUniMsgTTL data is null");
        }
    }

    /**
     * Keeps whole characters while the running encoded length stays within toCount, with a
     * surrogate pair taken as one unit so it is never split. For example with toCount 4, "a", a
     * two-byte char and a three-byte char add up to 1, 3 and then 6, so only the first two are
     * kept. Lengths use the platform default charset.
     */
    private String substring(String str, int toCount) {
        int reInt = 0;
        StringBuffer reStr = new StringBuffer();
        char[] tempChar = str.toCharArray();
        for (int kk = 0; kk < tempChar.length; kk++) {
            int n = Character.isHighSurrogate(tempChar[kk]) && kk + 1 < tempChar.length
                    && Character.isLowSurrogate(tempChar[kk + 1]) ? 2 : 1;
            byte[] b = new String(tempChar, kk, n).getBytes();
            reInt += b.length;
            if (toCount < reInt) {
                break;
            } else {
                reStr.append(tempChar, kk, n);
                // Skips the low surrogate already appended together with its high surrogate.
                kk += n - 1;
            }
        }
        return reStr.toString();
    }

    /**
     * Returns -1 when the row has no address and none can be derived from its thread, and 0 after
     * filling the node otherwise.
     */
    private int wrapSms(McsMsgNode msgNode, Cursor cursor) {
        int result = 0;
        String address = cursor.getString(cursor.getColumnIndex("address"));
        if (TextUtils.isEmpty(address)) {
            address = getAddress(cursor.getInt(cursor.getColumnIndex("thread_id")));
        }
        if (TextUtils.isEmpty(address)) {
            Logger.e(TAG, "DBHandler wrapSms error by address is null");
            return -1;
        }
        try {
            boolean isUtf8 = isUTF8(address.getBytes());
            boolean hasBom = hasUtf8Bom(address.getBytes());
            // Text that the heuristic does not see as UTF-8, which includes pure ASCII, or that
            // starts with a BOM is rebuilt by taking its chars as Latin-1 bytes and decoding those
            // as UTF-8; pure ASCII comes through this unchanged.
            if (!isUtf8 || hasBom) {
                address = new String(address.getBytes("iso8859-1"), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "DBHandler wrapSms read sms address failed." + e);
        }
        msgNode.id = Long.toString(cursor.getLong(cursor.getColumnIndex("_id")));
        // SMS dates are stored in milliseconds and formatted straight into the fourteen-digit
        // pattern.
        msgNode.time = format.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
        if (cursor.getInt(cursor.getColumnIndex("read")) == 1) {
            msgNode.isRead = true;
        } else {
            msgNode.isRead = false;
        }

        // Type 1 becomes inbox, 2 outbox and 3 draft; any other value also ends up as draft.
        setMsgNodeType(msgNode, cursor.getInt(cursor.getColumnIndex("type")));
        // The single address becomes the sender for inbox rows and the receiver for all others,
        // with the user account on the other side.
        setMsgNodeAddress(msgNode, address);
        msgNode.content = cursor.getString(cursor.getColumnIndex("body"));
        msgNode.msgType = McsMsgNode.MsgType.sms;
        msgNode.locked = cursor.getInt(cursor.getColumnIndex("locked"));
        return result;
    }

    /**
     * Always returns 0, so every MMS row is kept; sender and receiver come from the message's
     * address rows rather than from the row itself.
     */
    private int wrapMms(McsMsgNode msgNode, Cursor cursor) {
        int result = 0;
        Long msgId = cursor.getLong(cursor.getColumnIndex("_id"));
        msgNode.id = Long.toString(msgId);
        Long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
        // MMS dates are stored in seconds
        msgNode.time = format.format(new Date(cursor.getLong(cursor.getColumnIndex("date")) * 1000));
        int type = cursor.getInt(cursor.getColumnIndex("msg_box"));
        setMsgNodeType(msgNode, type);
        msgNode.msgType = McsMsgNode.MsgType.mms;
        setMsgNodeAddress(msgNode, msgId, threadId);
        if (cursor.getInt(cursor.getColumnIndex("read")) == 1) {
            msgNode.isRead = true;
        } else {
            msgNode.isRead = false;
        }
        // Content is set from the subject only when the subject is non-empty, so an MMS without a
        // subject keeps the node's default content.
        String subString = cursor.getString(cursor.getColumnIndex("sub"));
        try {
            if (!StringUtil.isNullOrEmpty(subString)) {
                boolean isUtf8 = isUTF8(subString.getBytes());
                boolean hasBom = hasUtf8Bom(subString.getBytes());
                if (!isUtf8 || hasBom) {
                    subString = new String(subString.getBytes("iso8859-1"), "utf-8");
                }
                msgNode.content = subString;
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "DBHandler wrapMms read mms title failed.");
            msgNode.content = subString;
        }
        msgNode.locked = cursor.getInt(cursor.getColumnIndex("locked"));
        return result;
    }

    /**
     * Heuristic UTF-8 test that counts ASCII bytes and well-formed three-byte sequences only: a
     * lead byte E0 to EF (signed -32 to -17) followed by two bytes 80 to BF (signed -128 to -65).
     * Two- and four-byte sequences never add to goodbytes.
     */
    private boolean isUTF8(byte[] rawtext) {
        boolean isAllUTF8 = false;
        int i, rawtextlen = 0;
        int goodbytes = 0, asciibytes = 0;
        rawtextlen = rawtext.length;
        for (i = 0; i < rawtextlen; i++) {
            if ((rawtext[i] & ~0x7F) == 0) { // 0x7F(127), ASC
                asciibytes++;
            } else if (-32 <= rawtext[i] && rawtext[i] <= -17 // three-byte UTF-8 lead byte
                    && i + 2 < rawtextlen && -128 <= rawtext[i + 1] && rawtext[i + 1] <= -65 && -128 <= rawtext[i + 2]
                    && rawtext[i + 2] <= -65) {
                goodbytes += 3;
                i += 2;
            }
        }

        // Empty or all-ASCII input returns false here, which also keeps the division below from
        // dividing by zero.
        if (asciibytes == rawtextlen) {
            return isAllUTF8;
        }
        // Share of non-ASCII bytes that belong to counted sequences; for example two CJK
        // characters give 6 of 6, a score of 100 and true, while above 95 is accepted only with
        // more than 30 counted bytes.
        int score = goodbytes * 100 / (rawtextlen - asciibytes);
        if (score > 98) {
            isAllUTF8 = true;
        } else if (score > 95 && goodbytes > 30) {
            isAllUTF8 = true;
        }
        return isAllUTF8;
    }

    private boolean hasUtf8Bom(byte[] b) {
        // Checks for the EF BB BF byte-order mark, and only on arrays longer than three bytes.
        if (b != null && b.length > 3 && b[0] == (byte) 0XEF && b[1] == (byte) 0XBB && b[2] == (byte) 0XBF) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resolves a thread's space-separated recipient ids into addresses joined with ";"; for
     * example ids "3 7" query "_id in(3,7)" and give "a;b". Returns "" when the id string is empty
     * or ends with "null".
     */
    private String getAddress(long threadId) {
        StringBuilder addressStr = new StringBuilder();
        String recipientIdStr = getRecipientId(threadId);
        if (TextUtils.isEmpty(recipientIdStr) || recipientIdStr.endsWith("null")) {
            return addressStr.toString();
        }

        String[] recipientIds = recipientIdStr.split(" ");
        StringBuilder argString = new StringBuilder();
        for (int i = 0; i < recipientIds.length; i++) {
            argString.append(i == 0 ? "" : ",").append(recipientIds[i]);
        }
        Cursor curCanAddr = context.getContentResolver().query(URI_CANONICAL_ADDRESSES, null,
                "_id in(" + argString + ")", null, null);
        while (curCanAddr.moveToNext()) {
            int indexAddress = curCanAddr.getColumnIndex("address");
            addressStr.append(addressStr.toString().equalsIgnoreCase("") ? "" : ";");
            addressStr.append(curCanAddr.getString(indexAddress));
        }
        curCanAddr.close();
        return addressStr.toString();
    }

    private String getRecipientId(long threadId) {
        // "0" is returned when the thread has no row.
        String recipientIdStr = "0";
        Cursor cursorThreads = context.getContentResolver().query(URI_THREAD, null, "_id = " + threadId, null, null);
        if (cursorThreads.moveToFirst()) {
            int indexThread = cursorThreads.getColumnIndex("recipient_ids");
            recipientIdStr = cursorThreads.getString(indexThread);
        }
        cursorThreads.close();
        return recipientIdStr;
    }

    /**
     * Maps a box to the SMS type column, 1 inbox, 2 sent and 3 draft; trash picks 1 or 2 from
     * isSend, and any other box is logged and stored as 0.
     */
    private int getMsgDBType(McsMsgNode.BoxType type, boolean isSend) {
        int dbType = 0;
        switch (type) {
            case inbox:
                dbType = 1;
                break;
            case outbox:
                dbType = 2;
                break;
            case draft:
                dbType = 3;
                break;
            case trash:
                if (isSend) {
                    dbType = 2;
                } else {
                    dbType = 1;
                }
                break;
            default:
                Logger.e(TAG, "DBHandler getMsgDBType is error.");
                break;
        }
        return dbType;
    }

    private int getMsgDBRead(boolean isRead) {
        return isRead ? 1 : 0;
    }

    private int getMsgUniMsgRead(boolean isRead) {
        return isRead ? 1 : 0;
    }

    /**
     * Only an exact 1 counts as read; any other value, including 2, stores 0.
     */
    private int getMsgDBRead(int isRead) {
        return isRead == 1 ? 1 : 0;
    }

    /**
     * Box 1 maps to Inbox, 2 to Sent and 3 to Draft; every other value, including 4 and 5, maps to
     * Outbox.
     */
    private Uri getMessageUri(int msgBox) {
        Uri uri = null;
        switch (msgBox) {
            case 1:
                uri = Telephony.Mms.Inbox.CONTENT_URI;
                break;
            case 2:
                uri = Telephony.Mms.Sent.CONTENT_URI;
                break;
            case 3:
                uri = Telephony.Mms.Draft.CONTENT_URI;
                break;
            default:
                uri = Telephony.Mms.Outbox.CONTENT_URI;
        }
        return uri;
    }

    /**
     * Matches the catalog id by suffix against the configured ids or by an exact literal, with the
     * first matching branch winning; the literals do not equal the result, so "1" gives 2 and "2"
     * gives 1. Empty or unmatched ids give 4.
     */
    private int getMMSType(String catalogId) {
        int type = 4;
        if (!TextUtils.isEmpty(catalogId)) {
            if (catalogId.endsWith(McsConfig.get("hicloud_msg_catalogid_outbox"))
                    || "1".equals(catalogId)) {
                type = 2;
            } else if (catalogId.endsWith(McsConfig.get("hicloud_msg_catalogid_inbox"))
                    || "2".equals(catalogId)) {
                type = 1;
            } else if (catalogId.endsWith(McsConfig.get("hicloud_msg_catalogid_draft"))
                    || "3".equals(catalogId)) {
                type = 3;
            } else if (catalogId.endsWith(McsConfig.get("hicloud_msg_catalogid_trash"))
                    || "5".equals(catalogId)) {
                // trash box
                type = 5;
            }
        }
        return type;
    }

    private void setMsgNodeType(McsMsgNode msgNode, int type) {
        // Draft is preset, so box 4 and any unknown value end up as draft.
        msgNode.boxType = McsMsgNode.BoxType.draft;
        switch (type) {
            case 1:
                msgNode.boxType = McsMsgNode.BoxType.inbox;
                break;
            case 2:
                msgNode.boxType = McsMsgNode.BoxType.outbox;
                break;
            case 3:
                msgNode.boxType = McsMsgNode.BoxType.draft;
                break;
            case 5:
                msgNode.boxType = McsMsgNode.BoxType.trash;
                break;
            default:
                break;
        }
    }

    private void setMsgNodeAddress(McsMsgNode msgNode, String address) {
        if (msgNode.boxType == McsMsgNode.BoxType.inbox) {
            msgNode.sender = address;
            msgNode.receiver = McsConfig.get("user_account");
        } else {
            msgNode.sender = McsConfig.get("user_account");
            msgNode.receiver = address;
        }
    }

    /**
     * Reads the MMS address rows of one message and sets sender and receiver from them. With at
     * most two rows the row types decide, and with more rows the thread's canonical addresses
     * become the receiver. The "insert-address-token" placeholder never reaches the result as an
     * address.
     */
    private void setMsgNodeAddress(McsMsgNode msgNode, long id, long threadId) {
        ArrayList<MmsAddr> address = new ArrayList<MmsAddr>();
        Cursor cursorAddr = context.getContentResolver().query(Uri.parse("content://mms/" + id + "/addr"), null, null,
                null, null);

        if (cursorAddr != null) {
            cursorAddr.moveToFirst();
            while (!cursorAddr.isAfterLast()) {
                MmsAddr addr = new MmsAddr();
                if (!cursorAddr.isNull(cursorAddr.getColumnIndex("address"))) {
                    // Each address is trimmed, then put through the same Latin-1 to UTF-8 rebuild
                    // as the SMS address.
                    addr.address = cursorAddr.getString(cursorAddr.getColumnIndex("address")).trim();
                    try {
                        boolean isUtf8 = isUTF8(addr.address.getBytes());
                        boolean hasBom = hasUtf8Bom(addr.address.getBytes());
                        if (!isUtf8 || hasBom) {
                            addr.address = new String(addr.address.getBytes("iso8859-1"), "utf-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Logger.e(TAG, "DBHandler wrapMms read sms address failed." + e);
                    }
                }

                if (!cursorAddr.isNull(cursorAddr.getColumnIndex("type"))) {
                    addr.type = cursorAddr.getInt(cursorAddr.getColumnIndex("type"));
                }

                if (!cursorAddr.isNull(cursorAddr.getColumnIndex("charset"))) {
                    addr.charset = cursorAddr.getInt(cursorAddr.getColumnIndex("charset"));
                }
                address.add(addr);
                cursorAddr.moveToNext();
            }
            cursorAddr.close();
        }

        if (address.size() <= 2) {
            MmsAddr[] addrs = address.toArray(new MmsAddr[address.size()]);
            // str builds up the addresses seen so far, with the placeholder counted as empty; the
            // Cc, Bcc and To branches use it.
            String str = "";
            for (int i = 0; i < addrs.length; i++) {
                String s = addrs[i].address;
                if ("insert-address-token".equals(s)) {
                    s = "";
                }

                if (i == 0) {
                    str = s;
                } else if (i < addrs.length - 1) {
                    str = str + s + "\n";
                } else {
                    str = str + s;
                }

                // 137: From, 129: Bcc, 130: Cc, 151: To
                if (addrs[i].type == 137) {
                    String s1 = null;
                    if (i + 1 < addrs.length) {
                        s1 = strReplace(addrs[i + 1].address);
                    }

                    if (msgNode.boxType == McsMsgNode.BoxType.outbox || msgNode.boxType == McsMsgNode.BoxType.draft) {
                        if (addrs[i].address.equals("insert-address-token")) {
                            s = s1;
                        } else {
                            s = strReplace(addrs[i].address);
                        }
                        msgNode.receiver = s;
                        msgNode.sender = McsConfig.get("user_account");
                    } else {
                        if (addrs[i].address.equals("insert-address-token")) {
                            s = s1;
                        } else {
                            s = strReplace(addrs[i].address);
                        }
                        msgNode.sender = s;
                        msgNode.receiver = McsConfig.get("user_account");
                    }
                    break;
                } else if (addrs[i].type == 130 || addrs[i].type == 129) {
                    // When the text built so far starts with either listed prefix, it is taken as
                    // the sender; otherwise it is the receiver.
                    if (str.startsWith("106580") || str.startsWith("106588")) {
                        msgNode.sender = strReplace(str);
                        msgNode.receiver = McsConfig.get("user_account");
                    } else {
                        msgNode.receiver = strReplace(str);
                        msgNode.sender = McsConfig.get("user_account");
                    }
                } else if (addrs[i].type == 151) {
                    if (str.startsWith("106580") || str.startsWith("106588")) {
                        msgNode.sender = strReplace(str);
                        msgNode.receiver = McsConfig.get("user_account");
                    } else {
                        msgNode.receiver = strReplace(str);
                        msgNode.sender = McsConfig.get("user_account");
                    }
                }
            }

            // Any field still empty is filled: the user account on the user's side, and "unknown"
            // for a missing other party.
            if (StringUtil.isNullOrEmpty(msgNode.receiver) || StringUtil.isNullOrEmpty(msgNode.sender)) {
                Logger.e(TAG, "DBHandler setMsgNodeAddress error by receiver or sender is null");
                if (msgNode.boxType == McsMsgNode.BoxType.inbox) {
                    msgNode.receiver = McsConfig.get("user_account");
                    if (StringUtil.isNullOrEmpty(msgNode.sender)) {
                        msgNode.sender = MSG_CONTACT_UNKNOWN;
                    }
                } else {
                    if (StringUtil.isNullOrEmpty(msgNode.receiver)) {
                        msgNode.receiver = MSG_CONTACT_UNKNOWN;
                    }
                    msgNode.sender = McsConfig.get("user_account");
                }
            }
        } else {
            // More than two address rows are treated as a group, so every thread recipient goes
            // into receiver.
            String receiver = getAddress(threadId);
            if (StringUtil.isNullOrEmpty(receiver)) {
                Logger.e(TAG, "DBHandler setMsgNodeAddress error by receiver is null");
                receiver = MSG_CONTACT_UNKNOWN;
            }
            msgNode.receiver = receiver;
            msgNode.sender = McsConfig.get("user_account");
        }
    }

    /**
     * Returns the configured catalog id for the box, or "4" for any box the switch does not list.
     */
    private String getUniMsgType(McsMsgNode.BoxType type) {
        String catalogId = "4";
        switch (type) {
            case inbox:
                catalogId = McsConfig.get("hicloud_msg_catalogid_inbox");
                break;
            case draft:
                catalogId = McsConfig.get("hicloud_msg_catalogid_draft");
                break;
            case outbox:
                catalogId = McsConfig.get("hicloud_msg_catalogid_outbox");
                break;
            case trash:
                catalogId = McsConfig.get("hicloud_msg_catalogid_trash");
                break;
            default:
                break;
        }
        return catalogId;
    }

    private String strReplace(String str) {
        if (str != null) {
            str = str.replaceAll(" ", "");
        }
        return str;
    }

    private String getSMSQuery() {
        String query = "";
        // A missing config value counts as "true" and leaves drafts out; any other value is read
        // by Boolean.valueOf, so anything but a case-insensitive "true" brings draft rows (type 3)
        // in.
        boolean ignorDraft = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorDraft") == null ? "true"
                : McsConfig.get("HiCloud_Msg_IgnorDraft"));
        if (ignorDraft) {
            query = "(type = 1 or type = 2)";
        } else {
            query = "(type = 1 or type = 2 or type = 3)";
        }
        return query;
    }

    private String getMMSQuery() {
        String query = "";
        // Same draft switch as getSMSQuery, applied to msg_box 3, and rows must also have one of
        // the listed m_type values.
        boolean ignorDraft = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorDraft") == null ? "true"
                : McsConfig.get("HiCloud_Msg_IgnorDraft"));
        if (ignorDraft) {
            query = "((msg_box = 1 or msg_box = 2) and (m_type = 128 or m_type = 129 or m_type = 132 or m_type = 137 or m_type = 138))";
        } else {
            query = "((msg_box = 1 or msg_box = 2 or msg_box = 3) and (m_type = 128 or m_type = 129 or m_type = 132 or m_type = 137 or m_type = 138))";
        }
        return query;
    }

    private String replaceSpace(String str) {
        if (str != null) {
            str = str.replaceAll(" ", "");
        }
        return str;
    }

    /**
     * Updates the locked flag of the MMS whose date matches the message time.
     *
     * @param dbUniMsg message carrying the time and locked flag
     */
    public void updateMms(UniMsg dbUniMsg) {
        Logger.d(TAG, "updateMms");
        Uri msgboxUri = Uri.parse("content://mms/");
        try {
            ContentValues cv = new ContentValues(1);
            cv.put("locked", dbUniMsg.impt);
            // MMS dates are stored in whole seconds, so the parsed milliseconds are divided by
            // 1000, and every row with that exact second is updated; a parse failure updates
            // nothing.
            int updatedRows = context.getContentResolver().update(msgboxUri, cv, "date = ?", new String[] {
                String.valueOf(format.parse(dbUniMsg.t).getTime() / 1000)
            });
            Logger.d(TAG, "updateMms END, updatedRows=" + updatedRows);
        } catch (ParseException e) {
            Logger.e(TAG, "DBHandler updateMms date parse failed!e:" + e);
        }
    }

    /**
     * Updates the locked flag of the SMS whose date (prefix match) and body match the message.
     *
     * @param dbUniMsg message carrying the time, content and locked flag
     */
    public void updatesms(UniMsg dbUniMsg) {
        Uri smsuri = Uri.parse("content://sms/");
        ContentValues cv = new ContentValues(1);
        cv.put("locked", dbUniMsg.impt);
        try {
            // SMS dates are in milliseconds, so the second value with "%" appended matches by text
            // prefix, for example "123%" matches "123456". The body must equal the decoded content
            // exactly.
            int updatedRows = context.getContentResolver().update(smsuri, cv, "date like ? and body = ?", new String[] {
                format.parse(dbUniMsg.t).getTime() / 1000 + "%", getContentByUniMsg(dbUniMsg)
            });
            Logger.d(TAG, "updateSms END, updatedRows=" + updatedRows);
        } catch (ParseException e) {
            Logger.e(TAG, "DBHandler updateSms date parse failed!");
        }
    }
}
