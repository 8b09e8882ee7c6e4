/*
 * Serializes a fetch-message request to XML, writing header and mType every time and adding
 * fetchReqFlagVO, rangeBegin and rangeEnd only when set. Each range bound is checked on its own,
 * so one may be sent without the other.
 */
package com.huawei.mcs.structured.cpm.data.fetchmsg;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;
import com.huawei.mcs.structured.cpm.data.FetchReqFlagVO;

/**
 * C-CPMMsg-fetchMsg request
 * 
 */
public class CPMMsgFetchReq extends McsInput
{
    /** MCS APP Request Header */
    public CPMMsgHeader header;

    /** Message type */
    public int mType;

    /**
     * Optional; left null it is omitted from the packed body.
     */
    public FetchReqFlagVO fetchReqFlagVO;

    /** Range begin, -1 if not set */
    public int rangeBegin = -1;

    /** Range end, -1 if not set */
    public int rangeEnd = -1;

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "CPMMsgFetchReq [header=" + header + ", mType=" + mType + ", fetchReqFlagVO=" + fetchReqFlagVO
                + ", rangeBegin=" + rangeBegin + ", rangeEnd=" + rangeEnd + "]";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<fetchMsg>");
        bodyBuffer.append("<cPMMsgFetchReq>");
        // header has no null check here, so it must be assigned before pack is called.
        bodyBuffer.append("<header>").append(header.pack()).append("</header>");
        bodyBuffer.append("<mType>").append(mType).append("</mType>");
        if (fetchReqFlagVO != null)
        {
            bodyBuffer.append("<fetchReqFlagVO>").append(fetchReqFlagVO.pack()).append("</fetchReqFlagVO>");
        }
        // Only -1 means unset: rangeBegin 0 with rangeEnd -1 yields <rangeBegin>0</rangeBegin> and
        // no rangeEnd element.
        if (-1 != rangeBegin)
        {
            bodyBuffer.append("<rangeBegin>").append(rangeBegin).append("</rangeBegin>");
        }
        // The bounds are written as given; no ordering between rangeBegin and rangeEnd is enforced
        // here.
        if (-1 != rangeEnd)
        {
            bodyBuffer.append("<rangeEnd>").append(rangeEnd).append("</rangeEnd>");
        }
        bodyBuffer.append("</cPMMsgFetchReq>");
        bodyBuffer.append("</fetchMsg>");

        return bodyBuffer.toString();
    }
}
