/*
 * Builds the XML body for a user-task query. pack runs checkInput before building, so a null or
 * empty account ends in McsException rather than a body with an empty account element.
 */
package com.huawei.mcs.cloud.setting.data.getUsrTask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetUsrTaskReq extends McsInput
{
    public String account;

    /**
     * Error code 0 is passed alongside IllegalInputParam, as in the other request checks.
     */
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
        bodyBuffer.append("<getUsrTask>");
        bodyBuffer.append("<getUsrTaskReq>");
        // The only child element of getUsrTaskReq.
        bodyBuffer.append("<account>").append(this.account).append("</account>");
        bodyBuffer.append("</getUsrTaskReq>");
        bodyBuffer.append("</getUsrTask>");
        return bodyBuffer.toString();
    }

}
