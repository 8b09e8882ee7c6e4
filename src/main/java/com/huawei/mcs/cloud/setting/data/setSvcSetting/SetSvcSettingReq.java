/*
 * Serializes a setSvcSetting request to XML: pack checks that account is set, then writes account,
 * an always-present loginNotify element and, only when non-empty, loginNotify4G3, closeTaTa and
 * shareNotify.
 */
package com.huawei.mcs.cloud.setting.data.setSvcSetting;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class SetSvcSettingReq extends McsInput
{
    public String account;
    
    public String loginNotify;
    
    public String loginNotify4G3;
    
    public String closeTaTa;
    
    public String shareNotify;
    
    /**
     * Only account is mandatory; all four setting fields may be null or empty.
     */
    private void checkInput()
        throws McsException
    {
        if (StringUtil.isNullOrEmpty(account))
        {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        
    }
    
    @Override
    public String pack()
        throws McsException
    {
        // Throws McsException before anything is appended when account is null or empty.
        checkInput();
        
        StringBuffer bodyBuffer = new StringBuffer();
        
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<setSvcSetting>");
        
        bodyBuffer.append("<setSvcSettingReq>");
        bodyBuffer.append("<account>").append(account).append("</account>");
        // Unlike the later settings, loginNotify is always written, as a self-closing element when
        // it is null or empty, so every body carries a loginNotify element.
        if (StringUtil.isNullOrEmpty(loginNotify))
        {
            bodyBuffer.append("<loginNotify/>");
        }
        else
        {
            bodyBuffer.append("<loginNotify>").append(loginNotify).append("</loginNotify>");
        }
        
        // Optional nodes are only sent when set
        if (!StringUtil.isNullOrEmpty(loginNotify4G3))
        {
            bodyBuffer.append("<loginNotify4G3>").append(loginNotify4G3).append("</loginNotify4G3>");
        }
        if (!StringUtil.isNullOrEmpty(closeTaTa))
        {
            bodyBuffer.append("<closeTaTa>").append(closeTaTa).append("</closeTaTa>");
        }
        
        if (!StringUtil.isNullOrEmpty(shareNotify))
        {
            bodyBuffer.append("<shareNotify>").append(shareNotify).append("</shareNotify>");
        }
        
        bodyBuffer.append("</setSvcSettingReq>");
        bodyBuffer.append("</setSvcSetting>");
        
        return bodyBuffer.toString();
    }
    
}
