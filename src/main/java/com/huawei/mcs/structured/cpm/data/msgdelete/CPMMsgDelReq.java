/*
 * Packs a message delete request into XML with the header always present and the qryParam element
 * added only when a query is set; toString shows both fields.
 */
package com.huawei.mcs.structured.cpm.data.msgdelete;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;
import com.huawei.mcs.structured.cpm.data.CPMMsgQuery;

/**
 * <p>Title: CPMMsgDelReq.java</p>
 * <p>Description: Delete message-related request parameters</p>
 * 
 */
public class CPMMsgDelReq extends McsInput
{
    /**
     * Required, since pack calls its pack method without checking for null.
     */
    public CPMMsgHeader header;

    public CPMMsgQuery qryParam;
    
    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<msgDelete>");
        bodyBuffer.append("<cPMMsgDelReq>");
        bodyBuffer.append("<header>").append(header.pack()).append("</header>");
        // With qryParam null the body holds only the header, e.g.
        // <cPMMsgDelReq><header>...</header></cPMMsgDelReq> inside msgDelete.
        if (qryParam != null)
        {
            bodyBuffer.append("<qryParam>").append(qryParam.pack()).append("</qryParam>");
        }
        bodyBuffer.append("</cPMMsgDelReq>");
        bodyBuffer.append("</msgDelete>");

        return bodyBuffer.toString();
    }

    @Override
    public String toString()
    {
        return "CPMMsgDelReq [header=" + header + ", qryParam=" + qryParam + "]";
    }
    
}
