/*
 * Builds the XML body for a notification-email request. pack runs checkInput first. The account is
 * always required, while linkID and a non-empty recvEmail array are required only when type is 1.
 * For other types those two may be unset; they are then sent as an empty linkID element and a
 * recvEmail element with length 0.
 */
package com.huawei.mcs.cloud.setting.data.sendNotifyEmail;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class SendNotifyEmailReq extends McsInput
{
    public String account;

    public int type;

    public String linkID;

    public String[] recvEmail;

    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(this.account))
        {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }

        // Other type values, including the default 0, skip both checks below.
        if (1 == this.type)
        {
            if (StringUtil.isNullOrEmpty(this.linkID))
            {
                throw new McsException(McsError.IllegalInputParam,
                        "It's forbidden that linkID is null or empty when type = 1", 0);
            }

            if (CommonUtil.isStrArrayNullOrEmpty(this.recvEmail))
            {
                throw new McsException(McsError.IllegalInputParam,
                        "It's forbidden that recvEmail is null or empty when type = 1", 0);
            }
        }
    }

    @Override
    public String pack() throws McsException
    {
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<sendNotifyEmail>");
        bodyBuffer.append("<sendNotifyEmailReq>");
        bodyBuffer.append("<account>").append(this.account).append("</account>");
        bodyBuffer.append("<type>").append(this.type).append("</type>");
        if (StringUtil.isNullOrEmpty(this.linkID))
        {
            bodyBuffer.append("<linkID/>");
        }
        else
        {
            bodyBuffer.append("<linkID>").append(this.linkID).append("</linkID>");
        }
        // For type 1, checkInput has already ruled this branch out, so it is reached only for
        // other types.
        if (CommonUtil.isStrArrayNullOrEmpty(this.recvEmail))
        {
            // Opens the element with no items; the shared closing tag after the branch completes
            // it, giving <recvEmail length="0"></recvEmail>.
            bodyBuffer.append("<recvEmail length=\"0\">");
        }
        else
        {
            // E.g. two addresses give length="2" followed by two item elements; the addresses are
            // written as they are, without CDATA.
            bodyBuffer.append("<recvEmail length=\"").append(this.recvEmail.length).append("\">");
            for (String mail : this.recvEmail)
            {
                bodyBuffer.append("<item>").append(mail).append("</item>");
            }
        }
        bodyBuffer.append("</recvEmail>");
        bodyBuffer.append("</sendNotifyEmailReq>");
        bodyBuffer.append("</sendNotifyEmail>");
        return bodyBuffer.toString();
    }

}
