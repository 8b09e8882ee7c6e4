/*
 * Plain data holder for one SMS or MMS message, with enums for message kind, mailbox, per-message
 * result and list order; its fields are public and unchecked.
 */
package com.huawei.mcs.api.msg;

import java.util.Map;

/**
 * 短信/彩信节点
 */
public class McsMsgNode {
    public static enum MsgType {
        sms, mms;
    }

    public static enum BoxType {
        inbox, outbox, draft, trash;
    }

    public static enum Result {
        success, duplication, fail, ignor;
    }

    /**
     * Each sort key has a _Reverse twin for the opposite direction.
     */
    public static enum Order {
        date, date_Reverse, sender, sender_Reverse, receiver, receiver_Reverse, thread, thread_Reverse;
    }

    public String content;
    public String sender;
    public String receiver;
    public String time;
    public MsgType msgType;
    public BoxType boxType;
    public boolean isSend;
    public boolean isRead;
    public Result result;
    public String id;
    public int size;
    public int number;
    public byte[] attachment;
    public Map<String, String> fields;

    /**
     * 是否加锁
     */
    public int locked;

    @Override
    public String toString() {
        // Includes the message content and the lock flag, but not size, number, attachment or
        // fields.
        return "MsgNode [" + " id=" + id + ", msgType=" + msgType + ", boxType=" + boxType + ", time=" + time
                + ", sender=" + sender + ", receiver=" + receiver + ", content=" + content + ", isSend=" + isSend
                + ", isRead=" + isRead + ", locked = " + locked + " ]";
    }
}
