package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * A range of message sequence numbers in the folder, 1-based and inclusive. pack() gives the
 * content of &lt;msgSS&gt;.
 */
public class CPMMsgSequnceSet extends McsInput
{
    public int begin;

    public int end;

    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<begin>").append(begin).append("</begin>");
        bodyBuffer.append("<end>").append(end).append("</end>");
        return bodyBuffer.toString();
    }

    @Override
    public String toString()
    {
        return "CPMMsgSequnceSet [begin=" + begin + ", end=" + end + "]";
    }
}
