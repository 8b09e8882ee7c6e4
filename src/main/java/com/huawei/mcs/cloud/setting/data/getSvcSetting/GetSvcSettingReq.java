/*
 * Builds the XML body for a service-setting query for one account. pack calls checkInput first, so
 * a null or empty account throws McsException with IllegalInputParam and no body is produced.
 */
package com.huawei.mcs.cloud.setting.data.getSvcSetting;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetSvcSettingReq extends McsInput
{
    public String account;

    /**
     * Account is the only field and the only rule checked.
     */
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(account))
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
        bodyBuffer.append("<getSvcSetting>");
        bodyBuffer.append("<getSvcSettingReq>");
        // The account text goes between the tags as it is.
        bodyBuffer.append("<account>").append(this.account).append("</account>");
        bodyBuffer.append("</getSvcSettingReq>");
        bodyBuffer.append("</getSvcSetting>");
        return bodyBuffer.toString();
    }

}
