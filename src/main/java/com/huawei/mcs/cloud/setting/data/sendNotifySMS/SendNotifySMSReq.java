/*
 * Builds the XML body of a sendNotifySMS request from its public fields once pack has checked
 * them, giving one string with an XML declaration and a sendNotifySMSReq element that holds
 * account, type, linkID and a counted recvMSISDN list.
 */
package com.huawei.mcs.cloud.setting.data.sendNotifySMS;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class SendNotifySMSReq extends McsInput
{
    public String account;
    
    public String linkID;
    
    public int type;
    
    public String[] recvMSISDN;
    
    /**
     * account is always required, while linkID and at least one recvMSISDN entry are required only
     * when type is 1; any other type value needs neither.
     */
    private void checkInput()
        throws McsException
    {
        if (StringUtil.isNullOrEmpty(account))
        {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        
        if (1 == type)
        {
            if (StringUtil.isNullOrEmpty(linkID))
            {
                throw new McsException(McsError.IllegalInputParam, "It's forbidden that linkID is null or empty when type = 1", 0);
            }
            
            if (CommonUtil.isStrArrayNullOrEmpty(recvMSISDN))
            {
                throw new McsException(McsError.IllegalInputParam, "It's forbidden that recvEmail is null or empty when type = 1", 0);
            }
            
        }
    }
    
    @Override
    public String pack()
        throws McsException
    {
        // Validation runs first, so invalid input throws McsException and no XML is built.
        checkInput();
        
        StringBuffer bodyBuffer = new StringBuffer();
        
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<sendNotifySMS>");
        
        bodyBuffer.append("<sendNotifySMSReq>");
        bodyBuffer.append("<account>").append(account).append("</account>");
        bodyBuffer.append("<type>").append(type).append("</type>");
        
        // An empty linkID still yields an empty linkID element, so the element is present for
        // every type.
        if (StringUtil.isNullOrEmpty(linkID))
        {
            bodyBuffer.append("<linkID></linkID>");
        }
        else
        {
            bodyBuffer.append("<linkID>").append(linkID).append("</linkID>");
        }
        
        // The length attribute carries the entry count; for example two numbers give length="2"
        // followed by two item elements, and a null or empty array gives length="0" with no items.
        if (CommonUtil.isStrArrayNullOrEmpty(recvMSISDN))
        {
            bodyBuffer.append("<recvMSISDN length=\"0\">"); 
        }
        else
        {
            bodyBuffer.append("<recvMSISDN length=\"").append(recvMSISDN.length).append("\">"); 
            for(String msisdn : recvMSISDN)
            {
                bodyBuffer.append("<item>").append(msisdn).append("</item>");
            }
        }
        bodyBuffer.append("</recvMSISDN>");
        
        bodyBuffer.append("</sendNotifySMSReq>");
        bodyBuffer.append("</sendNotifySMS>");
        
        return bodyBuffer.toString();
    }
}
