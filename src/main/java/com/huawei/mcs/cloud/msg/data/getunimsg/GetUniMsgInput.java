/*
 * Serializes a getUniMsg query into an XML string. Callers fill the public fields and then call
 * pack(), which first runs checkInput() and throws McsException on the first violation.
 * checkInput() requires an account of 1 to 128 chars and puts upper length limits on the optional
 * string filters. pack() then writes every field as a child of getUniMsg in a fixed order: int
 * fields as decimal text, null optional strings as empty elements, and rcv and t passed through
 * CommonUtil.addCDATA. No element is omitted, so the body carries all twenty fields.
 */
package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetUniMsgInput extends McsInput
{
    /**
     * 客户端账号，最大长度为128，手机号，MAX
     */
    public String account;
    /**
     * 消息分类类型，1-5，null表示不分类，SMS：短信息，Landline: LandLine固据，Video: Video视频电话，MMS: 多媒体消息，Voice: Voice语音电话，VoiceMail：语音信箱，FaxMessage：传真消息，PhoneBook：电话簿，PhoneMessage：副终端消息  MIN
     */
    public String ctlg;
    /**
     * 分组成员标识，0：不分组，1：合并， MIN
     */
    public int numFlg;
    /**
     * 消息方向，01：收，02：发，04，语音信箱，08：草稿箱，10：已关註，MIN
     */
    public int mType;
    /**
     * 排序类型，01：已读，02：重要性，04：时间，MIN
     */
    public int srt;
    /**
     * 日志类型，0：全部，1：录音日志，2：双向视频日志，3：语音信箱，4：PC最近联系人，5：语音拨打箱，6：视频拨打箱，7：副终端联系人，8：呼出日志，9：呼入日志，10：未接日志。MIN
     */
    public String lType;
    /**
     * 删除标识，0：不删除，1：刪除，MIN
     */
    public int dFlg;
    /**
     * 消息排序方向，0：按照时间升序，1：按照时间降序，MIN
     */
    public int srtDr;
    /**
     * 已读标识，0：未读，1：已读，MIN
     */
    public int rdFlg;
    /**
     * 开始序号，0：从0开始， -1：从指定的numFlg分组的结尾开始拉取，MIN
     */
    public int bNum;
    /**
     * 结束序号，数字，MIN
     */
    public int eNum;
    /**
     * 发件人帐号，当排序方式发件人按帐号排序时候使用，最大长度为64，MAX，可以为null
     */
    public String snd;
    /**
     * 收件人帐号，当排序方式发件人按帐号排序时候使用，最大长度为256，MAX，可以为null
     */
    public String rcv;
    /**
     * 开始时间，格式为yyyyMMddHHmmss，MAX，可以为null
     */
    public String bTime;
    /**
     * 结束时间，格式为yyyyMMddHHmmss，MAX，可以为null
     */
    public String eTime;
    /**
     * 重要性，01：有标识的，02：无标识的，04：重要标识，08：瑞标识，MIN
     */
    public int impt;
    /**
     * 按主题搜索，并且最大长度为256，MAX，可以为null
     */
    public String t;
    /**
     * 通道号列表，当查询短信和彩信的时候，可以按照多个通道号进行筛选，1#0#，表示通道号1,0, MAX，可以为null
     */
    public String channelList;
    /**
     * 是否合并会话，0：不合并，1：合并， MIN
     */
    public int threadFlag;

    /**
     * 日志状态，0：所有，1：正常，2：隐藏，3：删除（只在垃圾箱中显示），4：封存， MIN
     */
    public int state;

    /**
     * With account set to a and every other field unset, the body begins
     * <account>a</account><ctlg></ctlg><numFlg>0</numFlg> and continues the same way through
     * <state>0</state>.
     */
    @Override
    public String pack() throws McsException
    {
        // Validation comes first, so an invalid field throws and no body is produced.
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getUniMsg>");
        // account needs no null guard here because checkInput() has already rejected null and
        // empty values.
        bodyBuffer.append("<account>").append(account).append("</account>");
        // Null optional strings become empty elements such as <ctlg></ctlg>; without the guard
        // StringBuffer would write the text null.
        bodyBuffer.append("<ctlg>").append((null == ctlg) ? "" : ctlg).append("</ctlg>");

        bodyBuffer.append("<numFlg>").append(numFlg).append("</numFlg>");
        bodyBuffer.append("<mType>").append(mType).append("</mType>");
        bodyBuffer.append("<srt>").append(srt).append("</srt>");
        bodyBuffer.append("<lType>").append((null == lType) ? "" : lType).append("</lType>");
        bodyBuffer.append("<dFlg>").append(dFlg).append("</dFlg>");
        bodyBuffer.append("<srtDr>").append(srtDr).append("</srtDr>");
        bodyBuffer.append("<rdFlg>").append(rdFlg).append("</rdFlg>");
        // bNum is not validated, so a negative start such as -1 is sent unchanged; none of the int
        // fields is range-checked.
        bodyBuffer.append("<bNum>").append(bNum).append("</bNum>");
        bodyBuffer.append("<eNum>").append(eNum).append("</eNum>");

        bodyBuffer.append("<snd>").append((null == snd) ? "" : snd).append("</snd>");
        // rcv, and t below, go through CommonUtil.addCDATA after null is turned into an empty
        // string; the other strings are appended as they are.
        bodyBuffer.append("<rcv>").append(CommonUtil.addCDATA((null == rcv) ? "" : rcv)).append("</rcv>");
        bodyBuffer.append("<bTime>").append((null == bTime) ? "" : bTime).append("</bTime>");
        bodyBuffer.append("<eTime>").append((null == eTime) ? "" : eTime).append("</eTime>");

        bodyBuffer.append("<impt>").append(impt).append("</impt>");
        bodyBuffer.append("<t>").append(CommonUtil.addCDATA((null == t) ? "" : t)).append("</t>");
        bodyBuffer.append("<channelList>").append((null == channelList) ? "" : channelList).append("</channelList>");

        bodyBuffer.append("<threadFlag>").append(threadFlag).append("</threadFlag>");

        bodyBuffer.append("<state>").append(state).append("</state>");
        bodyBuffer.append("</getUniMsg>");
        return bodyBuffer.toString();
    }

    /**
     * checkInput
     * @throws McsException
     */
    private void checkInput() throws McsException
    {
        //account    String 客户端账号 最大长度为128，手机号 Y
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128)
        {
            // Limits count Java chars; for example, an account of 129 characters fails here.
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }

        //snd String 发件人帐号，可以为 null 最大长度64 Y
        if (null != snd && snd.length() > 64)
        {
            // For snd, rcv, bTime, eTime, t and channelList, null is allowed and only an over-long
            // value is rejected, so an empty string also passes.
            throw new McsException(McsError.IllegalInputParam, "snd is error", 0);
        }

        //rcv String 收件人帐号，可以为 null 最大长度为256 Y
        if (null != rcv && rcv.length() > 256)
        {
            throw new McsException(McsError.IllegalInputParam, "rcv is error", 0);
        }

        //bTime开始时间，可以为null 最大长度14 Y
        if (null != bTime && bTime.length() > 14)
        {
            // Only length is checked for the times, so any string of 14 or fewer characters
            // passes, whatever its format.
            throw new McsException(McsError.IllegalInputParam, "bTime is error", 0);
        }

        //eTime String 结束时间，可以为null最大长度14 Y
        if (null != eTime && eTime.length() > 14)
        {
            throw new McsException(McsError.IllegalInputParam, "eTime is error", 0);
        }

        //t String 按主题搜索，可以为null 最大长度256 Y
        if (null != t && t.length() > 256)
        {
            throw new McsException(McsError.IllegalInputParam, "t is error", 0);
        }

        //channelList 通道号列表，当查询短信和彩信的时候，可以按照多个通道号进行筛选，1#0#，表示通道号1,0， 最大长度1024
        if (null != channelList && channelList.length() > 1024)
        {
            // Checks run in field order and stop at the first failure, so the caller sees only
            // that field's message; ctlg and lType are not checked at all.
            throw new McsException(McsError.IllegalInputParam, "channelList is error", 0);
        }
    }

    @Override
    public String toString()
    {
        // Prints every field for logging without validation or CDATA wrapping, so null strings
        // appear as null.
        return "GetUniMsgInput [account=" + account + ", ctlg=" + ctlg + ", numFlg=" + numFlg
                + ", mType=" + mType + ", srt=" + srt + ", lType=" + lType + ", dFlg=" + dFlg + ", srtDr=" + srtDr
                + ", rdFlg=" + rdFlg + ", bNum=" + bNum + ", eNum=" + eNum + ", snd=" + snd + ", rcv=" + rcv
                + ", bTime=" + bTime + ", eTime=" + eTime + ", impt=" + impt + ", t=" + t + ", channelList="
                + channelList + ", threadFlag=" + threadFlag + ", state=" + state + "]";
    }
}
