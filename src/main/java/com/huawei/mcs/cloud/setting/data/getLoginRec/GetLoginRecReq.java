/*
 * Builds the XML body for a login-record query. pack first runs checkInput, so an invalid request
 * throws McsException before any text is built. It then writes account, bNum and eNum as they are,
 * and writes bTime and eTime as empty elements when unset.
 */
package com.huawei.mcs.cloud.setting.data.getLoginRec;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetLoginRecReq extends McsInput
{
    public String account;

    public int bNum;

    public int eNum;

    public String bTime;

    public String eTime;

    /**
     * Rejects a null or empty account, and a range whose start exceeds its end; bNum equal to eNum
     * passes, e.g. 5 and 5.
     */
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(this.account))
        {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }

        // Only the order of the two numbers is checked here; their signs are not.
        if (this.bNum > this.eNum)
        {
            throw new McsException(McsError.IllegalInputParam, "bNum can not be largger than eNum", 0);
        }
    }

    @Override
    public String pack() throws McsException
    {
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getLoginRec>");
        bodyBuffer.append("<getLoginRecReq>");
        bodyBuffer.append("<account>").append(this.account).append("</account>");
        bodyBuffer.append("<bNum>").append(this.bNum).append("</bNum>");
        bodyBuffer.append("<eNum>").append(this.eNum).append("</eNum>");
        // Null and empty both give the self-closing form <bTime/>, so the element is always
        // present; eTime below follows the same rule.
        if (StringUtil.isNullOrEmpty(this.bTime))
        {
            bodyBuffer.append("<bTime/>");
        }
        else
        {
            bodyBuffer.append("<bTime>").append(this.bTime).append("</bTime>");
        }
        if (StringUtil.isNullOrEmpty(this.eTime))
        {
            bodyBuffer.append("<eTime/>");
        }
        else
        {
            bodyBuffer.append("<eTime>").append(this.eTime).append("</eTime>");
        }
        bodyBuffer.append("</getLoginRecReq>");
        bodyBuffer.append("</getLoginRec>");
        return bodyBuffer.toString();
    }
}
