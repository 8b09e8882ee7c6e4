/*
 * Describes one application entry and renders it as an updateApp XML fragment with no XML
 * declaration, which UpdateAppBackupListReq nests inside its updateApps element; only id is
 * required, and each other string field becomes a self-closing element when null or empty.
 */
package com.huawei.mcs.cloud.setting.data.updateAppBackupList;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class UpdateApp extends McsInput
{
    public int type;
    
    public String id;
    
    public String name;
    
    public String ver;
    
    public String versionName;
    
    public String contentID;
    
    public int size;
    
    public int state;
    
    /**
     * id is the only field checked; type, size and state are ints and always hold a value, 0 by
     * default.
     */
    private void checkInput()
        throws McsException
    {
        if (StringUtil.isNullOrEmpty(id))
        {
            throw new McsException(McsError.IllegalInputParam, "id is null or empty", 0);
        }
        
    }

    @Override
    public String pack()
        throws McsException
    {
        // Throws McsException when id is null or empty, before any XML is appended.
        checkInput();
        
        StringBuffer bodyBuffer = new StringBuffer();
        
        // No XML declaration here, because the enclosing request already writes one and embeds
        // this fragment.
        bodyBuffer.append("<updateApp>");
        
        bodyBuffer.append("<type>").append(type).append("</type>");
        bodyBuffer.append("<id>").append(id).append("</id>");
        if (StringUtil.isNullOrEmpty(name))
        {
            bodyBuffer.append("<name/>");
        }
        else
        {
            bodyBuffer.append("<name>").append(name).append("</name>");
        }
        
        if (StringUtil.isNullOrEmpty(ver))
        {
            bodyBuffer.append("<ver/>");
        }
        else
        {
            bodyBuffer.append("<ver>").append(ver).append("</ver>");
        }
        
        if (StringUtil.isNullOrEmpty(versionName))
        {
            bodyBuffer.append("<versionName/>");
        }
        else
        {
            bodyBuffer.append("<versionName>").append(versionName).append("</versionName>");
        }
        
        if (StringUtil.isNullOrEmpty(contentID))
        {
            bodyBuffer.append("<contentID/>");
        }
        else
        {
            bodyBuffer.append("<contentID>").append(contentID).append("</contentID>");
        }
        
        // size and state are written as decimal numbers even when left at 0.
        bodyBuffer.append("<size>").append(size).append("</size>");
        bodyBuffer.append("<state>").append(state).append("</state>");
        
        bodyBuffer.append("</updateApp>");
        return bodyBuffer.toString();
    }
}
