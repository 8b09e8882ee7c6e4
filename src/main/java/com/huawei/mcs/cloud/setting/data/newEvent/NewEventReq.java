/*
 * Builds the XML body that reports a new event for an account. pack calls checkInput, which
 * requires only the account; every other field is optional. Numeric fields are always written, and
 * optional strings become self-closing elements when null or empty. subObjects, clientType and
 * extInfo are wrapped by CommonUtil.addCDATA, while account and space are written as they are.
 */
package com.huawei.mcs.cloud.setting.data.newEvent;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class NewEventReq extends McsInput
{
    public String account;

    /**
     * Unset int fields such as this one and objectNum are still sent, as 0.
     */
    public int eventType;

    public String space;

    public String subObjects;

    public int objectNum;

    public String clientType;

    public String extInfo;

    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(this.account))
        {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException
    {
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<newEvent>");
        bodyBuffer.append("<newEventReq>");
        bodyBuffer.append("<account>").append(this.account).append("</account>");
        bodyBuffer.append("<eventType>").append(this.eventType).append("</eventType>");
        // Empty and null space both give <space/>, so the element order stays fixed: account,
        // eventType, space, subObjects, objectNum, clientType, extInfo.
        if (StringUtil.isNullOrEmpty(this.space))
        {
            bodyBuffer.append("<space/>");
        }
        else
        {
            bodyBuffer.append("<space>").append(this.space).append("</space>");
        }
        if (StringUtil.isNullOrEmpty(this.subObjects))
        {
            bodyBuffer.append("<subObjects/>");
        }
        else
        {
            bodyBuffer.append("<subObjects>");
            // Passed through CommonUtil.addCDATA, unlike space above, so this free-form text goes
            // in wrapped form.
            bodyBuffer.append(CommonUtil.addCDATA(this.subObjects));
            bodyBuffer.append("</subObjects>");
        }
        // Written between subObjects and clientType whether or not subObjects is set; nothing here
        // compares it with the subObjects content.
        bodyBuffer.append("<objectNum>").append(this.objectNum).append("</objectNum>");
        if (StringUtil.isNullOrEmpty(this.clientType))
        {
            bodyBuffer.append("<clientType/>");
        }
        else
        {
            bodyBuffer.append("<clientType>");
            bodyBuffer.append(CommonUtil.addCDATA(this.clientType));
            bodyBuffer.append("</clientType>");
        }
        if (StringUtil.isNullOrEmpty(this.extInfo))
        {
            bodyBuffer.append("<extInfo/>");
        }
        else
        {
            bodyBuffer.append("<extInfo>");
            bodyBuffer.append(CommonUtil.addCDATA(this.extInfo));
            bodyBuffer.append("</extInfo>");
        }
        bodyBuffer.append("</newEventReq>");
        bodyBuffer.append("</newEvent>");
        return bodyBuffer.toString();
    }
}
