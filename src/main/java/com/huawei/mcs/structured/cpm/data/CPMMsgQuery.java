package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * Selects messages of the header's folder for fetchBegin and msgDelete: the messages with the given
 * IDs and/or those exchanged with one contact. pack() gives the content of &lt;qryParam&gt;; an unset
 * condition is left out.
 */
public class CPMMsgQuery extends McsInput
{
    public String[] msgIDs;

    public String contact;

    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();
        if (!CommonUtil.isStrArrayNullOrEmpty(msgIDs))
        {
            bodyBuffer.append("<msgIDs length=\"").append(msgIDs.length).append("\">");
            for (String msgID : msgIDs)
            {
                bodyBuffer.append("<item>").append(msgID).append("</item>");
            }
            bodyBuffer.append("</msgIDs>");
        }
        if (!StringUtil.isNullOrEmpty(contact))
        {
            bodyBuffer.append("<contact>").append(CommonUtil.addCDATA(contact)).append("</contact>");
        }
        return bodyBuffer.toString();
    }

    @Override
    public String toString()
    {
        return "CPMMsgQuery [msgIDs=" + Arrays.toString(msgIDs) + ", contact=" + contact + "]";
    }
}
