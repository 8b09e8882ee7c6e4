package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Which parts of the messages a fetch returns: 1 asks for the part, 0 leaves it out. pack() gives
 * the content of &lt;fetchReqFlagVO&gt;.
 */
public class FetchReqFlagVO extends McsInput
{
    public int envelope = 1;

    public int body;

    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<envelope>").append(envelope).append("</envelope>");
        bodyBuffer.append("<body>").append(body).append("</body>");
        return bodyBuffer.toString();
    }

    @Override
    public String toString()
    {
        return "FetchReqFlagVO [envelope=" + envelope + ", body=" + body + "]";
    }
}
