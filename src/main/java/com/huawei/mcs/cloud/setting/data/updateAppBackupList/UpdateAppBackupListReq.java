/*
 * Builds the updateAppBackupList request body: it checks that account is set and that updateApps
 * has entries, then writes account, os and an updateApps list whose items come from each
 * UpdateApp's own pack.
 */
package com.huawei.mcs.cloud.setting.data.updateAppBackupList;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class UpdateAppBackupListReq extends McsInput
{
    public String account;
    
    public int os;
    
    public UpdateApp[] updateApps;
    
    private void checkInput()
        throws McsException
    {
        if (StringUtil.isNullOrEmpty(account))
        {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        
        if (CommonUtil.isObjArrayNullOrEmpty(updateApps))
        {
            throw new McsException(McsError.IllegalInputParam, "eventID is null or empty", 0);
        }
        
    }
    
    @Override
    public String pack()
        throws McsException
    {
        // Throws McsException when account is null or empty, or when updateApps is null or has no
        // entries.
        checkInput();
        
        StringBuffer bodyBuffer = new StringBuffer();
        
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<updateAppBackupList>");
        
        bodyBuffer.append("<updateAppBackupListReq>");
        bodyBuffer.append("<account>").append(account).append("</account>");
        bodyBuffer.append("<os>").append(os).append("</os>");
        // The length attribute equals the array size; for example three apps give length="3"
        // followed by three updateApp fragments in array order.
        bodyBuffer.append("<updateApps length=\"").append(updateApps.length).append("\">");
        for (UpdateApp app : updateApps)
        {
            // Each entry validates itself, so a single app with an empty id makes the whole pack
            // throw McsException.
            bodyBuffer.append(app.pack());
        }
        bodyBuffer.append("</updateApps>");
        bodyBuffer.append("</updateAppBackupListReq>");
        
        bodyBuffer.append("</updateAppBackupList>");
        
        return bodyBuffer.toString();
    }
}
