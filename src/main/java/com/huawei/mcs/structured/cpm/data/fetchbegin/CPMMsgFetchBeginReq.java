/*
 * Serializes a fetch-begin request to XML: pack always writes the header and mType, then adds each
 * of fetchReqFlagVO, msgSS and qryParam only when non-null and sortType only when it differs from
 * -1, in that fixed order inside the cPMMsgFetchBeginReq element. toString lists every field,
 * including those pack leaves out.
 */
package com.huawei.mcs.structured.cpm.data.fetchbegin;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;
import com.huawei.mcs.structured.cpm.data.CPMMsgQuery;
import com.huawei.mcs.structured.cpm.data.CPMMsgSequnceSet;
import com.huawei.mcs.structured.cpm.data.FetchReqFlagVO;

/**
 * C-CPMMsg-fetchBegin-Req
 * 
 */
public class CPMMsgFetchBeginReq extends McsInput
{

    /**
     * Required: pack dereferences it unconditionally, so a null header throws
     * NullPointerException.
     */
    public CPMMsgHeader header;

    /**
     * A primitive, so it is always written; an unset value goes out as 0.
     */
    public int mType;

    public FetchReqFlagVO fetchReqFlagVO;

    public CPMMsgSequnceSet msgSS;

    public CPMMsgQuery qryParam;

    /**
     * -1 marks the value as unset and keeps the sortType element out of the body; any other
     * number, including 0, is written.
     */
    public int sortType = -1;

    /**
     * Constructor
     */
    public CPMMsgFetchBeginReq()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String pack() throws McsException
    {

        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<fetchBegin>");
        bodyBuffer.append("<cPMMsgFetchBeginReq>");
        bodyBuffer.append("<header>").append(header.pack()).append("</header>");
        bodyBuffer.append("<mType>").append(mType).append("</mType>");
        if (fetchReqFlagVO != null)
        {
            bodyBuffer.append("<fetchReqFlagVO>").append(fetchReqFlagVO.pack()).append("</fetchReqFlagVO>");
        }
        if (msgSS != null)
        {
            bodyBuffer.append("<msgSS>").append(msgSS.pack()).append("</msgSS>");
        }
        if (qryParam != null)
        {
            bodyBuffer.append("<qryParam>").append(qryParam.pack()).append("</qryParam>");
        }
        // Example: sortType 2 appends <sortType>2</sortType> after any qryParam, while the default
        // -1 appends nothing.
        if (-1 != sortType)
        {
            bodyBuffer.append("<sortType>").append(sortType).append("</sortType>");
        }
        bodyBuffer.append("</cPMMsgFetchBeginReq>");
        bodyBuffer.append("</fetchBegin>");

        return bodyBuffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "CPMMsgFetchBeginReq [header=" + header + ", mType=" + mType + ", fetchReqFlagVO=" + fetchReqFlagVO
                + ", msgSS=" + msgSS + ", qryParam=" + qryParam + ", sortType=" + sortType + "]";
    }

}
