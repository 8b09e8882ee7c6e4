/*
 * Builds the XML body of an mgtMessageInfo request, which carries an operate code together with
 * messages selected by exactly one of catalogID, messageID or contact. pack() first calls
 * checkInput(), which requires an ownerMSISDN of 1 to 128 chars. checkInput() also counts how many
 * of the three selectors are present and throws McsException unless the count is exactly one. The
 * body then holds every element in a fixed order: array selectors become lists of ID children with
 * a length attribute, absent selectors become empty elements, and the body is logged before it is
 * returned.
 */
package com.huawei.mcs.cloud.msg.data.mgtmessageinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class MgtMessageInfoReq extends McsInput
{
    /**
     * Tag passed to Logger.d when pack() logs the body.
     */
    private static final String TAG = "MgtMessageInfoReq";

    /**
     * 手机号码（有效号码，请参见号码管理）
     * String 取值范围：1-128字节
     */
    public String ownerMSISDN;

    /**
     * 分组ID
     * 1) 全部分组，用0表示
     * 2) 其它分组，用符合分组ID规范的分组ID表示
     * String 取值范围：1-32字节
     */
    public String[] catalogID;

    /**
     * 消息ID
     * String 取值范围：0-32字节
     */
    public String[] messageID;

    /**
     * 操作类型  0代表删除，1：重要标识，2：无标识，3：取消重要标识，4：请求推送
     * Int 取值：
     * 0~4
    * */
    public int operate;

    /**
     * 日志类型
     * 1) 录音日志
     * 2) 写真日志
     * 3) 语音留言
     * 4) 最近联系人
     * 5) 短彩信
     * 6) 统一消息（短彩信 + 最近联系人）
     *  Int 取值：
     * 0~6
     */
    public int logType;

    /**
     * 消息ID类型 
     * 0:单个messageID.
     * 1:大分拣秀ID.
     * Int 取值：
     * 0/1
     */
    public int msgIdType;

    /**
     * 短彩信类型 
     * “0”：短信
     * “1”：彩信
     * String 取值：
     * 0/1
     */
    public String msgType;

    /**
     * 联系人
     */
    public String contact;

    /**
     * make body
     */
    @Override
    public String pack() throws McsException
    {
        // The selector rule is enforced here, before any XML is written.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<mgtMessageInfo>");
        bodyBuffer.append("<ownerMSISDN>");
        bodyBuffer.append(ownerMSISDN);
        bodyBuffer.append("</ownerMSISDN>");
        // When CommonUtil.isStrArrayNullOrEmpty reports the array as absent, the element is
        // self-closing with length 0; otherwise {"a","b"} gives <catalogID
        // length="2"><ID>a</ID><ID>b</ID></catalogID>.
        if (CommonUtil.isStrArrayNullOrEmpty(catalogID))
        {
            bodyBuffer.append("<catalogID length=\"0\" />");
        }
        else
        {
            // The length attribute is catalogID.length, and one ID child follows per entry in
            // array order.
            bodyBuffer.append("<catalogID length=\"" + catalogID.length + "\">");
            for (String id : catalogID)
            {
                bodyBuffer.append("<ID>");
                bodyBuffer.append(id);
                bodyBuffer.append("</ID>");
            }
            bodyBuffer.append("</catalogID>");
        }

        // messageID uses the same list form; because checkInput() allows only one selector, at
        // most one of catalogID and messageID is written as a list.
        if (CommonUtil.isStrArrayNullOrEmpty(messageID))
        {
            bodyBuffer.append("<messageID length=\"0\" />");
        }
        else
        {
            bodyBuffer.append("<messageID length=\"" + messageID.length + "\">");
            for (String id : messageID)
            {
                bodyBuffer.append("<ID>");
                bodyBuffer.append(id);
                bodyBuffer.append("</ID>");
            }
            bodyBuffer.append("</messageID>");
        }

        // operate, logType and msgIdType are not validated and go out as decimal text, so unset
        // values are sent as 0.
        bodyBuffer.append("<operate>");
        bodyBuffer.append(operate);
        bodyBuffer.append("</operate>");
        bodyBuffer.append("<logType>");
        bodyBuffer.append(logType);
        bodyBuffer.append("</logType>");
        bodyBuffer.append("<msgIdType>");
        bodyBuffer.append(msgIdType);
        bodyBuffer.append("</msgIdType>");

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

        // contact, the third selector, is a plain string: null or empty gives <contact />.
        if (StringUtil.isNullOrEmpty(contact))
        {
            bodyBuffer.append("<contact />");
        }
        else
        {
            bodyBuffer.append("<contact>");
            bodyBuffer.append(contact);
            bodyBuffer.append("</contact>");
        }

        bodyBuffer.append("</mgtMessageInfo>");

        // The whole body is logged at debug level under TAG before it is returned.
        Logger.d(TAG, bodyBuffer.toString());
        return bodyBuffer.toString();
    }

    /***
     * @throws McsException <p>
     *             Restrictions: catalogID/messageID/contact only one
     */
    private void checkInput() throws McsException
    {
        // Fails for a null or empty owner number, or one longer than 128 chars.
        if (StringUtil.isNullOrEmpty(ownerMSISDN) || ownerMSISDN.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "msisdn is null or empty or too long", 0);
        }

        // catalogID, messageID, contact
        int num = 0;

        // Each selector that is present adds one to num; the arrays use the array check and
        // contact uses the string check.
        if (!CommonUtil.isStrArrayNullOrEmpty(catalogID))
        {
            num++;
        }

        if (!CommonUtil.isStrArrayNullOrEmpty(messageID))
        {
            num++;
        }

        if (!StringUtil.isNullOrEmpty(contact))
        {
            num++;
        }
        // Exactly one selector must be present; none (num 0) throws, and so do both messageID and
        // contact (num 2).
        if (1 != num)
        {
            throw new McsException(McsError.IllegalInputParam, "catalogID/messageID/contact not the only one exist.", 0);
        }
    }

    @Override
    public String toString()
    {
        // Arrays.toString prints the array contents, or null for a null array, rather than the
        // array's identity hash.
        return "MgtMessageInfoReq [ownerMSISDN=" + ownerMSISDN
                + ", catalogID=" + Arrays.toString(catalogID)
                + ", messageID=" + Arrays.toString(messageID)
                + ", operate=" + operate + ", logType=" + logType
                + ", msgIdType=" + msgIdType + ", msgType=" + msgType
                + ", contact=" + contact + "]";
    }

}
