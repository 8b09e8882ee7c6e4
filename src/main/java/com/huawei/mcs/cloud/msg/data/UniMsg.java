package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

import java.util.Arrays;

/**
 * One message as the msg service keeps it. The request bodies write these fields by hand
 * (AddMsgReq, AddMultiMsgReq); replies are read into them through the annotations, where every
 * element is optional and unknown ones are skipped.
 */
@Root(name = "uniMsg", strict = false)
public class UniMsg
{
    /**
     * Message ID the server gave the message; at most 32 chars.
     */
    @Element(name = "msgID", required = false)
    public String msgID;

    /**
     * ID of the message on the device (the provider row id); the server echoes it as seq in the
     * addMultiMsg reply.
     */
    @Element(name = "oID", required = false)
    public String oID;

    @Element(name = "usr", required = false)
    public String usr;

    @Element(name = "rcv", required = false)
    public String rcv;

    @Element(name = "snd", required = false)
    public String snd;

    /**
     * Message text (SMS body or MMS subject). With ttlType 4 it is Base64 of the UTF-8 text.
     */
    @Element(name = "ttl", required = false)
    public String ttl;

    @Element(name = "ttlType", required = false)
    public int ttlType;

    /**
     * 0 SMS, 2 MMS.
     */
    @Element(name = "mType", required = false)
    public int mType;

    /**
     * 1 sent, 2 received.
     */
    @Element(name = "drct", required = false)
    public int drct;

    @Element(name = "lType", required = false)
    public int lType;

    /**
     * Time as yyyyMMddHHmmss.
     */
    @Element(name = "t", required = false)
    public String t;

    @Element(name = "sz", required = false)
    public int sz;

    @Element(name = "osz", required = false)
    public int osz;

    @Element(name = "flt", required = false)
    public int flt;

    @Element(name = "cc", required = false)
    public String cc;

    @Element(name = "bcc", required = false)
    public String bcc;

    /**
     * Catalog (box) the message is in: user system id followed by the box catalog id.
     */
    @Element(name = "ctlg", required = false)
    public String ctlg;

    @Element(name = "txt", required = false)
    public String txt;

    @Element(name = "txtType", required = false)
    public int txtType;

    @Element(name = "mCls", required = false)
    public String mCls;

    @Element(name = "mdType", required = false)
    public String mdType;

    @Element(name = "pID", required = false)
    public String pID;

    /**
     * Importance; carries the locked flag of the device message.
     */
    @Element(name = "impt", required = false)
    public int impt;

    @Element(name = "dFlg", required = false)
    public int dFlg;

    @Element(name = "rdFlg", required = false)
    public int rdFlg;

    @Element(name = "rpFlg", required = false)
    public int rpFlg;

    @Element(name = "state", required = false)
    public int state;

    @Element(name = "fwdFlg", required = false)
    public int fwdFlg;

    @Element(name = "cmnt", required = false)
    public String cmnt;

    @Element(name = "cNum", required = false)
    public int cNum;

    @Element(name = "attachInfo", required = false)
    public String attachInfo;

    /**
     * Contents of an MMS, read from &lt;ctnLst length="n"&gt;&lt;msgCtn&gt;...&lt;/msgCtn&gt;&lt;/ctnLst&gt;.
     */
    @ElementArray(name = "ctnLst", entry = "msgCtn", required = false)
    public MsgCtn[] ctnLst;

    @Element(name = "channel", required = false)
    public String channel;

    @Element(name = "extInfo", required = false)
    public String extInfo;

    @Override
    public String toString()
    {
        return "UniMsg [msgID=" + msgID + ", oID=" + oID + ", usr=" + usr + ", rcv=" + rcv + ", snd=" + snd
            + ", ttl=" + ttl + ", ttlType=" + ttlType + ", mType=" + mType + ", drct=" + drct + ", lType=" + lType
            + ", t=" + t + ", sz=" + sz + ", osz=" + osz + ", flt=" + flt + ", cc=" + cc + ", bcc=" + bcc
            + ", ctlg=" + ctlg + ", txt=" + txt + ", txtType=" + txtType + ", mCls=" + mCls + ", mdType=" + mdType
            + ", pID=" + pID + ", impt=" + impt + ", dFlg=" + dFlg + ", rdFlg=" + rdFlg + ", rpFlg=" + rpFlg
            + ", state=" + state + ", fwdFlg=" + fwdFlg + ", cmnt=" + cmnt + ", cNum=" + cNum + ", attachInfo="
            + attachInfo + ", ctnLst=" + Arrays.toString(ctnLst) + ", channel=" + channel + ", extInfo=" + extInfo
            + "]";
    }
}
