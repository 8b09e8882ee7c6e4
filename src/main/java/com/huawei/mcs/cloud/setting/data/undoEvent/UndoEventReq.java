/*
 * Packs an undoEvent request into XML after checking that account, eventOwner and eventID are all
 * non-empty, then writes the three values in that order inside an undoEventReq element.
 */
package com.huawei.mcs.cloud.setting.data.undoEvent;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class UndoEventReq extends McsInput
{
    public String account;
    
    public String eventOwner;
    
    public String eventID;
    
    /**
     * The fields are checked in order, so the exception message names the first one that is null
     * or empty.
     */
    private void checkInput()
        throws McsException
    {
        if (StringUtil.isNullOrEmpty(account))
        {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        
        if (StringUtil.isNullOrEmpty(eventOwner))
        {
            throw new McsException(McsError.IllegalInputParam, "eventOwner is null or empty", 0);
        }
        
        if (StringUtil.isNullOrEmpty(eventID))
        {
            throw new McsException(McsError.IllegalInputParam, "eventID is null or empty", 0);
        }
        
    }
    
    @Override
    public String pack()
        throws McsException
    {
        // Validation precedes building, so a missing field throws McsException and no partial body
        // is returned.
        checkInput();
        
        StringBuffer bodyBuffer = new StringBuffer();
        
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<undoEvent>");
        
        bodyBuffer.append("<undoEventReq>");
        bodyBuffer.append("<account>").append(account).append("</account>");
        bodyBuffer.append("<eventOwner>").append(eventOwner).append("</eventOwner>");
        bodyBuffer.append("<eventID>").append(eventID).append("</eventID>");
        bodyBuffer.append("</undoEventReq>");
        
        bodyBuffer.append("</undoEvent>");
        
        return bodyBuffer.toString();
    }
}
