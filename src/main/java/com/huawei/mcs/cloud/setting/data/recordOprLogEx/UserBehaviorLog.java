/*
 * Builds the XML body that records a batch of user behaviour logs. pack runs checkInput first, so
 * a null or empty logs array throws McsException. Otherwise each entry becomes one CDATA-wrapped
 * item.
 */
package com.huawei.mcs.cloud.setting.data.recordOprLogEx;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

public class UserBehaviorLog extends McsInput
{
    public String[] logs;

    private void checkInput() throws McsException
    {
        if (CommonUtil.isStrArrayNullOrEmpty(logs))
        {
            throw new McsException(McsError.IllegalInputParam, "logs is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException
    {
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<recordOprLogEx>");
        // The length attribute is the array length; e.g. three logs give length="3" followed by
        // three item elements.
        bodyBuffer.append("<userBehaviorLog length=\"").append(this.logs.length).append("\">");
        for (String log : logs)
        {
            // Items follow array order, and each entry goes through CommonUtil.addCDATA.
            bodyBuffer.append("<item>").append(CommonUtil.addCDATA(log)).append("</item>");
        }
        bodyBuffer.append("</userBehaviorLog>");
        bodyBuffer.append("</recordOprLogEx>");
        return bodyBuffer.toString();
    }

}
