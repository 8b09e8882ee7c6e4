package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Header of every CPM request: whose message store, and which folder the operation works on. pack()
 * gives the content of the &lt;header&gt; element, which the request writes around it.
 */
public class CPMMsgHeader extends McsInput
{
    public String account;

    /** The folder; null or empty for operations on the whole store, such as folderList. */
    public String folderName;

    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<account>").append(account).append("</account>");
        if (StringUtil.isNullOrEmpty(folderName))
        {
            bodyBuffer.append("<folderName/>");
        }
        else
        {
            bodyBuffer.append("<folderName>").append(CommonUtil.addCDATA(folderName)).append("</folderName>");
        }
        return bodyBuffer.toString();
    }

    @Override
    public String toString()
    {
        return "CPMMsgHeader [account=" + account + ", folderName=" + folderName + "]";
    }
}
