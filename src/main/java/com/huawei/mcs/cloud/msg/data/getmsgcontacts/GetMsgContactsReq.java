/*
 * Builds the XML body of a getMsgContacts request from public fields that a caller sets before
 * calling pack(). pack() first runs checkInput(), which throws McsException for a missing or
 * over-long msisdn or a negative startNum, so no body is built from input that fails those checks.
 * It then appends each field as an element in a fixed order under a getMsgContacts root. It writes
 * self-closing elements when catalogID or msgType is empty, logs the finished body at debug level
 * and returns it.
 */
package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * getMsgContacts 请求xml
 */
public class GetMsgContactsReq extends McsInput
{
    /**
     * Tag passed to Logger.d when pack() logs the request body.
     */
    private static final String TAG = "AddMultiMsgReq";

    /**
     * 手机号码（有效号码，请参见号码管理）
     * String 取值范围：1-128字节
     */
    public String msisdn;

    /**
     * 分组ID
     * 1) 全部分组，用0表示
     * 2) 其它分组，用符合分组ID规范的分组ID表示
     * String 取值范围：1-32字节
     */
    public String catalogID;

    /**
     * 日志类型 
     * 1)  录音日志
     * 2)  写真日志
     * 3)  语音留言
     * 4)  最近联系人
     * 5)  短彩信
     * 6)  统一消息（短彩信 + 最近联系人）
     * Int 取值：
     * 0~6
     */
    public int logType;

    /**
     * 合并成员标识 
     * 0：不合并，1：合并
     * Int 取值：
     * 0，1
     */
    public int operation;
    /**
     * 开始序号
     * Int 取值：
     * 大于或者等于0的数
     */
    public int startNum;

    /**
     * 结束序号
     * Int 取值：
     * 小于或者等于列表总长度的数
     */
    public int endNum;

    /**
     * 刷新标记
     * 0: 不刷新缓存，缓存最多保存1分钟，并按startNum参数从缓存中反馈数据
     * 1: 不刷新缓存，发送缓存数据
     * 默认为0
     * Int 取值：
     * 0/1
     */
    public int reFreshFlag;

    /**
     * 短彩信类型
     * “0”：短信
     * “1”：彩信
     * String 取值：
     * 0/1
     */
    public String msgType;

    /**
     * make body
     */
    @Override
    public String pack() throws McsException
    {
        // Validation runs before any building, so a failing field throws McsException and no
        // partial body is returned.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getMsgContacts>");
        bodyBuffer.append("<MSISDN>");
        bodyBuffer.append(msisdn);
        bodyBuffer.append("</MSISDN>");
        // A null or empty catalogID yields <catalogID /> instead of the text null, which
        // StringBuffer.append writes for a null String.
        if (StringUtil.isNullOrEmpty(catalogID))
        {
            bodyBuffer.append("<catalogID />");
        }
        else
        {
            bodyBuffer.append("<catalogID>");
            bodyBuffer.append(catalogID);
            bodyBuffer.append("</catalogID>");
        }
        bodyBuffer.append("<logType>");
        // int fields are written as decimal text, so a field the caller never set goes out as 0.
        bodyBuffer.append(logType);
        bodyBuffer.append("</logType>");
        bodyBuffer.append("<operation>");
        bodyBuffer.append(operation);
        bodyBuffer.append("</operation>");
        bodyBuffer.append("<startNum>");
        bodyBuffer.append(startNum);
        bodyBuffer.append("</startNum>");
        bodyBuffer.append("<endNum>");
        bodyBuffer.append(endNum);
        bodyBuffer.append("</endNum>");
        bodyBuffer.append("<reFreshFlag>");
        bodyBuffer.append(reFreshFlag);
        bodyBuffer.append("</reFreshFlag>");
        // Same empty handling as catalogID: a null or empty msgType gives <msgType />.
        if (StringUtil.isNullOrEmpty(msgType))
        {
            bodyBuffer.append("<msgType />");
        }
        else
        {
            bodyBuffer.append("<msgType>");
            bodyBuffer.append(msgType);
            bodyBuffer.append("</msgType>");
        }
        bodyBuffer.append("</getMsgContacts>");

        Logger.d(TAG, "GetMsgContactsReq pack() requestBody: " + bodyBuffer.toString());
        return bodyBuffer.toString();
    }

    /***
     * check input
     * @throws McsException
     */
    private void checkInput() throws McsException
    {
        // Length counts Java chars, so a 128-character number passes and a 129-character one
        // fails; null and empty also fail here.
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "msisdn is null or empty or too long", 0);
        }
        // Among the int fields only startNum is checked; logType, operation, endNum and
        // reFreshFlag are sent exactly as set, even if endNum is below startNum.
        if (startNum < 0)
        {
            throw new McsException(McsError.IllegalInputParam, "startNum is less than 0", 0);
        }

    }

    @Override
    public String toString()
    {
        // Lists every request field for logging; unlike pack() it runs no validation, so unset
        // strings print as null.
        return "GetMsgContactsReq [ msisdn=" + msisdn + ", catalogID=" + catalogID
                + ", logType=" + logType + ", operation=" + operation
                + ", startNum=" + startNum + ", endNum=" + endNum
                + ", reFreshFlag=" + reFreshFlag + ", msgType=" + msgType + "]";
    }
}
