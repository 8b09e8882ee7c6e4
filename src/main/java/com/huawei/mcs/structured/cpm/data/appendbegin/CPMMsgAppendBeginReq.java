/*
 * Builds the XML body of an append-begin request: pack writes a fixed declaration and wrapper
 * elements around the packed header and envelope, and toString gives a one-line dump of both
 * fields for logging.
 */
package com.huawei.mcs.structured.cpm.data.appendbegin;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgEnvelopeVO;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

/**
 * C-CPMMsg-AppendBegin request parameters
 * 
 * 
 */
public class CPMMsgAppendBeginReq extends McsInput
{
    /**
     * Must be set before pack, which calls its pack method without a null check.
     */
    public CPMMsgHeader header;

    /**
     * Also required by pack; the envelope's own pack output is inserted as-is between the envelope
     * tags.
     */
    public CPMMsgEnvelopeVO envelope;

    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<appendBegin>");
        bodyBuffer.append("<cPMMsgAppendBeginReq>");
        bodyBuffer.append("<header>").append(header.pack()).append("</header>");
        bodyBuffer.append("<envelope>").append(envelope.pack()).append("</envelope>");
        bodyBuffer.append("</cPMMsgAppendBeginReq>");
        bodyBuffer.append("</appendBegin>");

        return bodyBuffer.toString();
    }

    @Override
    public String toString()
    {
        return "CPMMsgAppendBeginReq [header=" + header + ", envelope="
                + envelope + "]";
    }

}
