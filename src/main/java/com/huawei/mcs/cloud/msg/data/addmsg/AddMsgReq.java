/*
 * Builds the XML body of an addMsg request from a UniMsg and a user type. pack first runs
 * checkUniMsgParam, which checks string lengths, special strings and the content list, and stops
 * at the first failure with an McsException of kind IllegalInputParam. Only then does
 * convertUniMsgToStr write the XML, so the serializer can assume every check has passed. uniMsg
 * must be set before pack is called, because both steps read it without a null check. The finished
 * body is written to the debug log before it is returned.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

public class AddMsgReq extends McsInput
{
    /**
     * Log tag for the debug output of the packed body.
     */
    private final static String TAG = "AddMsgReq";
    
    /**
     * Must be non-null before pack: checkUniMsgParam reads its fields directly, so a null here
     * fails with a NullPointerException rather than an McsException.
     */
    public UniMsg uniMsg;
    
    /**
     * Written as its decimal value into the usrType element that follows uniMsg; 0 unless the
     * caller changes it.
     */
    public int usrType = 0;
    
    // 按照结构进行组包
    @Override
    public String pack() throws McsException
    {
        // 检查参数合法性
        checkParam();
        // 开始转换参数至String类型
        return convertUniMsgToStr();
    }
    
    // 检查字段合法性
    private void checkParam()throws McsException
    {
        // 检查UniMsg结构
        checkUniMsgParam();
    }
    
    // 检查UniMsg结构字段合法性
    private void checkUniMsgParam()throws McsException
    {
        
        // UniMsg-messageID
        if (uniMsg.msgID != null && uniMsg.msgID.length() > 32)
        {
            // Lengths are String.length() values in UTF-16 units, so a 33-character msgID ends
            // here and a 32-character one passes. A null field skips both of its checks and is
            // later written as an empty element.
            throw new McsException(McsError.IllegalInputParam, "MsgID is error", 0);
        }
        
        // UniMsg- MsgID check for sepcial str
        if (uniMsg.msgID != null && CommonUtil.containSpecialStrs(uniMsg.msgID))
        {
            // The special-string test runs only after the length test, so an over-long value is
            // reported by the length throw; both throws carry the same message anyway.
            throw new McsException(McsError.IllegalInputParam, "MsgID is error", 0);
        }
        
        // UniMsg-oID
        if (uniMsg.oID != null && uniMsg.oID.length() > 128)
        {
            // oID allows up to 128 characters, the same limit as usr and snd.
            throw new McsException(McsError.IllegalInputParam, "oID is error", 0);
        }
        
        // UniMsg- oID check for sepcial str
        if (uniMsg.oID != null && CommonUtil.containSpecialStrs(uniMsg.oID))
        {
            throw new McsException(McsError.IllegalInputParam, "oID is error", 0);
        }
        
        // UniMsg-usr
        if (uniMsg.usr != null && uniMsg.usr.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "user is error", 0);
        }
        
        // UniMsg- usr check for sepcial str
        if (uniMsg.usr != null && CommonUtil.containSpecialStrs(uniMsg.usr))
        {
            throw new McsException(McsError.IllegalInputParam, "user is error", 0);
        }
        
        // UniMsg-rcv
        if (uniMsg.rcv != null && uniMsg.rcv.length() > 1024)
        {
            // rcv, cc and bcc allow up to 1024 characters each; rcv is also wrapped with addCDATA
            // when serialized, but it must still pass the special-string test below.
            throw new McsException(McsError.IllegalInputParam, "Rcv is error", 0);
        }
        
        // UniMsg- rcv check for sepcial str
        if (uniMsg.rcv != null && CommonUtil.containSpecialStrs(uniMsg.rcv))
        {
            throw new McsException(McsError.IllegalInputParam, "Rcv is error", 0);
        }
        
        // UniMsg-snd
        if (uniMsg.snd != null && uniMsg.snd.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "sed is error", 0);
        }
        
        // UniMsg- snd check for sepcial str
        if (uniMsg.snd != null && CommonUtil.containSpecialStrs(uniMsg.snd))
        {
            throw new McsException(McsError.IllegalInputParam, "sed is error", 0);
        }
        
        // UniMsg-ttl
        if (uniMsg.ttl != null && uniMsg.ttl.length() > 4000)
        {
            // ttl is the one UniMsg string with a length limit but no special-string test. This
            // message appends the length and the full value, so a 4001-character ttl gives "ttl is
            // error4001, ttl:" followed by all 4001 characters.
            throw new McsException(McsError.IllegalInputParam, "ttl is error"+uniMsg.ttl.length()+", ttl:"+uniMsg.ttl, 0);
        }
        
        // UniMsg-t
        if (uniMsg.t != null && uniMsg.t.length() > 14)
        {
            // t allows at most 14 characters.
            throw new McsException(McsError.IllegalInputParam, "t is error", 0);
        }
        
        // UniMsg- t check for sepcial str
        if (uniMsg.t != null && CommonUtil.containSpecialStrs(uniMsg.t))
        {
            throw new McsException(McsError.IllegalInputParam, "t is error", 0);
        }
        
        // UniMsg-cc
        if (uniMsg.cc != null && uniMsg.cc.length() > 1024)
        {
            throw new McsException(McsError.IllegalInputParam, "cc is error", 0);
        }
        
        // UniMsg- cc check for sepcial str
        if (uniMsg.cc != null && CommonUtil.containSpecialStrs(uniMsg.cc))
        {
            throw new McsException(McsError.IllegalInputParam, "cc is error", 0);
        }
        
        // UniMsg-bcc
        if (uniMsg.bcc != null && uniMsg.bcc.length() > 1024)
        {
            throw new McsException(McsError.IllegalInputParam, "bcc is error", 0);
        }
        
        // UniMsg- bcc check for sepcial str
        if (uniMsg.bcc != null && CommonUtil.containSpecialStrs(uniMsg.bcc))
        {
            throw new McsException(McsError.IllegalInputParam, "bcc is error", 0);
        }
        
        // UniMsg-ctlg
        if (uniMsg.ctlg != null && uniMsg.ctlg.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "ctlg is error", 0);
        }
        
        // UniMsg- ctlg check for sepcial str
        if (uniMsg.ctlg != null && CommonUtil.containSpecialStrs(uniMsg.ctlg))
        {
            throw new McsException(McsError.IllegalInputParam, "ctlg is error", 0);
        }
        
        // UniMsg-txt
        if (uniMsg.txt != null && uniMsg.txt.length() > 4000)
        {
            throw new McsException(McsError.IllegalInputParam, "txt is error", 0);
        }
        
        // UniMsg- txt check for sepcial str
        if (uniMsg.txt != null && CommonUtil.containSpecialStrs(uniMsg.txt))
        {
            throw new McsException(McsError.IllegalInputParam, "txt is error", 0);
        }
        
        // UniMsg-mCls
        if (uniMsg.mCls != null && uniMsg.mCls.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "MCls is error", 0);
        }
        
        // UniMsg- mCls check for sepcial str
        if (uniMsg.mCls != null && CommonUtil.containSpecialStrs(uniMsg.mCls))
        {
            throw new McsException(McsError.IllegalInputParam, "MCls is error", 0);
        }
        
        // UniMsg-mdType
        if (uniMsg.mdType != null && uniMsg.mdType.length() > 7)
        {
            // mdType allows at most 7 characters, the tightest string limit here.
            throw new McsException(McsError.IllegalInputParam, "MdType is error", 0);
        }
        
        // UniMsg- mdType check for sepcial str
        if (uniMsg.mdType != null && CommonUtil.containSpecialStrs(uniMsg.mdType))
        {
            throw new McsException(McsError.IllegalInputParam, "MdType is error", 0);
        }
        
        // UniMsg-pID
        if (uniMsg.pID != null && uniMsg.pID.length() > 40)
        {
            throw new McsException(McsError.IllegalInputParam, "pID is error", 0);
        }
        
        // UniMsg- pID check for sepcial str
        if (uniMsg.pID != null && CommonUtil.containSpecialStrs(uniMsg.pID))
        {
            throw new McsException(McsError.IllegalInputParam, "pID is error", 0);
        }
        
        // UniMsg-cmnt
        if (uniMsg.cmnt != null && uniMsg.cmnt.length() > 210)
        {
            // cmnt allows up to 210 characters.
            throw new McsException(McsError.IllegalInputParam, "Cmnt is error", 0);
        }
        
        // UniMsg- cmnt check for sepcial str
        if (uniMsg.cmnt != null && CommonUtil.containSpecialStrs(uniMsg.cmnt))
        {
            throw new McsException(McsError.IllegalInputParam, "Cmnt is error", 0);
        }
        
        // UniMsg-attachInfo
        if (uniMsg.attachInfo != null && uniMsg.attachInfo.length() > 1024)
        {
            throw new McsException(McsError.IllegalInputParam, "AttachInfo is error", 0);
        }
        
        // UniMsg- attachInfo check for sepcial str
        if (uniMsg.attachInfo != null && CommonUtil.containSpecialStrs(uniMsg.attachInfo))
        {
            throw new McsException(McsError.IllegalInputParam, "AttachInfo is error", 0);
        }
        
        // UniMsg-ctnLst
        if (uniMsg.ctnLst != null && uniMsg.ctnLst.length > 30)
        {
            // The limit is on the number of array entries, so 31 items fail here while an empty
            // array passes and is later written as length="0".
            throw new McsException(McsError.IllegalInputParam, "CtnLst is error", 0);
        }

        // A null list skips the per-entry checks, and the serializer writes it the same way as an
        // empty list.
        if(null != uniMsg.ctnLst)
        {
            for (MsgCtn msgctn : uniMsg.ctnLst)
            {

                // MsgCtn
                if (null == msgctn)
                {
                    // A null entry rejects the whole request, because convertUniMsgToStr reads the
                    // fields of every entry directly.
                    throw new McsException(McsError.IllegalInputParam, "MsgCtn is error", 0);
                }

                // MsgCtn-name
                if (null != msgctn.name && msgctn.name.length() > 255)
                {
                    // Entry names allow up to 255 characters. The int fields sn, size, type and
                    // ctn are not range-checked, and phyFileID is neither checked nor sent.
                    throw new McsException(McsError.IllegalInputParam, "MsgCtn name is error", 0);
                }

                // MsgCtn- name check for sepcial str
                if (null != msgctn.name && CommonUtil.containSpecialStrs(msgctn.name))
                {
                    throw new McsException(McsError.IllegalInputParam, "MsgCtn name is error", 0);
                }

                // MsgCtn-url
                if (null != msgctn.url && msgctn.url.length() > 1024)
                {
                    // url is only length-checked, with no special-string test; it is wrapped with
                    // addCDATA when written.
                    throw new McsException(McsError.IllegalInputParam, "MsgCtn url is error", 0);
                }

                // MsgCtn-cid
                if (null != msgctn.cid && msgctn.cid.length() > 32)
                {
                    // cid allows at most 32 characters and must also pass the special-string test
                    // below.
                    throw new McsException(McsError.IllegalInputParam, "MsgCtn cid is error", 0);
                }

                // MsgCtn- cid check for sepcial str
                if (null != msgctn.cid && CommonUtil.containSpecialStrs(msgctn.cid))
                {
                    throw new McsException(McsError.IllegalInputParam, "MsgCtn cid is error", 0);
                }

            }
        }
        
        // UniMsg-channel
        if (uniMsg.channel != null && uniMsg.channel.length() > 10)
        {
            // channel allows at most 10 characters; it and extInfo are checked after the whole
            // content list, so a bad entry is reported before them.
            throw new McsException(McsError.IllegalInputParam, "Channel is error", 0);
        }
        
        // UniMsg- channel check for sepcial str
        if (uniMsg.channel != null && CommonUtil.containSpecialStrs(uniMsg.channel))
        {
            throw new McsException(McsError.IllegalInputParam, "Channel is error", 0);
        }
        
        // UniMsg-extInfo
        if (uniMsg.extInfo != null && uniMsg.extInfo.length() > 1024)
        {
            throw new McsException(McsError.IllegalInputParam, "ExtInfo is error", 0);
        }
        
        // UniMsg- extInfo check for sepcial str
        if (uniMsg.extInfo != null && CommonUtil.containSpecialStrs(uniMsg.extInfo))
        {
            // Reaching the end without a throw means every non-null field is within its limit,
            // which convertUniMsgToStr relies on.
            throw new McsException(McsError.IllegalInputParam, "ExtInfo is error", 0);
        }
        
    }
    
    /**
     * Relies on checkParam having passed, since uniMsg and every list entry are dereferenced
     * directly. Only rcv, snd, ttl and each entry's url are wrapped with CommonUtil.addCDATA; other strings are
     * appended as they are. Null strings become empty elements, and int fields are written as
     * their decimal value.
     */
    private String convertUniMsgToStr()
    {
        StringBuffer bodyBuffer = new StringBuffer();
        // The XML declaration comes first, ahead of the addMsg root that closes at the end of the
        // method.
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<addMsg>");
        bodyBuffer.append("<uniMsg>");
        bodyBuffer.append("<msgID>").append(uniMsg.msgID == null ? "" : uniMsg.msgID).append("</msgID>");
        bodyBuffer.append("<oID>").append(uniMsg.oID == null ? "" : uniMsg.oID).append("</oID>");
        bodyBuffer.append("<usr>").append(uniMsg.usr == null ? "" : uniMsg.usr).append("</usr>");
        bodyBuffer.append("<rcv>").append(uniMsg.rcv == null ? "" : CommonUtil.addCDATA(uniMsg.rcv)).append("</rcv>");
        bodyBuffer.append("<snd>").append(uniMsg.snd == null ? "" : CommonUtil.addCDATA(uniMsg.snd)).append("</snd>");
        bodyBuffer.append("<ttl>").append(uniMsg.ttl == null ? "" : CommonUtil.addCDATA(uniMsg.ttl)).append("</ttl>");
        // Int fields of UniMsg have no null case and are always written, even when they hold 0.
        bodyBuffer.append("<ttlType>").append(uniMsg.ttlType).append("</ttlType>");
        bodyBuffer.append("<mType>").append(uniMsg.mType).append("</mType>");
        bodyBuffer.append("<drct>").append(uniMsg.drct).append("</drct>");
        bodyBuffer.append("<lType>").append(uniMsg.lType).append("</lType>");
        bodyBuffer.append("<t>").append(uniMsg.t == null ? "" : uniMsg.t).append("</t>");
        bodyBuffer.append("<sz>").append(uniMsg.sz).append("</sz>");
        bodyBuffer.append("<osz>").append(uniMsg.osz).append("</osz>");
        bodyBuffer.append("<flt>").append(uniMsg.flt).append("</flt>");
        bodyBuffer.append("<cc>").append(uniMsg.cc == null ? "" : uniMsg.cc).append("</cc>");
        bodyBuffer.append("<bcc>").append(uniMsg.bcc == null ? "" : uniMsg.bcc).append("</bcc>");
        bodyBuffer.append("<ctlg>").append(uniMsg.ctlg == null ? "" : uniMsg.ctlg).append("</ctlg>");
        bodyBuffer.append("<txt>").append(uniMsg.txt == null ? "" : uniMsg.txt).append("</txt>");
        bodyBuffer.append("<txtType>").append(uniMsg.txtType).append("</txtType>");
        bodyBuffer.append("<mCls>").append(uniMsg.mCls == null ? "" : uniMsg.mCls).append("</mCls>");
        bodyBuffer.append("<mdType>").append(uniMsg.mdType == null ? "" : uniMsg.mdType).append("</mdType>");
        bodyBuffer.append("<pID>").append(uniMsg.pID == null ? "" : uniMsg.pID).append("</pID>");
        bodyBuffer.append("<impt>").append(uniMsg.impt).append("</impt>");
        bodyBuffer.append("<dFlg>").append(uniMsg.dFlg).append("</dFlg>");
        bodyBuffer.append("<rdFlg>").append(uniMsg.rdFlg).append("</rdFlg>");
        bodyBuffer.append("<rpFlg>").append(uniMsg.rpFlg).append("</rpFlg>");
        bodyBuffer.append("<state>").append(uniMsg.state).append("</state>");
        bodyBuffer.append("<fwdFlg>").append(uniMsg.fwdFlg).append("</fwdFlg>");
        bodyBuffer.append("<cmnt>").append(uniMsg.cmnt == null ? "" : uniMsg.cmnt).append("</cmnt>");
        bodyBuffer.append("<cNum>").append(uniMsg.cNum).append("</cNum>");
        bodyBuffer.append("<attachInfo>").append(uniMsg.attachInfo == null ? "" : uniMsg.attachInfo)
                .append("</attachInfo>");
        
        // Only a non-empty list emits entries; the length attribute is the array length, so three
        // entries give length="3" followed by three msgCtn elements.
        if (null != uniMsg.ctnLst && uniMsg.ctnLst.length > 0)
        {
            bodyBuffer.append("<ctnLst length=\"").append(uniMsg.ctnLst.length).append("\">");
            // Each entry is written inline rather than through MsgCtn.pack: the order here is sn,
            // name, size, type, url, cid, ctn, the url is wrapped with addCDATA, and no phyFileID
            // element is written.
            for (MsgCtn msgCtn : uniMsg.ctnLst)
            {
                bodyBuffer.append("<msgCtn>");
                bodyBuffer.append("<sn>").append(msgCtn.sn).append("</sn>");
                bodyBuffer.append("<name>").append(msgCtn.name == null ? "" : msgCtn.name).append("</name>");
                bodyBuffer.append("<size>").append(msgCtn.size).append("</size>");
                bodyBuffer.append("<type>").append(msgCtn.type).append("</type>");
                bodyBuffer.append("<url>").append(msgCtn.url == null ? "" : CommonUtil.addCDATA(msgCtn.url)).append("</url>");
                bodyBuffer.append("<cid>").append(msgCtn.cid == null ? "" : msgCtn.cid).append("</cid>");
                bodyBuffer.append("<ctn>").append(msgCtn.ctn).append("</ctn>");
                bodyBuffer.append("</msgCtn>");
            }
        }
        else
        {
            // Both a null and an empty list produce length="0" with no children.
            bodyBuffer.append("<ctnLst length=\"0\">");
        }
        
        // This single close tag ends whichever ctnLst opening the branch above wrote, so both
        // branches must leave the element open.
        bodyBuffer.append("</ctnLst>");
        
        bodyBuffer.append("<channel>").append(uniMsg.channel == null ? "" : uniMsg.channel).append("</channel>");
        bodyBuffer.append("<extInfo>").append(uniMsg.extInfo == null ? "" : uniMsg.extInfo).append("</extInfo>");
        
        bodyBuffer.append("</uniMsg>");
        // usrType is a sibling of uniMsg inside addMsg, not a child of it.
        bodyBuffer.append("<usrType>");
        bodyBuffer.append(usrType);
        bodyBuffer.append("</usrType>");
        bodyBuffer.append("</addMsg>");
        // The whole body, including message text and recipients, goes to the debug log; toString
        // is called again below, building a second copy of the same content.
        Logger.d(TAG, "input.pack, packedData = " + bodyBuffer.toString());
        return bodyBuffer.toString();
    }

    @Override
    public String toString()
    {
        // String concatenation prints an unset uniMsg as "null" instead of throwing.
        return "AddMsgReq [uniMsg=" + uniMsg + ", usrType=" + usrType + "]";
    }
    
}
