/*
 * Builds the XML body of a getUniMsgByID request, which names one message ID for one account.
 * pack() calls checkInput(), which throws McsException unless account is 1 to 128 chars and msgID
 * is 1 to 32 chars. It then wraps both values in a getUniMsgByID root.
 */
package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetUniMsgByIDInput extends McsInput
{
    /**
     * 客户端账号，最大长度为128，手机号，MAX
     */
    public String account;
    /**
     * 消息唯一标识ID，最大长度32，MAX
     */
    public String msgID;

    @Override
    public String toString()
    {
        // Reports the raw fields, so it can print null for values that pack() would reject.
        return "GetUniMsgByIDInput [account=" + account + ", msgID=" + msgID + "]";
    }

    @Override
    public String pack() throws McsException
    {
        // Both fields are required, so after this check neither append can write the text null.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getUniMsgByID>");

        bodyBuffer.append("<account>").append(account).append("</account>");
        bodyBuffer.append("<msgID>").append(msgID).append("</msgID>");
        bodyBuffer.append("</getUniMsgByID>");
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
            // Fails for null, empty, or more than 128 characters.
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        //msgID String 消息唯一标识ID 最大长度为32 Y
        if (StringUtil.isNullOrEmpty(msgID) || msgID.length() > 32)
        {
            // A 33-character msgID fails here, and so does an empty one.
            throw new McsException(McsError.IllegalInputParam, "msgID is error", 0);
        }
    }
}
